package com.obnoro.profit.sleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obnoro.profit.data.StepsModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/**
 * SleepAnalyze: a night's records, 22:00 to 09:00, split into deep, light and awake seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class SleepAnalyzeTest {

    @Test
    public void splitsTheNightAroundADate() {
        // 10 June (month 5): the night from 9 June 22:00 to 10 June 09:00, both included
        store(3, 9, 21, 59, 0);
        // awake before the first sleep is left out
        store(4, 9, 22, 0, 0);
        store(4, 9, 22, 30, 0);
        store(3, 9, 23, 0, 0);
        // gaps are whole seconds: 3600.999 s deep, then 7199.001 s light
        store(5, 10, 0, 0, 999);
        store(4, 10, 2, 0, 0);
        // any other state is awake too
        store(1, 10, 2, 30, 0);
        store(3, 10, 3, 0, 0);
        // the last record adds no time
        store(5, 10, 9, 0, 0);
        store(3, 10, 9, 0, 1000);
        // a night with no sleep keeps its awake time
        store(4, 11, 23, 0, 0);
        store(4, 12, 1, 0, 0);

        SleepData night = SleepAnalyze.querySleepData(2025, 5, 10);
        assertEquals(3600 + 6 * 3600, night.getDeep());
        assertEquals(7199, night.getLight());
        assertEquals(3600, night.getAwake());
        assertEquals("6.10", night.getDate());
        assertEquals(8, night.getList().size());

        SleepData awake = SleepAnalyze.querySleepData(2025, 5, 12);
        assertEquals(0, awake.getDeep() + awake.getLight());
        assertEquals(7200, awake.getAwake());
        assertNull(SleepAnalyze.querySleepData(2025, 5, 20));
    }

    private static void store(int state, int day, int hour, int minute, int millis) {
        Calendar time = Calendar.getInstance();
        time.set(2025, Calendar.JUNE, day, hour, minute, 0);
        time.set(Calendar.MILLISECOND, millis);
        StepsModel record = new StepsModel();
        record.setState(state);
        record.setRecvTime(time.getTimeInMillis());
        record.save();
    }
}
