/*
 * Turns the sedentary reminder on, picks its hold time and its 9 to 21 hours, then leaves. The
 * watch must receive the reminder, and a new screen must read all of it back from storage.
 */
package com.obnoro.profit.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Checkable;

import com.obnoro.profit.R;
import com.obnoro.profit.main.MainActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 12: the sedentary reminder from its Settings row, stored and sent to the watch on leaving.
 */
public class SedentaryActivityTest extends SettingScreenTest {

    @Test
    public void theReminderIsStoredAndSentOnLeaving() {
        MainActivity screen = connected();
        ActivityController<SedentaryActivity> controller = open(screen, R.id.rl_sedentary, SedentaryActivity.class);
        SedentaryActivity sedentary = controller.get();
        click(sedentary, R.id.sc__sedentary);
        // The hold picker's value 2 comes out as 90 minutes, both on the watch and in the row
        // text.
        pick(sedentary, R.id.rl_sedentary_hold, 2);
        pick(sedentary, R.id.rl_sedentary_start, 9);
        pick(sedentary, R.id.rl_sedentary_end, 21);
        // The reminder is sent on pause, not on each pick. idle(1) lets the send complete.
        controller.pause();
        idle(1);
        // {1, 90} pairs the switch being on with the 90-minute hold.
        assertArrayEquals(new int[]{1, 90}, watch.sedentary());

        // A new instance, so every value below comes from storage.
        SedentaryActivity again = open(screen, R.id.rl_sedentary, SedentaryActivity.class).get();
        assertTrue(((Checkable) again.findViewById(R.id.sc__sedentary)).isChecked());
        assertEquals("90分钟", text(again, R.id.tv_sedentary));
        assertEquals("09:00", text(again, R.id.tv_sedentary_start));
        assertEquals("21:00", text(again, R.id.tv_sedentary_end));
    }
}
