/*
 * Drives MainActivity, ScanDeviceActivity and BleServie against the watch held by ProfitTest. The
 * tests cover the first start with its privacy dialog, scanning for the watch and connecting to
 * it, reconnecting after a drop, unbinding, and the service connecting on its own to a stored
 * address. The last test checks the sync that runs on connect. It stores watch records and user
 * settings first, then asserts both directions: settings pushed to the watch, and watch records
 * saved in DataBase. Time passes only through idle, so each waited interval is chosen to cover the
 * behaviour under test.
 */
package com.obnoro.profit.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obnoro.profit.ProfitTest;
import com.obnoro.profit.R;
import com.obnoro.profit.ble.BleServie;
import com.obnoro.profit.ble.ScanDeviceActivity;
import com.obnoro.profit.data.BPModel;
import com.obnoro.profit.data.DataBase;
import com.obnoro.profit.data.HeartRateModel;
import com.obnoro.profit.data.SPO2Model;
import com.obnoro.profit.data.StepsModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.watch.StandInWatch;

/**
 * The start, finding and connecting the watch, and the sync that follows.
 */
public class MainActivityTest extends ProfitTest {

    @Test
    public void startsWithBothTabsAsksForThePrivacyPolicyOnceAndKeepsRunningOnBack() {
        MainActivity main = start(MainActivity.class);
        TabLayout tabs = main.findViewById(R.id.main_tabLayout);
        // Exactly two tabs. The first tab's title is read from its custom view, not from the tab's
        // own text.
        assertEquals(2, tabs.getTabCount());
        assertEquals("Home", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tab_title)).getText().toString());
        // With no watch bound, the disconnected icon is visible. Tapping it is how scanning
        // begins.
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_device_disconn).getVisibility());

        // The policy dialog appears on the first start because userData has not been set.
        AlertDialog policy = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(policy.isShowing());
        policy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1);
        // After the positive button, getPrivacyPolicy reads false. The second start below then
        // shows no dialog.
        assertFalse(userData.getPrivacyPolicy());

        // Clearing the recorded dialogs means a null on the next line proves the second start
        // showed none, rather than reading back the first dialog.
        ShadowAlertDialog.reset();
        start(MainActivity.class);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Back leaves to the home screen; the app keeps running.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // Back starts the launcher's home intent instead of finishing MainActivity.
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void findsConnectsReconnectsAndUnbindsTheWatch() {
        userData.setPrivacyPolicy();
        // Location permissions are granted before the start. The tap on the icon is then expected
        // to open ScanDeviceActivity directly.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.iv_device_disconn).performClick();
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(ScanDeviceActivity.class.getName(), scan.getComponent().getClassName());

        // Built from the exact started intent, so the scan screen sees the same extras. idle(2)
        // gives the scan time to list the watch.
        ScanDeviceActivity scanScreen = Robolectric.buildActivity(ScanDeviceActivity.class, scan).setup().get();
        idle(2);
        RecyclerView list = scanScreen.findViewById(R.id.rv_devicelist);
        // Robolectric does no layout pass of its own. Without measure and layout,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(StandInWatch.NAME, ((TextView) row.findViewById(R.id.tv_device_name)).getText().toString());
        assertEquals(StandInWatch.ADDRESS, ((TextView) row.findViewById(R.id.tv_device_address)).getText().toString());
        assertEquals("" + StandInWatch.RSSI, ((TextView) row.findViewById(R.id.tv_rssi)).getText().toString());

        // Tapping the row connects to that watch, closes the scan screen, hides the icon and
        // stores the watch's address. idle(5) leaves time for the connection.
        row.performClick();
        idle(5);
        assertTrue(watch.connected());
        assertTrue(scanScreen.isFinishing());
        assertEquals(View.GONE, main.findViewById(R.id.iv_device_disconn).getVisibility());
        assertEquals(StandInWatch.ADDRESS, userData.getDevice());

        // A drop is seen, and the service connects again 30 s later.
        watch.drop();
        // One idle is enough for the drop to show the icon again.
        idle(1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_device_disconn).getVisibility());
        // 32 s covers the service's 30 s retry with a margin.
        idle(32);
        assertTrue(watch.connected());

        // Settings "unbind" disconnects and forgets the watch; it stays disconnected.
        main.findViewById(R.id.rl_unbind).performClick();
        // 40 s is longer than the retry interval, so a reconnect would have happened within it if
        // unbinding had not stopped it. The stored device is cleared.
        idle(40);
        assertFalse(watch.connected());
        assertEquals("", userData.getDevice());
    }

    @Test
    public void theServiceConnectsToTheStoredWatchWhenItStarts() throws Exception {
        // With the app stopped and no activity running, only the service can make the connection.
        stopApp();
        userData.setDevice(StandInWatch.ADDRESS);
        startService(new Intent(app, BleServie.class));
        idle(5);
        assertTrue(watch.connected());
    }

    @Test
    public void syncsTheWatchOnConnect() {
        userData.setPrivacyPolicy();
        userData.setTargetSteps(9000);
        userData.setVibrate(false);
        // The records are stamped six hours before now.
        long night = System.currentTimeMillis() - 6 * 3600 * 1000L;
        watch.storeSteps(0, 1234, night);
        watch.storeHeartRate(72, night);
        watch.storeBloodPressure(121, 79, night);
        watch.storeOxygen(97, night);
        // The battery level 66 should appear in Settings as "66%" after the sync.
        watch.setBattery(66, false);
        MainActivity main = start(MainActivity.class);

        connectWatch();

        // the firmware version and battery in Settings
        TextView version = main.findViewById(R.id.tv_device_version);
        // The message argument is the displayed text, so a failure prints what the row actually
        // shows.
        assertTrue(version.getText().toString(), version.getText().toString().endsWith("74.79.EF"));
        assertEquals(main.getString(R.string.battery) + "66%", ((TextView) main.findViewById(R.id.tv_battery)).getText().toString());
        // the settings pushed to the watch
        assertNotNull(watch.sedentary());
        // profile()[6] carries the target steps. Here that is 9000 from setTargetSteps.
        assertEquals(9000, watch.profile()[6]);
        assertNotNull(watch.alarms());
        assertEquals(0, watch.display()[6]);
        // setVibrate(false) reaches the watch as FALSE.
        assertEquals(Boolean.FALSE, watch.vibrate());
        assertNotNull(watch.time());
        // the stored records in the database
        assertEquals(1234, DataBase.query(StepsModel.class).get(0).getSteps());
        assertEquals(72, DataBase.query(HeartRateModel.class).get(0).getRate());
        assertEquals(79, DataBase.query(BPModel.class).get(0).getDiastolic());
        assertEquals(97, DataBase.query(SPO2Model.class).get(0).getSpo2());
        // The service's static connection flag is still set after the sync.
        assertTrue(BleServie.iSConnected());
    }
}
