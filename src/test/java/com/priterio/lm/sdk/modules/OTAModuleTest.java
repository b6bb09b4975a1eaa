/*
 * Drives a firmware update from the Settings row, with the app's HTTP routed through the local OTA
 * server by the proxy properties. A watch reporting the server's own version gets the "latest"
 * dialog. Once the watch reports an older version, the confirmed update sends the server's file to
 * the watch in blocks. answer() waits for each dialog while running the main looper.
 */
package com.priterio.lm.sdk.modules;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.obnoro.profit.ProfitTest;
import com.obnoro.profit.R;
import com.obnoro.profit.main.MainActivity;

import java.io.InputStream;
import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.ota.OtaServer;

/**
 * The firmware update from the Settings row, against the firmware server stand-in.
 */
public class OTAModuleTest extends ProfitTest {

    @After
    public void stopServer() {
        OtaServer.stop();
        // Clearing the proxy keeps later tests in the same JVM from sending HTTP to a stopped
        // server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void tellsANewestWatchItIsLatestAndUpdatesAnOlderOne() throws Exception {
        // The server's only file is 74.7B.00.EF; the app keeps its own URL, through the proxy.
        URL server = new URL(OtaServer.start(null));
        System.setProperty("http.proxyHost", server.getHost());
        System.setProperty("http.proxyPort", "" + server.getPort());
        userData.setPrivacyPolicy();
        watch.setVersion("74.7B.00.EF", 0x7F);
        MainActivity main = start(MainActivity.class);
        connectWatch();
        main.findViewById(R.id.rl_ota).performClick();
        assertEquals(main.getString(R.string.ota_latest), shadowOf(answer()).getTitle());

        watch.setVersion("74.79.00.EF", 0x7F);
        watch.drop();
        idle(32);
        // Without this, answer() would return the first check's dialog at once instead of waiting
        // for the second check's answer.
        ShadowAlertDialog.reset();
        main.findViewById(R.id.rl_ota).performClick();
        AlertDialog newer = answer();
        assertEquals(main.getString(R.string.ota_tip), shadowOf(newer).getTitle());
        newer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits at most 400 rounds of 50 ms, about 20 s, idling the looper each round so the
        // transfer's callbacks run.
        for (int i = 0; i < 400 && watch.firmware() == null; i++) {
            Thread.sleep(50);
            idle(1);
        }
        // One more idle round lets the bar's last update and dismissal run before it is read.
        idle(1);
        try (InputStream in = OtaServer.class.getResourceAsStream("/ota/74.7B.00.EF.bin")) {
            byte[] file = new byte[in.available()];
            in.read(file);
            assertArrayEquals(file, watch.firmware());
        }
        // 20 blocks: the bar went to the last one and closed at the end
        ProgressDialog bar = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Progress counts blocks from 0, so the last of 20 shows as 19.
        assertEquals("20 19", bar.getMax() + " " + bar.getProgress());
        assertFalse(bar.isShowing());
    }

    /** Waits for the dialog that answers the check. */
    private AlertDialog answer() throws InterruptedException {
        // On timeout this returns null, and the caller's assertion then fails.
        for (int i = 0; i < 400 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(50);
            idle(1);
        }
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }
}
