package com.obnoro.profit.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import com.obnoro.profit.R;

import org.junit.Test;

/**
 * Job 14: lift to wake from its Settings row, sent to the watch as its display setting.
 */
public class LiftActivityTest extends SettingScreenTest {

    @Test
    public void liftToWakeIsSentAsItIsSwitched() {
        LiftActivity lift = open(connected(), R.id.rl_lift, LiftActivity.class).get();
        click(lift, R.id.sc_lift);
        click(lift, R.id.sc_lift);
        assertArrayEquals(new int[]{1, 1, 1, 1, 1, 1, 0, 1, 0, 1}, watch.display());
        assertFalse(userData.getBool("lift"));
    }
}
