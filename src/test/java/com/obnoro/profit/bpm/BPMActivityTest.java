package com.obnoro.profit.bpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obnoro.profit.ProfitTest;
import com.obnoro.profit.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * Heart rate and blood pressure tests run on the watch, and the past readings.
 */
public class BPMActivityTest extends ProfitTest {

    @Test
    public void testsOnTheWatchAndListsReadingsNewestFirst() {
        BPMActivity screen = start(BPMActivity.class);
        click(screen, R.id.btn_bmp_test);
        // While disconnected, the test button only toasts and starts no test on the watch.
        assertEquals("设备未连接", ShadowToast.getTextOfLatestToast());
        assertTrue(watch.tests().isEmpty());

        long now = System.currentTimeMillis();
        watch.storeHeartRate(70, now - 3 * 3600000);
        watch.storeBloodPressure(118, 76, now - 2 * 3600000);
        // a record without a reading is not listed
        watch.storeHeartRate(0, now - 3600000);
        connectWatch();
        screen = start(BPMActivity.class);
        // Each row gives its rate text, a space, its pressure text and "|". The pressure record, 2
        // hours old, comes first as " 118/76|", then the heart-rate record as "70 |". The
        // zero-rate record makes no row.
        assertEquals(" 118/76|70 |", rows(screen, R.id.rv_bpm_bp, R.id.tv_rate, R.id.tv_bp));

        click(screen, R.id.btn_bmp_test);
        // tests() holds the kinds of test running on the watch, and the button starts only the
        // heart test.
        assertEquals(Collections.singleton("heart"), watch.tests());
        watch.pushHeartRate(75);
        watch.pushOxygen(97);
        idle(1);
        assertEquals("75", ((TextView) screen.findViewById(R.id.tv_bmp)).getText().toString());
        assertEquals("97%", ((TextView) screen.findViewById(R.id.tv_spo2)).getText().toString());
        click(screen, R.id.rl_bp_test);
        assertEquals(Collections.singleton("pressure"), watch.tests());
        watch.pushBloodPressure(130, 85);
        idle(1);
        assertEquals("130/85", ((TextView) screen.findViewById(R.id.tv_bp)).getText().toString());
        // Once the pressure result arrives no test is running, and the two new readings head the
        // list.
        assertTrue(watch.tests().isEmpty());
        assertEquals(" 130/85|75 | 118/76|70 |", rows(screen, R.id.rv_bpm_bp, R.id.tv_rate, R.id.tv_bp));

        // a test the watch never answers fails once its countdown has run out
        click(screen, R.id.btn_bmp_test);
        idle(50);
        // After 50 steps the latest toast is still the one from the start, so the test has not yet
        // failed. Ten more steps let the countdown run out.
        assertEquals("设备未连接", ShadowToast.getTextOfLatestToast());
        idle(10);
        assertEquals(screen.getString(R.string.test_failed), ShadowToast.getTextOfLatestToast());
    }

    /**
     * One idle step after the tap lets posted work run before the caller asserts.
     */
    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle(1);
    }

    /**
     * The texts of a list's rows: each row's views of the given ids, a space between, "|" after.
     */
    public static String rows(Activity screen, int list, int... ids) {
        // The list is laid out 2000 px tall so each row gets a view holder.
        // findViewHolderForAdapterPosition gives null for rows that were not laid out.
        RecyclerView view = screen.findViewById(list);
        view.measure(0, 0);
        view.layout(0, 0, 480, 2000);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < view.getAdapter().getItemCount(); i++) {
            View row = view.findViewHolderForAdapterPosition(i).itemView;
            for (int j = 0; j < ids.length; j++) {
                // The separator goes before each id but the first.
                texts.append(j > 0 ? " " : "").append(((TextView) row.findViewById(ids[j])).getText());
            }
            texts.append("|");
        }
        return texts.toString();
    }
}
