/*
 * Drives the remote camera from the main screen's Settings row. A first tap without the storage
 * permissions only requests them, and a second tap opens TakePictureActivity, which must put the
 * watch in shutter mode. One shot from the watch's shutter and one from the on-screen button must
 * leave exactly two files in DCIM/ProFit, and the thumbnail must open a JPEG viewer. Cancelling
 * the screen and then running its teardown must turn shutter mode off again.
 */
package com.obnoro.profit.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Environment;

import com.obnoro.profit.ProfitTest;
import com.obnoro.profit.R;
import com.obnoro.profit.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;

/**
 * Job 19: the remote camera opened from Settings; the watch's shutter and the on-screen button
 * take photos saved in DCIM/ProFit, and the watch is in shutter mode while the screen is open.
 */
public class TakePictureActivityTest extends ProfitTest {

    @Test
    public void theWatchsShutterAndTheButtonTakePhotos() {
        userData.setPrivacyPolicy();
        // Registers camera 0 with Robolectric's camera shadow, so the screen has a camera to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = start(MainActivity.class);
        connectWatch();
        // without the storage permissions the row asks for them and opens nothing
        main.findViewById(R.id.rl_remote_pictrue).performClick();
        idle(1);
        // Robolectric records a permission request as a started activity with this action, so that
        // is how the first tap is checked.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        main.findViewById(R.id.rl_remote_pictrue).performClick();
        // The second tap only records the intent; building the activity from it does what Android
        // would do when starting the screen.
        ActivityController<TakePictureActivity> controller = Robolectric.buildActivity(TakePictureActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        TakePictureActivity camera = controller.get();
        idle(1);
        assertTrue(watch.shutterMode());

        watch.shutter();
        idle(1);
        camera.findViewById(R.id.iv_take).performClick();
        idle(1);
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "ProFit");
        // One file comes from the watch's shutter and one from the button. dir.list() returns null
        // if no folder was made, and the test then fails with an exception rather than at this
        // assertion.
        assertEquals(2, dir.list().length);
        camera.findViewById(R.id.iv_photo).performClick();
        Intent shown = shadowOf(camera).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shown.getAction());
        assertEquals("image/jpeg", shown.getType());

        idle(1);
        camera.findViewById(R.id.tv_cancel).performClick();
        assertTrue(camera.isFinishing());
        // Finishing alone does not run the lifecycle here, so the controller pauses, stops and
        // destroys the screen before shutter mode is expected off.
        controller.pause().stop().destroy();
        idle(1);
        assertFalse(watch.shutterMode());
    }
}
