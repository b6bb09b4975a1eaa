/*
 * Runs a camera preview in a SurfaceView and saves JPEG shots to DCIM/ProFit. The camera is opened
 * in onResume or after the permission is granted, and it is released in onPause; the preview
 * starts only once both the camera and the surface holder exist, whichever comes second. Shutter
 * mode is announced by broadcast on resume and withdrawn on pause. Photos come from the shutter
 * broadcast or from the on-screen controls that onClick dispatches.
 */
package com.obnoro.profit.setting;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnoro.profit.R;
import com.obnoro.profit.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Remote camera. While the screen is open the watch is in shutter mode; the watch's shutter
 * (com.profit.take_pictrue) and iv_take take a photo, saved in DCIM/ProFit.
 */
public class TakePictureActivity extends BaseActivity implements SurfaceHolder.Callback {
    FrameLayout preview;
    ImageView iv_photo;
    TextView tv_light;
    ImageView iv_scene;
    TextView tv_cancel;
    ImageView iv_take;
    TextView tvDelay;

    private static final int PERMISSION_REQUEST_CODE_CAMERA = 1336;
    private Camera camera;
    private SurfaceHolder holder;
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * The wanted flash state; it is kept while no camera is open and applied by openCamera.
     */
    private boolean flash = false;
    /**
     * The last photo written, opened by a tap on iv_photo; it stays on the previous file if a save
     * fails.
     */
    private File lastPhoto;

    @Override
    protected int getResourceId() {
        return R.layout.activity_take_picture;
    }

    @Override
    protected void init() {
        // The preview surface is added in code; its callbacks deliver the holder that startPreview
        // needs.
        SurfaceView surface = new SurfaceView(this);
        preview.addView(surface);
        surface.getHolder().addCallback(this);
        tv_light.setText(R.string.flash_off);
        // If the permission is missing this only asks for it; the camera then opens from
        // onRequestPermissionsResult.
        chkPermission(Manifest.permission.CAMERA, PERMISSION_REQUEST_CODE_CAMERA);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without the permission the camera stays closed here, but shutter mode is still turned
        // on.
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
        setShutterMode(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
        setShutterMode(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A grant opens the camera whatever the request code; openCamera returns at once when a
        // camera is already open, so the following onResume does not open it twice.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    @Override
    protected String[] getActionFilter() {
        // BaseActivity keeps this registered for the whole life of the screen, so the shutter
        // broadcast can also arrive while paused; takePicture then returns because onPause
        // released the camera.
        return new String[]{"com.profit.take_pictrue"};
    }

    @Override
    public void onReceiverAction(Intent intent) {
        super.onReceiverAction(intent);
        takePicture();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_take:
                takePicture();
                break;
            case R.id.tv_light:
                flash = !flash;
                tv_light.setText(flash ? R.string.flash_on : R.string.flash_off);
                applyFlash();
                break;
            case R.id.iv_scene:
                facing = facing == Camera.CameraInfo.CAMERA_FACING_BACK
                        ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
                // The old camera is released before the camera with the other facing is opened; if
                // no camera has that facing, camera stays null and capture does nothing.
                releaseCamera();
                openCamera();
                break;
            case R.id.iv_photo:
                if (lastPhoto != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The authority must match a FileProvider declared by this app with a path
                    // covering DCIM/ProFit, or getUriForFile throws.
                    intent.setDataAndType(FileProvider.getUriForFile(this, "com.obnoro.profit.fileProvider", lastPhoto), "image/jpeg");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                }
                break;
            case R.id.tv_cancel:
                finish();
                break;
        }
    }

    /**
     * The watch's shutter key takes photos only while shutter mode is on.
     */
    private void setShutterMode(boolean on) {
        Intent intent = new Intent("com.profit.remote_pictrue");
        intent.putExtra("take_picture", on);
        sendBroadcast(intent);
    }

    private void openCamera() {
        if (camera != null) return;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Opens the first camera whose facing matches.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                camera = Camera.open(i);
                applyFlash();
                startPreview();
                return;
            }
        }
    }

    private void releaseCamera() {
        if (camera == null) return;
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    private void applyFlash() {
        if (camera == null) return;
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(flash ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    private void startPreview() {
        if (camera == null || holder == null) return;
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void takePicture() {
        if (camera == null) return;
        // Camera.takePicture stops the preview, so the JPEG callback restarts it after saving.
        camera.takePicture(null, null, (data, cam) -> {
            savePhoto(data);
            cam.startPreview();
        });
    }

    private void savePhoto(byte[] data) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "ProFit");
        dir.mkdirs();
        // Locale.US keeps the digits of the timestamp ASCII whatever the device language.
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File file = new File(dir, name + ".jpg");
        // a second photo within the same second gets a number instead of replacing the first
        for (int n = 1; file.exists(); n++) file = new File(dir, name + "_" + n + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            lastPhoto = file;
            iv_photo.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Clearing holder keeps startPreview from using a destroyed surface when the camera
        // reopens.
        holder = null;
    }
}
