/*
 * Saves alarms and a sedentary setting through UserData and reads them back. It also damages the
 * stored alarm JSON and checks the defaults a fresh instance gives.
 */
package com.obnoro.profit.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obnoro.profit.model.AlarmModel;
import com.obnoro.profit.model.SedentaryModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * UserData keeps alarms and the sedentary setting as Gson JSON and reads them back.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDataTest {

    @Test
    public void alarmsAndTheSedentarySettingAreReadBackAsSavedOrAsDefaults() {
        UserData data = new UserData();
        // A fresh UserData has no alarms and a sedentary value of 60.
        assertTrue(data.getAlarm().isEmpty());
        assertEquals(60, data.getSedentary().getSedentary());

        AlarmModel everyDay = new AlarmModel();
        // 23:59 in minutes from midnight is 23 * 60 + 59 = 1439, and 0x7F sets the seven low bits.
        everyDay.setTime(23 * 60 + 59);
        everyDay.setRepeat((byte) 0x7F);
        everyDay.setEnable(true);
        data.saveAlarm(Arrays.asList(everyDay, new AlarmModel()));
        // a damaged list keeps the alarms read before the damage
        data.setValue(UserData.ALARM, data.getString(UserData.ALARM).replace("]", ",5]"));
        List<AlarmModel> alarms = data.getAlarm();
        assertEquals(2, alarms.size());
        assertEquals(1439, alarms.get(0).getTime());
        assertEquals(0x7F, alarms.get(0).getRepeat());
        assertTrue(alarms.get(0).isEnable());
        assertFalse(alarms.get(1).isEnable());

        SedentaryModel sedentary = new SedentaryModel();
        sedentary.setEnable(true);
        sedentary.setSedentary(120);
        // Start and end are minutes from midnight: 9 * 60 = 540 and 21 * 60 = 1260.
        sedentary.setStart(9 * 60);
        sedentary.setEnd(21 * 60);
        data.saveSedentary(sedentary);
        sedentary = data.getSedentary();
        assertTrue(sedentary.isEnable());
        assertEquals(120, sedentary.getSedentary());
        assertEquals(540, sedentary.getStart());
        assertEquals(1260, sedentary.getEnd());
    }
}
