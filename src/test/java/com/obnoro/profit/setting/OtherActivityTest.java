/*
 * Vibration starts on. Each switch click sends the new value to the watch and stores it at once,
 * without leaving the screen.
 */
package com.obnoro.profit.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Checkable;

import com.obnoro.profit.R;

import org.junit.Test;

/**
 * Job 15: vibration from its Settings row, sent to the watch.
 */
public class OtherActivityTest extends SettingScreenTest {

    @Test
    public void vibrationIsSentAsItIsSwitched() {
        OtherActivity other = open(connected(), R.id.rl_other, OtherActivity.class).get();
        // On by default in this setup, so the first click turns it off.
        assertTrue(((Checkable) other.findViewById(R.id.sc_vibrate)).isChecked());
        click(other, R.id.sc_vibrate);
        assertFalse(watch.vibrate());
        assertFalse(userData.getVibrate());
        click(other, R.id.sc_vibrate);
        assertTrue(watch.vibrate());
    }
}
