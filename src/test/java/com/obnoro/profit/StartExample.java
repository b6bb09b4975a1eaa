package com.obnoro.profit;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obnoro.profit.ble.ScanDeviceActivity;
import com.obnoro.profit.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;

/**
 * The README's start (left out of the default test run): the app as Android runs it, with the
 * stand-in watch in range. As its user would, it agrees to the privacy policy, opens the scan
 * screen and taps the watch, then prints what the Home and Settings tabs show and saves a
 * screenshot of each under target/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample extends ProfitTest {

    @Test
    public void start() throws Exception {
        // The host's part: the watch has counted steps today, and the user allows location.
        watch.pushSteps(0, 4321);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        idle(1);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1);

        main.findViewById(R.id.iv_device_disconn).performClick();
        ScanDeviceActivity scan = Robolectric.buildActivity(ScanDeviceActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle(3);
        RecyclerView devices = scan.findViewById(R.id.rv_devicelist);
        devices.measure(0, 0);
        devices.layout(0, 0, 480, 800);
        devices.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(20);

        ViewPager pager = main.findViewById(R.id.vp_pager);
        pager.setCurrentItem(0);
        idle(1);
        System.out.println("Home: steps " + text(main, R.id.tv_steps) + ", " + text(main, R.id.tv_steps_target)
                + ", " + text(main, R.id.tv_kcal) + " kcal, " + text(main, R.id.tv_km) + " km");
        screenshot(main, "target/home.png");
        pager.setCurrentItem(1);
        idle(1);
        System.out.println("Settings: " + text(main, R.id.tv_conn_state) + ", " + text(main, R.id.tv_device_version)
                + ", " + text(main, R.id.tv_battery));
        screenshot(main, "target/settings.png");
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static void screenshot(MainActivity main, String file) throws Exception {
        View root = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + file);
    }
}
