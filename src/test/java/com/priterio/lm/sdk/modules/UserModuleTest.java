/*
 * Runs UserModule against a BLEManager whose overridden setters only record their arguments in
 * sent and return true. Each assertion therefore shows what UserModule passed on after its own
 * range checks, and any false result means UserModule refused the call before reaching the link.
 * The named-alarm setters record only the list size.
 */
package com.priterio.lm.sdk.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.priterio.lm.sdk.ble.BLEManager;
import com.priterio.lm.sdk.definitions.MSDefinition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * UserModule's range checks and repeat bits: what it hands to the link for given arguments.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserModuleTest {
    /** The arguments of the last call that reached the link; null before. */
    private String sent;

    private final UserModule user = new UserModule(new BLEManager(RuntimeEnvironment.getApplication()) {
        @Override
        public boolean setProfile(int gender, int age, int height, int weight, int posture, int unit, int target) {
            return send(gender, age, height, weight, posture, unit, target);
        }

        @Override
        public boolean setSedentary(boolean enable, int minutes) {
            return send(enable, minutes);
        }

        @Override
        public boolean setDisplay(int a, int b, int c, int d, int e, int f, int g, int h, int i, int j) {
            return send(a, b, c, d, e, f, g, h, i, j);
        }

        @Override
        public boolean setSmartAlarm(boolean e1, int h1, int m1, byte r1, boolean e2, int h2, int m2, byte r2,
                                     boolean e3, int h3, int m3, byte r3) {
            return send(e1, h1, m1, r1, e2, h2, m2, r2, e3, h3, m3, r3);
        }

        @Override
        public boolean setVastAlarmName(ArrayList<HashMap<String, Object>> alarms) {
            return send(alarms.size());
        }

        @Override
        public boolean setVastAlarmTime(ArrayList<HashMap<String, Object>> alarms) {
            return send(alarms.size());
        }

        @Override
        public boolean setOtherAppNotify(int app, String text) {
            return send(app, text);
        }
    });

    private boolean send(Object... args) {
        // Arrays.toString prints a Byte argument in decimal, so repeat 0x3E appears as 62.
        sent = Arrays.toString(args);
        return true;
    }

    @Test
    public void outOfRangeValuesAreSentAsTheirDefaults() {
        // Every value is out of range: gender 2, age 0, height 59, weight 251, posture -1, unit 2
        // and target 999 come out as 0, 20, 165, 55, 0, 0 and 8000.
        user.setProfile(2, 0, 59, 251, -1, 2, 999);
        assertEquals("[0, 20, 165, 55, 0, 0, 8000]", sent);
        // Age 100, height 250, weight 8 and target 30000 pass unchanged, so these bounds are
        // inclusive.
        user.setProfile(1, 100, 250, 8, 1, 1, 30000);
        assertEquals("[1, 100, 250, 8, 1, 1, 30000]", sent);
        // Defaults differ by slot: the first 2 becomes 0 and -1 becomes 0, but the ninth 2 becomes
        // 1.
        user.setDisplay(2, 1, 1, 1, 1, 1, -1, 1, 2, 1);
        assertEquals("[0, 1, 1, 1, 1, 1, 0, 1, 1, 1]", sent);
        // An enabled interval of 30 minutes is raised to 60; a disabled one keeps its 120.
        user.setSedentary(true, 30);
        assertEquals("[true, 60]", sent);
        user.setSedentary(false, 120);
        assertEquals("[false, 120]", sent);
    }

    @Test
    public void repeatBitsRunFromSundayAndABadAlarmSlotIsSentOff() {
        // The first (Sunday) argument is bit 0 and the seventh is bit 6, so arguments two to six
        // give 0x3E and the first and last give 0x41.
        byte weekdays = user.getSmartAlarmRepeat(false, true, true, true, true, true, false);
        assertEquals(0x3E, weekdays);
        assertEquals(0x41, user.getSmartAlarmRepeat(true, false, false, false, false, false, true));
        assertEquals((byte) 0x81, user.getVastAlarmRepeat(true, true, false, false, false, false, false, false));
        // Slot 2's hour 24 and slot 3's minute 60 send those slots disabled, with hour, minute and
        // repeat 0.
        user.setSmartAlarm(true, 7, 30, weekdays, true, 24, 0, (byte) 1, true, 6, 60, (byte) 0x80);
        assertEquals("[true, 7, 30, 62, false, 0, 0, 0, false, 0, 0, 0]", sent);
    }

    @Test
    public void aNamedAlarmListWithOneBadEntryAndAnUnknownAppAreRefused() {
        ArrayList<HashMap<String, Object>> alarms = new ArrayList<>();
        // Numbers 0 and 39 and an 8-character name pass; number 40, a 9-character name or minute
        // 60 each get the whole list refused.
        alarms.add(alarm(0, "Pills", 8, 0));
        alarms.add(alarm(39, "12345678", 23, 59));
        assertTrue(user.setVastAlarmName(alarms));
        assertTrue(user.setVastAlarmTime(alarms));
        // Cleared so the final assertNull shows that no refused call reached an overridden link
        // method.
        sent = null;
        alarms.add(alarm(40, "Late", 8, 0));
        assertFalse(user.setVastAlarmName(alarms));
        assertFalse(user.setVastAlarmTime(alarms));
        alarms.set(2, alarm(1, "123456789", 8, 0));
        assertFalse(user.setVastAlarmName(alarms));
        alarms.set(2, alarm(1, "Late", 8, 60));
        assertFalse(user.setVastAlarmTime(alarms));
        alarms.get(2).put(MSDefinition.VAST_ALARM_MINUTE, 0);
        // With the minute fixed, a repeat stored as the Integer 1, where alarm() stores a Byte,
        // still gets the list refused.
        alarms.get(2).put(MSDefinition.VAST_ALARM_REPEAT, 1);
        assertFalse(user.setVastAlarmTime(alarms));
        assertFalse(user.setVastAlarmName(new ArrayList<>()));
        assertFalse(user.setOtherAppNotify(8, "hi"));
        assertFalse(user.setOtherAppNotify(0, "hi"));
        assertFalse(user.setMedicineAlarm(new ArrayList<MedicineModel>()));
        assertFalse(user.setIncomingOn(null, 1));
        assertNull(sent);
    }

    private static HashMap<String, Object> alarm(int number, String name, int hour, int minute) {
        HashMap<String, Object> alarm = new HashMap<>();
        alarm.put(MSDefinition.VAST_ALARM_NUMBER, number);
        alarm.put(MSDefinition.VAST_ALARM_NAME, name);
        alarm.put(MSDefinition.VAST_ALARM_ENABLED, true);
        alarm.put(MSDefinition.VAST_ALARM_HOUR, hour);
        alarm.put(MSDefinition.VAST_ALARM_MINUTE, minute);
        alarm.put(MSDefinition.VAST_ALARM_REPEAT, (byte) 0);
        return alarm;
    }
}
