/*
 * Runs OTAModule's check and download against a local OTA server that serves a temporary folder.
 * With the watch at 74.79.00.EF, the check must pass over the files of another type and another
 * board and find the newer file. The download must then fail once that file's content changes
 * after a check. Callbacks arrive on other threads and are queued in results, which next() takes
 * in order.
 */
package com.priterio.lm.sdk.ota;

import static org.junit.Assert.assertEquals;

import com.priterio.lm.sdk.ble.BLEManager;
import com.priterio.lm.sdk.interfaces.OTACallbacks;
import com.priterio.lm.sdk.modules.OTAModule;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ota.OtaServer;

@RunWith(RobolectricTestRunner.class)
public class OTAHttpTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final BlockingQueue<String> results = new LinkedBlockingQueue<>();

    @After
    public void stopServer() {
        OtaServer.stop();
    }

    /**
     * The list's first line is not encrypted (it would name a newer 7F), and files of another
     * type and another board come before the newer file of the watch's own type and board.
     */
    @Test
    public void newerFileOfTheWatchIsFoundCheckedAndRefusedWhenChanged() throws Exception {
        File dir = tmp.newFolder();
        Files.write(new File(dir, "73.7F.00.EF.bin").toPath(), new byte[40]);
        Files.write(new File(dir, "74.7B.00.EE.bin").toPath(), new byte[50]);
        File newer = new File(dir, "74.7B.00.EF.bin");
        byte[] firmware = new byte[70];
        // A nonzero byte that is later set to 8 with the length kept at 70, so the refusal rests
        // on content and not on size.
        firmware[3] = 7;
        Files.write(newer.toPath(), firmware);
        String url = OtaServer.start(dir, "99_74.7F.00.EF.bin");
        BLEManager.mVersion = "74.79.00.EF";
        OTA ota = new OTA();
        // The test keeps ota so it can read the block count the download leaves in it.
        OTAModule module = new OTAModule(null, ota, RuntimeEnvironment.getApplication());
        module.setCallback(new OTACallbacks() {
            public void _doOTASearched(boolean found) { results.add("searched " + found); }
            public void _doOTAChecked(boolean ok) { results.add("checked " + ok); }
            public void _doOTADownloaded(boolean ok) { results.add("downloaded " + ok); }
        });
        module.setOTAURL(url + "ota.html", url + "otabin/");

        module.chkOTA();
        assertEquals("checked true", next());
        module.downloadOTA();
        assertEquals("downloaded true", next());
        // 70 bytes in 16-byte blocks make 4 full blocks and a padded fifth.
        assertEquals(5, ota.getBlockCount());

        // The file changes on the server between the list and the download.
        module.chkOTA();
        assertEquals("checked true", next());
        firmware[3] = 8;
        Files.write(newer.toPath(), firmware);
        module.downloadOTA();
        assertEquals("downloaded false", next());
    }

    private String next() throws InterruptedException {
        // A missing callback returns null after 20 s and fails the assertion instead of hanging.
        return results.poll(20, TimeUnit.SECONDS);
    }
}
