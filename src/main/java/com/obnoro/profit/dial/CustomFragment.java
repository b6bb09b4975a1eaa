/*
 * Lets the user pick one of three bundled layouts, replace its background with a cropped photo
 * from the album or camera, preview the result, and send it over BLE. initView pairs each
 * background asset in files with a ParseItemFile at the same index, and selected() makes one of
 * them selectItem and draws the preview. A picked picture goes to cropPhoto, comes back as a
 * REQUEST_CROP result, and afterCrop keeps a 240×240 copy in bg. onSend packs selectItem with bg
 * through createBin, which also writes the bytes to external storage, then gives them to
 * UpdateImage and sends a broadcast.
 */
package com.obnoro.profit.dial;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;

import com.obnoro.profit.R;
import com.obnoro.profit.base.BaseFragment;
import com.obnoro.profit.ble.BLE;
import com.obnoro.profit.ble.BleServie;
import com.obnoro.profit.dial.model.ParseItemFile;
import com.priterio.lm.sdk.ble.UpdateCallback;
import com.priterio.lm.sdk.ble.UpdateImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class CustomFragment extends BaseFragment{
    private static final String TAG = "CustomFragment";
    @BindView(R.id.rv_list) RecyclerView list;
    @BindView(R.id.iv_prev) ImageView image;
    CustomAdapter adapter;
    /**
     * Parallel to files: entry i describes layout i, and its default background is files[i].
     */
    ArrayList<ParseItemFile> items = new ArrayList<>();
    String[] files;
    /**
     * Background chosen by the user; once set, selected() uses it instead of the asset for every
     * layout picked after that.
     */
    Bitmap bg;
    @Override
    public int getViewID() {
        return R.layout.custom_fragment;
    }

    @Override
    public void initView() {
        files = new String[]{
            "custom/0/background/0.png",
                "custom/1/background/0.png",
                "custom/2/background/0.png"
        };
        adapter = new CustomAdapter(getContext(), files);
        items.add(new ParseItemFile(getContext(), "custom", "custom/0/views/0.txt"));
        items.add(new ParseItemFile(getContext(), "custom", "custom/1/views/0.txt"));
        items.add(new ParseItemFile(getContext(), "custom", "custom/2/views/0.txt"));
        adapter.setItems(items);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        this.list.setLayoutManager(manager);
        this.list.setAdapter(adapter);
        // The adapter passes the position as an Object holding an Integer, so it is cast back
        // here.
        adapter.setCallback(new AdapterCallback() {
            @Override
            void selectedItem(Object position) {
                selected((Integer) position);
            }
        });
        // Selects layout 0 to match the row the adapter highlights first, so selectItem is set
        // before any sync.
        selected(0);
        // Asks for both storage permissions if either one is missing, because the crop output and
        // saveBin write to external storage.
        if (getContext().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                getContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, 19877);
        }
    }
    /**
     * The view binding wires both tv_sync and tv_change_bg here; any id other than tv_sync opens
     * the background picker.
     */
    public void OnClick(View view){
        if (view.getId() == R.id.tv_sync){
            onSend(view);
        } else {
            onChangeBG(view);
        }
    }
    ProgressDialog alert;
    /**
     * The layout chosen in the list; afterCrop and createBin write the background into it.
     */
    ParseItemFile selectItem;

    public void onChangeBG(View view) {
        new AlertDialog.Builder(getContext())
                .setItems(new String[]{getString(R.string.album), getString(R.string.camera)},
                        (dialog, which) -> {
            // which is the index in the two-item list: 0 opens the album, any other value opens
            // the camera.
            if (which == 0) {
                album();
            } else {
                takePhoto();
            }
        }).create().show();
    }
    /**
     * Output URI of the crop step. cropPhoto sets it and afterCrop and afterAlbum read from it.
     */
    private Uri imageUri;
    private void album() {
        Log.d(TAG, "album");
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, DialActivity.IMAGE_UNSPECIFIED);
        startActivityForResult(intent, DialActivity.AlbumCode);
    }

    /**
     * The camera's output file, kept as a field so onActivityResult can pass it to the crop step
     * after the camera returns.
     */
    private File filePath;
    private void takePhoto() {
        Log.d(TAG, "takePhoto");
        // Without camera permission it only asks for it and returns, so the user must tap the
        // camera option again.
        if(getContext().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(new String[]{Manifest.permission.CAMERA},1335);
            return;
        }
        File pictureFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "ProFit");
        if (!pictureFile.exists()) {
            if (!pictureFile.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");

                return;
            }
        }
        // Create a media file name
        String timeStamp =
                new SimpleDateFormat("yyyyMMdd_HHmmss_", Locale.CHINA).format(new Date());
        // The name is IMG_ plus a timestamp to the second plus DialActivity.imageName, so a second
        // shot in the same second replaces the first file.
        File mFile = new File(pictureFile.getPath() + File.separator +
                "IMG_" + timeStamp + DialActivity.imageName);
        if (mFile.exists()) {
            mFile.delete();
        }
        filePath = mFile;
        // A FileProvider content URI under the app's authority, so the camera app can write into
        // the file.
        Uri imageUri =
                FileProvider.getUriForFile(getContext(),"com.obnoro.profit.fileProvider", filePath);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, DialActivity.TakePhotoCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Both sources go to the crop step; only the camera path passes true, so its captured file
        // also becomes the crop output.
        if (requestCode == DialActivity.AlbumCode) {
            //得到图片的全路径
            cropPhoto(data.getData(), false);
        } else if (requestCode == DialActivity.TakePhotoCode) {
            cropPhoto(FileProvider.getUriForFile(getContext(),
                    "com.obnoro.profit.fileProvider", filePath), true);
        }

        // The crop result arrives as REQUEST_CROP and goes to afterCrop whichever source
        // started it.
        if (requestCode == DialActivity.REQUEST_CROP){
            afterCrop(data);
        } else if (requestCode == DialActivity.EditCode){
            afterAlbum(data);
        }

    }
    /**
     * Reads the cropped picture from imageUri, not from data, scales it to 240×240 into bg,
     * applies it to the selected layout and refreshes the preview. A failure while reading is
     * printed and leaves bg as it was.
     */
    private void afterCrop(Intent data){
        Log.d(TAG, "afterCrop");

        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(
                    getContext().getContentResolver(), this.imageUri);
            bg = Bitmap.createScaledBitmap(bitmap, 240, 240, true);
            selectItem.setBackground(bg);
            if (selectItem != null) {
                image.setImageBitmap(selectItem.prevBitmap(bg));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reached for EditCode results. It stores the picture at imageUri in bg at its full size and
     * does not refresh the preview.
     */
    private void afterAlbum(Intent data){
        Log.d(TAG, "afterAlbum");

        try {
            bg = MediaStore.Images.Media.getBitmap(
                    getContext().getContentResolver(), this.imageUri);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Asks a crop activity for a 1:1 crop with an output size taken from the image_width and
     * image_height dimensions. The result is written as JPEG to imageUri instead of coming back
     * inside the result intent.
     */
    private void cropPhoto(Uri uri, boolean saveImageCallToGallery) {
        Intent intent = new Intent("com.android.camera.action.CROP");

        // Gives the crop app read access to the source and write access to the output, which
        // content URIs such as the camera's FileProvider URI need.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        intent.setDataAndType(uri, DialActivity.IMAGE_UNSPECIFIED);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);

        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        int w = getResources().getDimensionPixelSize(R.dimen.image_width);
        int h = getResources().getDimensionPixelSize(R.dimen.image_height);
        intent.putExtra("outputX", w);
        intent.putExtra("outputY", h);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        intent.putExtra("return-data", false);
        // A camera shot is cropped over its own file. An album pick gets a new file named photo_
        // plus a timestamp, with a .jpeg suffix, under take_photo on external storage.
        if (saveImageCallToGallery) {
            this.imageUri = uri;
        } else {
            String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
            String name = "photo_" + time;
            File mFile = new File(Environment.getExternalStorageDirectory() +
                    "/take_photo", name + ".jpeg");
            if (!mFile.getParentFile().exists()) {
                mFile.getParentFile().mkdirs();
            }
            this.imageUri = Uri.fromFile(mFile);
        }

        // afterCrop later reads this same field, so it must be stored before the crop starts.
        intent.putExtra("output", this.imageUri);
        startActivityForResult(intent, DialActivity.REQUEST_CROP);
    }
    /**
     * Requires a connection; the progress dialog can't be cancelled and closes only in updateEnd,
     * or at once when the face can't be packed.
     */
    public void onSend(View view) {
        if (!BleServie.iSConnected()) {
            Toast.makeText(getContext(), R.string.not_connect, Toast.LENGTH_LONG).show();
            return;
        }
        alert = new ProgressDialog(getContext());
        alert.setMessage(getString(R.string.syncing));
        alert.setCancelable(false);
        alert.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        alert.show();
        // Packing runs on the calling thread while the dialog is showing; a null result means
        // createBin caught an exception.
        byte[] bin = createBin(bg);
        if (bin == null) {
            alert.dismiss();
            Toast.makeText(getContext(), "升级失败", Toast.LENGTH_LONG).show();
            return;
        }
        // Loads the packed bytes and a fixed byte argument into the shared UpdateImage instance
        // before the broadcast below.
        UpdateImage.updateImage.setBinData(bin, (byte) 0x03);
        UpdateImage.updateImage.setCallback(new UpdateCallback() {
            @Override
            public void percent(float percent) {
                // The code treats percent as a fraction from 0 to 1; for example, 0.425 becomes
                // 42.5 and the bar shows 42.
                float p = percent * 100;
                Log.d(TAG, p + "");
                alert.setProgress((int) p);
            }

            @Override
            public void updateEnd(boolean status) {
                // Closes the dialog on both outcomes; only a false status also shows the same
                // toast used when packing fails.
                alert.dismiss();
                if (!status) {
                    Toast.makeText(getContext(), "升级失败", Toast.LENGTH_LONG).show();
                }
            }
        });
        try {
            // If sending the broadcast with BLE.ACTION_UPDATE_IMAGE throws, the exception is
            // printed and the progress dialog stays on screen.
            getContext().sendBroadcast(new Intent(BLE.ACTION_UPDATE_IMAGE));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Copies the bitmap pixel by pixel into a 240×240 RGB_565 bitmap, sets that as the selected
     * layout's background and asks the layout for its bytes. With a null bitmap, the layout keeps
     * the background that selected() gave it. Any exception returns null.
     */
    private byte[] createBin(Bitmap bitmap) {
        byte[] data = null;
        try {
            if (bitmap != null) {
                // Scaled again here because bg can come from afterAlbum at its original size.
                bitmap = Bitmap.createScaledBitmap(bitmap, 240, 240, true);
                Bitmap bm = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
                // Each setPixel converts the ARGB value into the RGB_565 target; at 240×240 that
                // is 57,600 calls.
                for (int x = 0; x < bitmap.getWidth(); x++) {
                    for (int y = 0; y < bitmap.getHeight(); y++) {
                        int pixel = bitmap.getPixel(x, y);
                        bm.setPixel(x, y, pixel);
                    }
                }
                selectItem.setBackground(bm);
            }

            data = selectItem.createBytes();
            // Every packed result is also written to a fixed file before it is returned.
            saveBin(data);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Replaces image1234.bin under test/ui/out on external storage; errors are printed and do not
     * stop the send.
     */
    private void saveBin(byte[] data) {
        try {
            String path = Environment.getExternalStorageDirectory() + "/test/ui/out/";
            File outPath = new File(path);
            if (!outPath.exists()) {
                outPath.mkdirs();
            }
            File file = new File(path + "image1234.bin");
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                outputStream.write(data);
                outputStream.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Makes the layout at position the selectItem and previews it over bg if the user has picked
     * one, or over that layout's bundled asset if not. Exceptions are caught without logging, so
     * the preview stays as it was.
     */
    private void selected(int position){
        try {
            selectItem = items.get(position);
            if (bg != null){
                selectItem.setBackground(bg);
                image.setImageBitmap(selectItem.prevBitmap(bg));
            } else {
                InputStream in = getContext().getAssets().open(files[position]);
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                selectItem.setBackground(bitmap);
                image.setImageBitmap(selectItem.prevBitmap(bitmap));
            }
        }catch (Exception e){
        }
    }
}
