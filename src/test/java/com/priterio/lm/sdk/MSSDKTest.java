/*
 * Drives the MSSDK calls that BLEManagerTest does not, over one connection to StandInWatch, with
 * every callback recorded into events. Each phase issues calls, then idles the main looper so
 * writes and replies complete. It then checks the watch's recorded state and the events, clearing
 * events between phases so each check sees only that phase's callbacks. It ends by checking that a
 * stopped reconnect leaves a dropped link down and that a started one restores it.
 */
package com.priterio.lm.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.priterio.lm.sdk.interfaces.MSCallbacks;
import com.priterio.lm.sdk.modules.MedicineModel;
import com.priterio.lm.sdk.modules.UserModule;
import com.priterio.lm.sdk.utils.Func;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.watch.StandInWatch;

/**
 * The SDK calls the app does not make that BLEManagerTest leaves out, against the
 * stand-in watch; every MSCallbacks call is recorded as "name[args]".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MSSDKTest {
    /**
     * A synchronized list, so each add and read through it takes the same lock.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());

    /**
     * Advances the main looper's clock by the given seconds and runs the tasks that come due.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void medicinePasswordsRestoreBatterySyncAndReconnectReachTheWatch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInWatch watch = StandInWatch.install(app);
        MSSDK sdk = new MSSDK(app);
        sdk.setMSCallbacks((MSCallbacks) Proxy.newProxyInstance(MSCallbacks.class.getClassLoader(),
                new Class<?>[]{MSCallbacks.class}, (proxy, method, args) ->
                        events.add(method.getName() + (args == null ? "" : Arrays.toString(args)))));
        sdk.getBLEModule().connect(StandInWatch.ADDRESS);
        idle(3);
        // The callbacks from connecting are dropped here, so the checks below see only those of
        // this phase.
        events.clear();
        UserModule user = sdk.getUserModule();

        ArrayList<MedicineModel> medicines = new ArrayList<>();
        medicines.add(new MedicineModel(new JSONObject("{year:2025,month:3,day:4,hour:8,minute:30,repeat:1,"
                + "list:[{name:'Aspirin',quality:2},{name:'维C',quality:0.5}]}")));
        medicines.add(new MedicineModel(new JSONObject("{year:2025,month:3,day:4,hour:20,list:[]}")));
        // An empty list is refused with false. Only the call with two medicines later shows up, as
        // the single onMedicineSet[true].
        assertFalse(user.setMedicineAlarm(new ArrayList<>()));
        assertTrue(user.setMedicineAlarm(medicines));
        // a wrong password cancels nothing, the right one does; a reset clears any
        user.setInitialPwd("1234");
        // 9999 does not match the 1234 just set, so the watch keeps 1234; the matching 1234 two
        // calls later clears it.
        user.setCancelPwd("9999");
        idle(1);
        assertEquals("1234", watch.password());
        user.setCancelPwd("1234");
        idle(1);
        assertNull(watch.password());
        user.setInitialPwd("4321");
        // The reset clears the 4321 just set, which the null check after the other calls confirms.
        user.setResetPwd();
        sdk.getFirmwareModule().restoreWristband();
        sdk.getBLEModule().setBatteryNotification(true);
        // Notifications are turned on and then off, so the battery change pushed below gives no
        // onBatteryRead, and events holds only onMedicineSet[true].
        sdk.getBLEModule().setBatteryNotification(false);
        idle(1);
        watch.setBattery(40, true);
        idle(1);

        // The expected payload is the head {2, 0}, followed by each model's toBytes with its
        // position in the list, 0 then 1.
        assertArrayEquals(Func.concatByteArrays(new byte[]{2, 0},
                Func.concatByteArrays(medicines.get(0).toBytes(0), medicines.get(1).toBytes(1))), watch.medicine());
        assertNull(watch.password());
        assertEquals(1, watch.restores());
        assertEquals(Collections.singletonList("onMedicineSet[true]"), events);

        events.clear();
        watch.storeHeartRate(66, 2000000000000L);
        assertTrue(sdk.getBLEModule().requestSync());
        idle(1);
        // Two syncs: one from connecting and one from requestSync.
        assertEquals(2, watch.syncs());
        assertEquals(Arrays.asList("onHrSyncHistories[" + StandInWatch.ADDRESS + ", 66, 2000000000000]", "onHrBpSyncEnd"),
                events.subList(0, 2));
        assertEquals("onSyncEnd", events.get(events.size() - 1));
        events.clear();
        assertTrue(sdk.getFirmwareModule().readFirmwareVersion());
        idle(1);
        assertEquals("onFirmwareVersionRead[74.79.00.EF, true, true, true, true, true, true, true]", events.get(0));

        // reconnecting, once stopped, leaves a dropped link down
        sdk.getBLEModule().startReConnect(StandInWatch.ADDRESS);
        sdk.getBLEModule().stopReConnect();
        watch.drop();
        // Thirty idle seconds give any pending reconnect time to run; none does after
        // stopReConnect.
        idle(30);
        assertFalse(watch.connected());
        sdk.getBLEModule().startReConnect(StandInWatch.ADDRESS);
        idle(3);
        assertTrue(watch.connected());
    }
}
