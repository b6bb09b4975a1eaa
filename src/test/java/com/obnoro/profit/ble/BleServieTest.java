package com.obnoro.profit.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.View;

import com.obnoro.profit.R;
import com.obnoro.profit.main.MainActivity;
import com.obnoro.profit.setting.SettingScreenTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import standin.watch.StandInWatch;

/**
 * The Settings rows that BleServie hands straight to the watch (find the watch,
 * factory reset), and the watch's find-phone that it answers with FindPhone.
 */
public class BleServieTest extends SettingScreenTest {

    @Test
    public void findsTheWatchAndTheWatchRingsThePhone() throws Exception {
        // The privacy policy is marked as agreed before MainActivity starts.
        userData.setPrivacyPolicy();
        MainActivity screen = start(MainActivity.class);
        click(screen, R.id.rl_search_device);
        // With no watch bound, the row only shows the unbind_device toast.
        assertEquals(screen.getString(R.string.unbind_device), ShadowToast.getTextOfLatestToast());
        connectWatch();
        click(screen, R.id.rl_search_device);
        // Once connected, one tap sends exactly one find request to the watch.
        assertEquals(1, watch.finds());
        assertEquals(screen.getString(R.string.finding), ShadowToast.getTextOfLatestToast());

        // The player is a private static field, so it is read by reflection with a null receiver.
        Field player = FindPhone.class.getDeclaredField("mFindPhonePlayer");
        player.setAccessible(true);
        watch.findPhone();
        idle(0);
        assertTrue(((MediaPlayer) player.get(null)).isPlaying());
        // The alert sets the music stream to volume 7 and vibrates with the pattern 0 ms wait, 500
        // ms on, 1000 ms off.
        assertEquals(7, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
        assertArrayEquals(new long[]{0, 500, 1000}, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
        // the alert ends, and the next find rings again
        idle(1);
        assertFalse(((MediaPlayer) player.get(null)).isPlaying());
        // A second find must start the player again after the first alert has stopped.
        watch.findPhone();
        idle(0);
        assertTrue(((MediaPlayer) player.get(null)).isPlaying());
    }

    @Test
    public void resetsTheWatchOnlyWhenConfirmed() {
        MainActivity screen = connected();
        click(screen, R.id.rl_reset);
        // The neutral button only closes the confirmation, so the watch's reset count stays 0.
        click(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEUTRAL));
        assertEquals(0, watch.resets());
        click(screen, R.id.rl_reset);
        click(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Only the positive button sends the reset, and the battery text is then hidden.
        assertEquals(1, watch.resets());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_battery).getVisibility());
    }

    @Test
    public void healthReadingsGoToThisAppAlone() {
        connected();
        watch.pushHeartRate(72);
        watch.pushBloodPressure(120, 80);
        watch.pushOxygen(98);
        watch.pushTemperature(36.5f);
        idle(1);
        int readings = 0;
        // The four pushed readings must give four broadcasts in all on the two actions, each
        // addressed to this app's package.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (sent.getAction().equals("com.profit.BPM") || sent.getAction().equals("com.profit.update_tmp")) {
                assertEquals(app.getPackageName(), sent.getPackage());
                readings++;
            }
        }
        assertEquals(4, readings);
    }

    @Test
    public void reconnectsOnRequestAndEndsASyncTheWatchLeavesUnanswered() {
        // The bound address is stored first, so the reconnect request has a device to connect to.
        userData.setDevice(StandInWatch.ADDRESS);
        watch.stallSync();
        app.sendBroadcast(new Intent("com.profit.ble_reconnect"));
        idle(10);
        assertTrue(watch.connected());
        // Thirty more idle steps give the unanswered sync time to end; any broadcast with the
        // sync-end action passes.
        idle(30);
        boolean ended = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            ended |= sent.getAction().equals("com.profig.sync_end");
        }
        assertTrue(ended);
    }
}
