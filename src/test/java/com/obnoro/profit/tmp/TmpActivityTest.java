/*
 * Drives TmpActivity's test button. Without a watch it shows a toast and starts no test. With a
 * watch, each tap starts a temperature test on it, and each reading pushed back is shown in °C and
 * °F and added to the top of the history. Leaving during a test stops it on the watch, and no
 * toast follows afterwards.
 */
package com.obnoro.profit.tmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.obnoro.profit.ProfitTest;
import com.obnoro.profit.R;
import com.obnoro.profit.bpm.BPMActivityTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Temperature tests run on the watch, shown in °C and °F, and the past readings.
 */
public class TmpActivityTest extends ProfitTest {

    @Test
    public void testsOnTheWatchInCelsiusAndFahrenheit() {
        TmpActivity screen = start(TmpActivity.class);
        screen.findViewById(R.id.btn_bmp_test).performClick();
        idle(1);
        // The not-connected toast is compared with a literal string, not a resource.
        assertEquals("设备未连接", ShadowToast.getTextOfLatestToast());
        assertTrue(watch.tests().isEmpty());

        connectWatch();
        float[] readings = {36.5f, 37.2f};
        for (float celsius : readings) {
            screen.findViewById(R.id.btn_bmp_test).performClick();
            idle(1);
            assertTrue(watch.tests().contains("temperature"));
            watch.pushTemperature(celsius);
            idle(1);
        }
        assertEquals("37.2", text(screen, R.id.tv_tmp));
        assertEquals("37.2", text(screen, R.id.tv_tmp_c));
        // 37.2 °C × 1.8 + 32 = 98.96, shown as 98.9, so °F is cut to one decimal rather than
        // rounded; 36.5 gives exactly 97.7.
        assertEquals("98.9", text(screen, R.id.tv_tmp_f));
        // Rows run newest first, each showing °C then °F.
        assertEquals("37.2 98.9|36.5 97.7|", BPMActivityTest.rows(screen, R.id.rv_bpm_bp, R.id.tv_rate, R.id.tv_bp));

        // A fever keeps its decimal in °F.
        screen.findViewById(R.id.btn_bmp_test).performClick();
        idle(1);
        watch.pushTemperature(37.8f);
        idle(1);
        // 37.8 × 1.8 + 32 = 100.04, shown as 100.0 with its decimal kept.
        assertEquals("100.0", text(screen, R.id.tv_tmp_f));
        assertEquals("37.8 100.0|37.2 98.9|36.5 97.7|", BPMActivityTest.rows(screen, R.id.rv_bpm_bp, R.id.tv_rate, R.id.tv_bp));

        // Leaving during a test stops it on the watch.
        screen.findViewById(R.id.btn_bmp_test).performClick();
        idle(1);
        screen.finish();
        // onDestroy is called directly because finish alone does not run it here.
        screen.onDestroy();
        idle(1);
        assertTrue(watch.tests().isEmpty());
        // and its countdown ends with it
        ShadowToast.reset();
        idle(60);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    private static String text(TmpActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
