package com.obnoro.profit.history;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.obnoro.profit.ProfitTest;
import com.obnoro.profit.R;
import com.obnoro.profit.data.StepsModel;
import com.obnoro.profit.sleep.SleepActivityTest;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Calendar;

/**
 * The day, week and month of steps synced from the watch; the day's hourly bars.
 */
public class StepsHistoryActivityTest extends ProfitTest {

    private static final long MINUTE = 60000;

    @Test
    public void showsTheSyncedDayWeekAndMonth() {
        long today = SleepActivityTest.midnight(0);
        watch.storeSteps(0, 100, today + 70 * MINUTE);
        watch.storeSteps(0, 200, today + 130 * MINUTE);
        watch.storeSteps(0, 250, today + 170 * MINUTE);
        // the watch's count now, which the sync also stores
        watch.pushSteps(0, 250);
        // another day of this week: its highest count is the day's
        Calendar day = Calendar.getInstance();
        int weekday = day.get(Calendar.DAY_OF_WEEK);
        day.add(Calendar.DATE, weekday == Calendar.SUNDAY ? 1 : 1 - weekday);
        day.set(Calendar.HOUR_OF_DAY, 12);
        long other = day.getTimeInMillis();
        watch.storeSteps(0, 300, other);
        watch.storeSteps(0, 500, other + 60 * MINUTE);
        boolean otherInMonth = day.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH);
        connectWatch();

        StepsHistoryActivity screen = start(StepsHistoryActivity.class);
        assertEquals("250", text(screen, R.id.tv_total_steps));
        assertEquals("9", text(screen, R.id.tv_kcal));
        assertEquals("0.17", text(screen, R.id.tv_km));
        Calendar now = Calendar.getInstance();
        assertEquals((now.get(Calendar.MONTH) + 1) + "/" + now.get(Calendar.DATE), text(screen, R.id.tv_history_date));
        screen.findViewById(R.id.tv_history_week).performClick();
        idle(1);
        assertEquals("750", text(screen, R.id.tv_total_steps));
        assertEquals("30", text(screen, R.id.tv_kcal));
        screen.findViewById(R.id.tv_history_month).performClick();
        idle(1);
        assertEquals(otherInMonth ? "750" : "250", text(screen, R.id.tv_total_steps));
    }

    @Test
    public void theDaysBarsAreEachHoursIncrement() throws Exception {
        // one step a pixel
        userData.setTargetSteps(app.getResources().getDimensionPixelSize(R.dimen.step_view));
        long today = SleepActivityTest.midnight(0);
        store(0, 5000, today - 60 * MINUTE);
        store(0, 40, today + 20 * MINUTE);
        store(0, 100, today + 80 * MINUTE);
        // of two counts in an hour the later one counts
        store(0, 180, today + 130 * MINUTE);
        store(0, 250, today + 160 * MINUTE);
        store(0, 250, today + 210 * MINUTE);
        // a state above 5 is no step record
        store(6, 999, today + 220 * MINUTE);
        // a lower count gives no bar, not a negative one
        store(0, 230, today + 270 * MINUTE);
        // an hour with no record carries the last count over
        store(0, 400, today + 370 * MINUTE);

        StepsHistoryActivity screen = start(StepsHistoryActivity.class);
        Field bars = DrawStepsView.class.getDeclaredField("data");
        bars.setAccessible(true);
        int[] expected = new int[24];
        expected[0] = 40;
        expected[1] = 60;
        expected[2] = 150;
        expected[6] = 170;
        assertArrayEquals(expected, (int[]) bars.get(screen.findViewById(R.id.draw_steps)));
        assertEquals("400", text(screen, R.id.tv_total_steps));
    }

    private static void store(int state, int steps, long time) {
        StepsModel record = new StepsModel();
        record.setState(state);
        record.setSteps(steps);
        record.setRecvTime(time);
        record.save();
    }

    private static String text(StepsHistoryActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
