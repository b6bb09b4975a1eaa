package com.obnoro.profit.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.NumberPicker;

import com.obnoro.profit.R;
import com.obnoro.profit.setting.SettingScreenTest;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/**
 * Job 9: the profile (gender, birthday, height, weight) from its Settings row, sent to the watch
 * on leaving.
 */
public class ProfileActivityTest extends SettingScreenTest {

    /** Picks value in the picker screen that row opens, and confirms it. */
    private static void pickValue(Activity profile, int row, int value) {
        PickerActivity picker = open(profile, row, PickerActivity.class).get();
        ((NumberPicker) picker.findViewById(R.id.np_numbepicker)).setValue(value - PickerActivity.sStart);
        click(picker, R.id.btn_commit);
        assertTrue(picker.isFinishing());
    }

    /** Picks the birthday in the date dialog the age row opens, and confirms it. */
    private static void pickBirthday(Activity profile, int year, int month, int day) {
        click(profile, R.id.rl_age);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, month, day);
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void theChosenProfileReachesTheWatchOnLeaving() {
        userData.setTargetSteps(12000);
        ActivityController<ProfileActivity> controller = open(connected(), R.id.rl_userinfo, ProfileActivity.class);
        ProfileActivity profile = controller.get();

        GenderActivity gender = open(profile, R.id.rl_gender, GenderActivity.class).get();
        click(gender, R.id.tv_female);
        click(gender, R.id.btn_gender);
        assertTrue(gender.isFinishing());
        pickValue(profile, R.id.rl_height, 182);
        pickValue(profile, R.id.rl_weight, 71);
        // born in 1905: the age is past the watch's 100 and sent as 20
        pickBirthday(profile, 1905, 4, 6);

        controller.pause().resume();
        idle(1);
        assertArrayEquals(new int[]{1, 20, 182, 71, 0, 0, 12000}, watch.profile());
        assertEquals(profile.getString(R.string.female), text(profile, R.id.tv_gender));
        assertEquals("1905-05-06", text(profile, R.id.tv_age));

        // born on 1 January 30 years ago: 30 since this year's birthday
        pickBirthday(profile, Calendar.getInstance().get(Calendar.YEAR) - 30, 0, 1);
        controller.pause().resume();
        idle(1);
        assertEquals(30, watch.profile()[1]);
    }
}
