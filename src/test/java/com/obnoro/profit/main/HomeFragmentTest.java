/*
 * Checks that Home shows "--" for heart rate before any sync and fills its step, calorie,
 * distance, heart rate, blood pressure, temperature and sleep cards from the records the watch
 * held. It then checks that later live pushes of steps and temperature update the cards, and that
 * each card opens its own screen. The watch's records are stored before MainActivity starts.
 * Because of that, the values can only reach Home through the sync that connectWatch triggers.
 */
package com.obnoro.profit.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.obnoro.profit.ProfitTest;
import com.obnoro.profit.R;
import com.obnoro.profit.bpm.BPMActivity;
import com.obnoro.profit.data.UserData;
import com.obnoro.profit.history.StepsHistoryActivity;
import com.obnoro.profit.sleep.SleepActivity;
import com.obnoro.profit.sleep.SleepActivityTest;
import com.obnoro.profit.tmp.TmpActivity;

import org.junit.Test;

import java.util.Date;

/**
 * The Home tab refreshed by a sync, steps pushed live, and the cards opening their screens.
 */
public class HomeFragmentTest extends ProfitTest {

    @Test
    public void showsTheSyncedDayAndOpensEachCardsScreen() {
        // Set before MainActivity starts. Without it, the first start shows the privacy policy
        // dialog (see MainActivityTest).
        userData.setPrivacyPolicy();
        // The returned midnight anchors every other record, so the heart rate and blood pressure
        // fall on the evening before the stored night.
        long midnight = SleepActivityTest.storeLastNight(watch, 6000);
        long bpTime = midnight - 150 * 60000;
        // Two readings an hour apart. Home must show 72, the later one, not 70.
        watch.storeHeartRate(70, midnight - 4 * 3600000);
        watch.storeHeartRate(72, midnight - 3 * 3600000);
        watch.storeBloodPressure(121, 79, bpTime);
        MainActivity main = start(MainActivity.class);
        // Before any sync, the heart rate card shows the placeholder.
        assertEquals("--", text(main, R.id.tv_bmp));
        // Home stays on screen while the watch connects and syncs.
        connectWatch();
        // The temperature is pushed during the same idle as the sync. Its value is asserted only
        // after the next idle.
        watch.pushTemperature(38.1f);
        idle(1);

        assertEquals("6000", text(main, R.id.tv_steps));
        assertEquals("Target 8000 steps", text(main, R.id.tv_steps_target));
        // 6000 of the 8000 target is 6000 / 8000 = 75.0%.
        assertEquals("75.0%", text(main, R.id.tv_steps_percen));
        assertEquals("247", text(main, R.id.tv_kcal));
        assertEquals("4.13", text(main, R.id.tv_km));
        assertEquals("72", text(main, R.id.tv_bmp));
        assertEquals("121/79", text(main, R.id.tv_bp));
        // The expected date goes through userData's own formatter, so the check follows whatever
        // pattern FORMAT_DATE_HOUR gives.
        assertEquals(userData.getDateString(new Date(bpTime), UserData.FORMAT_DATE_HOUR), text(main, R.id.tv_bpm_date));
        assertEquals(View.VISIBLE, main.findViewById(R.id.cv_tmp).getVisibility());
        // 1 h deep, 8 h light, 1 h awake: under 2 h deep, but 9 h asleep and awake under 2 h
        assertEquals("9 h 0 min", text(main, R.id.tv_sleep_minute));
        assertEquals("Fair sleep", text(main, R.id.tv_quality));

        // 8000 steps meets the 8000 target, so the percentage reaches 100.0% and the step card
        // changes without a new sync.
        watch.pushSteps(0, 8000);
        idle(1);
        assertEquals("8000", text(main, R.id.tv_steps));
        assertEquals("330", text(main, R.id.tv_kcal));
        assertEquals("100.0%", text(main, R.id.tv_steps_percen));
        assertEquals("38.1", text(main, R.id.tv_tmp_c));
        // Fahrenheit is derived from the Celsius value: 38.1 × 9 / 5 + 32 = 100.58.
        assertEquals("100.58", text(main, R.id.tv_tmp_f));

        // cards[i] must open screens[i]. getNextStartedActivity removes the oldest unread started
        // intent, so each click has to start exactly one activity for the pairs to line up.
        int[] cards = {R.id.cv_bmp, R.id.cv_sleep, R.id.cv_tmp, R.id.iv_steps_bg};
        Class<?>[] screens = {BPMActivity.class, SleepActivity.class, TmpActivity.class, StepsHistoryActivity.class};
        for (int i = 0; i < cards.length; i++) {
            main.findViewById(cards[i]).performClick();
            idle(1);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * Fails with a ClassCastException if id is not a TextView.
     */
    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
