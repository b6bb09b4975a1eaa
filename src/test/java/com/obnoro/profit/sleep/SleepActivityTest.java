package com.obnoro.profit.sleep;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obnoro.profit.ProfitTest;
import com.obnoro.profit.R;
import com.obnoro.profit.bpm.BPMActivityTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

import standin.watch.StandInWatch;

/**
 * The nights of the last 31 days, synced from the watch, each with its minutes and shares.
 */
public class SleepActivityTest extends ProfitTest {

    private static final long HOUR = 3600000;

    /**
     * Stores last night on the watch (from 23:00: 1 h deep, 6 h light, 1 h awake, 2 h light,
     * until 09:00) and gives the watch steps counted today. Returns today's midnight.
     */
    public static long storeLastNight(StandInWatch watch, int steps) {
        long midnight = midnight(0);
        int[] states = {3, 5, 4, 5, 0};
        int[] hours = {-1, 0, 6, 7, 9};
        for (int i = 0; i < states.length; i++) watch.storeSteps(states[i], 0, midnight + hours[i] * HOUR);
        // The sync also stores the watch's state of this moment: before 09:00 it falls in the
        // night, in the night's own state there, and changes none of its sums.
        watch.pushSteps(Calendar.getInstance().get(Calendar.HOUR_OF_DAY) == 6 ? 4 : 5, steps);
        return midnight;
    }

    /** The midnight that begins the day the given days after today. */
    public static long midnight(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void listsTheNightsAndShowsEachOnesShares() {
        storeLastNight(watch, 0);
        // three days ago: 1 h deep, 1.5 h light, 15 min awake
        long night = midnight(-3);
        watch.storeSteps(3, 0, night - HOUR);
        watch.storeSteps(5, 0, night);
        watch.storeSteps(4, 0, night + 90 * 60000);
        watch.storeSteps(0, 0, night + 105 * 60000);
        // five days ago the wearer lay awake: no sleep, no shares
        watch.storeSteps(4, 0, midnight(-5) - HOUR);
        watch.storeSteps(4, 0, midnight(-5) + HOUR);
        connectWatch();

        ActivityController<SleepActivity> controller = Robolectric.buildActivity(SleepActivity.class).setup();
        SleepActivity screen = controller.get();
        idle(1);
        assertEquals(date(0) + "|" + date(-3) + "|" + date(-5) + "|", BPMActivityTest.rows(screen, R.id.rv_sleep_date, R.id.tv_date));
        assertShown(screen, "9 h 0 min", "10.00", "80.00", "10.00");

        RecyclerView dates = screen.findViewById(R.id.rv_sleep_date);
        dates.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_date).performClick();
        assertShown(screen, "2 h 30 min", "36.36", "54.55", "9.09");
        // left and back: the chosen night stays shown
        controller.pause().stop().restart().start().resume();
        assertShown(screen, "2 h 30 min", "36.36", "54.55", "9.09");
        dates.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_date).performClick();
        assertShown(screen, "0 h 0 min", "0.00", "0.00", "0.00");
    }

    private static String date(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        return (c.get(Calendar.MONTH) + 1) + "." + c.get(Calendar.DAY_OF_MONTH);
    }

    private static void assertShown(SleepActivity screen, String time, String deep, String light, String awake) {
        assertEquals(time, ((TextView) screen.findViewById(R.id.tv_sleep_minute)).getText().toString());
        assertEquals("Deep: " + deep + "%", ((TextView) screen.findViewById(R.id.tv_deep_minute)).getText().toString());
        assertEquals("Light: " + light + "%", ((TextView) screen.findViewById(R.id.tv_light_minute)).getText().toString());
        assertEquals("Awake: " + awake + "%", ((TextView) screen.findViewById(R.id.tv_awake_minute)).getText().toString());
    }
}
