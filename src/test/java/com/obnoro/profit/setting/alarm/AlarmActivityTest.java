/*
 * Opens the alarm list from a connected main screen and checks that it keeps at most three alarms,
 * refusing a fourth with the alarm_limit toast. An add that is cancelled keeps nothing. Tapping a
 * row reopens the editor for that alarm, and a row's delete button removes it, moving later rows
 * up. Pausing the screen sends the alarms to the watch, and a fresh screen shows the saved ones.
 */
package com.obnoro.profit.setting.alarm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.obnoro.profit.R;
import com.obnoro.profit.setting.SettingScreenTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 11: alarms added, edited and deleted from their Settings row, sent to the watch on leaving.
 */
public class AlarmActivityTest extends SettingScreenTest {

    /** Sets the open editor to hour:minute, taps the given days and confirms. */
    private static void edit(Activity screen, int hour, int minute, int... days) {
        ((NumberPicker) screen.findViewById(R.id.np_numbepicker_hour)).setValue(hour);
        ((NumberPicker) screen.findViewById(R.id.np_numbepicker_minute)).setValue(minute);
        // Days are tapped before OK so they belong to the saved alarm; when none are passed, only
        // the time is set.
        for (int day : days) click(screen, day);
        click(screen, R.id.btn_ok);
    }

    /** The row at position, laid out as shown. */
    private static View row(Activity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.rv_alarm);
        // A RecyclerView built in a test has no size and binds no rows until it is measured and
        // laid out; 480x800 leaves room for the three rows used.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // findViewHolderForAdapterPosition returns null for a position with no bound row, so a
        // missing row fails here with a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void threeAlarmsAtMostAreAddedEditedDeletedAndSent() {
        ActivityController<AlarmActivity> controller = open(connected(), R.id.rl_alarm, AlarmActivity.class);
        AlarmActivity alarms = controller.get();

        // an alarm added and cancelled is not kept
        click(alarms, R.id.iv_right);
        click(alarms, R.id.btn_cancel);
        assertEquals(0, ((RecyclerView) alarms.findViewById(R.id.rv_alarm)).getAdapter().getItemCount());
        click(alarms, R.id.iv_right);
        edit(alarms, 7, 30, R.id.tv_mon, R.id.tv_fri);
        click(alarms, R.id.iv_right);
        edit(alarms, 22, 5, R.id.tv_sun, R.id.tv_sta);
        click(alarms, R.id.iv_right);
        edit(alarms, 6, 0);
        click(alarms, R.id.iv_right);
        // The three alarms are 07:30, 22:05 and 06:00, at positions 0, 1 and 2.
        assertEquals(alarms.getString(R.string.alarm_limit), ShadowToast.getTextOfLatestToast());

        assertEquals("07:30", text(row(alarms, 0), R.id.tv_alarm_time));
        // The period text is each chosen day's short name followed by a space, including after the
        // last one.
        assertEquals("Mon Fri ", text(row(alarms, 0), R.id.tv_alarm_period));
        click(row(alarms, 1));
        // Changes 22:05 to 22:15 and keeps its Sunday and Saturday; deleting row 0 then moves it
        // to the top.
        edit(alarms, 22, 15);
        click(row(alarms, 0).findViewById(R.id.btn_del_alarm));
        assertEquals("22:15", text(row(alarms, 0), R.id.tv_alarm_time));
        // Sunday together with Saturday is shown as the weekend string, not as two day names.
        assertEquals(alarms.getString(R.string.week_end), text(row(alarms, 0), R.id.tv_alarm_period));

        controller.pause();
        idle(1);
        // The watch holds three slots of four ints each, in list order. The fourth int is 0x41 for
        // the weekend alarm and 0 for the 06:00 alarm, which has no days, and the unused third
        // slot is all zeros.
        assertArrayEquals(new int[]{1, 22, 15, 0x41, 1, 6, 0, 0, 0, 0, 0, 0}, watch.alarms());
        // A fresh screen built without an intent reads the saved alarms, and 06:00 is now at
        // position 1.
        AlarmActivity again = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        assertEquals("06:00", text(row(again, 1), R.id.tv_alarm_time));
    }
}
