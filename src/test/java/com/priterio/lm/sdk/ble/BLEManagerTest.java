/*
 * Drives the BLE link end to end through MSSDK against StandInWatch. setUp installs the watch,
 * builds an MSSDK with the filter name "LM" and records every callback into events. Most tests
 * connect through connect(), which idles and clears events. They then issue commands or have the
 * watch push data, idle the main looper, and compare the watch's recorded state with the events
 * list. The tests cover scan and history sync, a burst of commands, pushed readings, drop and
 * reconnect, and watch-face and firmware transfer.
 */
package com.priterio.lm.sdk.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.priterio.lm.sdk.MSSDK;
import com.priterio.lm.sdk.definitions.MSDefinition;
import com.priterio.lm.sdk.interfaces.MSCallbacks;
import com.priterio.lm.sdk.modules.UserModule;
import com.priterio.lm.sdk.ota.OTA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Collectors;

import standin.watch.StandInWatch;

/**
 * The SDK's link driven through MSSDK and its modules, as BleServie drives it, against the
 * stand-in watch; every MSCallbacks call is recorded as "name[args]".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BLEManagerTest {
    private static final String MAC = StandInWatch.ADDRESS;
    /**
     * Filled by the proxy from setUp, and cleared by connect() and by tests between phases.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private Application app;
    private StandInWatch watch;
    private MSSDK sdk;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        watch = StandInWatch.install(app);
        sdk = new MSSDK(app);
        // The filter name "LM" keeps the Headset scan result out of the reported devices.
        sdk.setFilterName("LM");
        sdk.setMSCallbacks((MSCallbacks) Proxy.newProxyInstance(MSCallbacks.class.getClassLoader(),
                new Class<?>[]{MSCallbacks.class}, (proxy, method, args) -> {
                    // A BluetoothDevice argument is recorded by its name, so the scan event reads
                    // LM-W1. Other arguments are joined by String.valueOf as "[a, b]", and a
                    // callback without arguments is recorded by its name alone.
                    events.add(method.getName() + (args == null ? "" : Arrays.stream(args)
                            .map(a -> a instanceof BluetoothDevice ? ((BluetoothDevice) a).getName() : String.valueOf(a))
                            .collect(Collectors.joining(", ", "[", "]"))));
                    return null;
                }));
    }

    private void idle() {
        // Three seconds of main-looper time, in which due delayed tasks run; this is enough here
        // for a connect and its sync.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private void connect() {
        sdk.getBLEModule().connect(MAC);
        idle();
        // Clearing here leaves each test only the callbacks produced by its own calls.
        events.clear();
    }

    @Test
    public void scanConnectAndSyncTheStoredRecords() {
        // A second device, named Headset, is added to the scan results; the expected scan events
        // show that it is filtered out.
        BluetoothDevice other = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C0:FF:EE:00:00:02");
        shadowOf(other).setName("Headset");
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).addScanResult(new ScanResult(other, null, -70, 0));
        // past 2^31 seconds, 65535 steps and a signed byte: where the record parsing can break
        long night = 2240000000000L;
        watch.storeSteps(3, 70000, night);
        watch.storeSteps(5, 70010, night + 600000);
        watch.storeHeartRate(180, night);
        watch.storeBloodPressure(140, 90, night);
        watch.storeOxygen(98, night);
        watch.pushSteps(0, 1234);
        // The seven booleans of the expected firmware event follow the bits of 0b1011000 from the
        // lowest up: bits 3, 4 and 6 are set and the rest are clear.
        watch.setVersion("74.79.00.EF", 0b1011000);

        assertTrue(sdk.getBLEModule().scan(MSDefinition.SCAN_PERIOD_DEFAULT));
        assertEquals(Collections.singletonList("onDeviceScanned[LM-W1, -58]"), events);
        events.clear();
        // Connects with the watch's BluetoothDevice; connect() passes the address instead.
        sdk.getBLEModule().connect(watch.device());
        idle();

        // 2 is the state reported by onConnectionStateChanged[2]; after a drop it reads 0.
        assertEquals(2, sdk.getBLEModule().getConnectionState());
        assertEquals("74.79.00.EF", BLEManager.mVersion);
        // The expected order is connection, service discovery and firmware version. Then come the
        // stored histories by kind, the end of the heart-rate and pressure histories, the current
        // state, and finally onSyncEnd.
        assertEquals(Arrays.asList("onConnectionStateChanged[2]", "onServicesDiscovered[0, true]",
                "onFirmwareVersionRead[74.79.00.EF, false, false, false, true, true, false, true]",
                "onSyncHistories[" + MAC + ", 3, 70000, 2240000000000]",
                "onSyncHistories[" + MAC + ", 5, 70010, 2240000600000]",
                "onHrSyncHistories[" + MAC + ", 180, 2240000000000]",
                "onBpSyncHistories[" + MAC + ", 140, 90, 2240000000000]",
                "onBloodOxygenHistories[" + MAC + ", 98, 2240000000000]",
                "onHrBpSyncEnd"), events.subList(0, 9));
        // Only the start is fixed, since the test does not set the trailing argument of
        // onSyncCurrentState.
        assertTrue(events.get(9), events.get(9).startsWith("onSyncCurrentState[" + MAC + ", 0, 1234, "));
        assertEquals("onSyncEnd", events.get(10));
        assertEquals(11, events.size());
    }

    @Test
    public void commandsFollowingEachOtherAllReachTheWatch() {
        connect();
        UserModule user = sdk.getUserModule();
        // Every command below is issued before the looper runs, so the checks show that writes
        // issued back to back all arrive.
        user.setProfile(1, 30, 175, 200, 0, 0, 12000);
        user.setSedentary(true, 90);
        user.setVibrate(false);
        user.setLostProtect(true);
        user.setDisplay(1, 1, 1, 1, 1, 1, 0, 1, 0, 1);
        user.setSmartAlarm(true, 7, 30, (byte) 0x3E, false, 0, 0, (byte) 0, true, 22, 5, (byte) 0x41);
        user.setTime();
        user.setIncomingOn("10086", 1);
        user.setSMSNotify("Ann: 你好");
        user.setOtherAppNotify(MSDefinition.OTHER_APP_FACEBOOK, "Bob: hi");
        user.setHeartRateTest(true);
        user.setTmpTest(true);
        user.setBloodPressureTest(true);
        user.setBloodPressureTest(false);
        user.setSelfieDetection(true);
        user.findWristband();
        user.setInitialPwd("1234");
        user.setModifyPwd("1234", "5678");
        sdk.setContact("Ann", "555-01", 2);
        sdk.setContact("Bob", "555-02", 3);
        sdk.deleteContact(2);
        HashMap<String, Object> alarm = new HashMap<>();
        alarm.put(MSDefinition.VAST_ALARM_NUMBER, 4);
        alarm.put(MSDefinition.VAST_ALARM_NAME, "Pills");
        alarm.put(MSDefinition.VAST_ALARM_ENABLED, true);
        alarm.put(MSDefinition.VAST_ALARM_HOUR, 8);
        alarm.put(MSDefinition.VAST_ALARM_MINUTE, 15);
        alarm.put(MSDefinition.VAST_ALARM_REPEAT, (byte) 0x7F);
        user.setVastAlarmName(new ArrayList<>(Collections.singletonList(alarm)));
        user.setVastAlarmTime(new ArrayList<>(Collections.singletonList(alarm)));
        user.setMedicineAlarm(new byte[]{1, 0, 9});
        // Five raw frames with the F1 04 00 head that WeatherModel.toBytes writes. Byte 3 holds i,
        // and the check below reads it back from each stored frame.
        for (int i = 0; i < 5; i++) sdk.writeValue(new byte[]{(byte) 0xF1, 0x04, 0, (byte) i, 5});
        sdk.getBLEModule().setBatteryNotification(true);
        sdk.getFirmwareModule().readBatteryLevel();
        sdk.getBLEModule().getDeviceRSSI();
        idle();

        assertArrayEquals(new int[]{1, 30, 175, 200, 0, 0, 12000}, watch.profile());
        assertArrayEquals(new int[]{1, 90}, watch.sedentary());
        assertFalse(watch.vibrate());
        assertTrue(watch.lostProtect());
        assertArrayEquals(new int[]{1, 1, 1, 1, 1, 1, 0, 1, 0, 1}, watch.display());
        assertArrayEquals(new int[]{1, 7, 30, 0x3E, 0, 0, 0, 0, 1, 22, 5, 0x41}, watch.alarms());
        // Only the year is compared, since the time sent comes from the phone's clock.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), watch.time()[0]);
        assertEquals("10086", watch.call());
        assertEquals("Ann: 你好", watch.sms());
        assertEquals("Bob: hi", watch.app());
        assertEquals(MSDefinition.OTHER_APP_FACEBOOK, watch.appIndex());
        // Blood-pressure testing was turned on and then off, so only heart and temperature remain.
        assertEquals("[heart, temperature]", watch.tests().toString());
        assertTrue(watch.shutterMode());
        assertEquals(1, watch.finds());
        // setModifyPwd was given the matching old password, so 5678 replaced 1234.
        assertEquals("5678", watch.password());
        // Contact 2 was deleted, so only contact 3 remains.
        assertEquals(Collections.singleton(3), watch.contacts().keySet());
        assertArrayEquals(new String[]{"Bob", "555-02"}, watch.contacts().get(3));
        assertEquals("Pills", watch.alarmNames().get(4));
        assertArrayEquals(new int[]{1, 8, 15, 0x7F}, watch.alarmTimes().get(4));
        assertArrayEquals(new byte[]{1, 0, 9}, watch.medicine());
        assertEquals(5, watch.weather().size());
        for (int i = 0; i < 5; i++) assertEquals(i, watch.weather().get(i)[3]);
        // The events are compared as sets because their order is not fixed; commands without a
        // result callback add nothing.
        assertEquals(new TreeSet<>(Arrays.asList("onVastAlarmNameSet[true]", "onVastAlarmTimeSet[true]",
                "onMedicineSet[true]", "onBatteryRead[80, 0]", "onRSSIRead[-58]")), new TreeSet<>(events));

        events.clear();
        watch.setBattery(55, true);
        user.setIncomingOff();
        sdk.getFirmwareModule().reset();
        idle();
        // The second argument follows the charging flag: 0 for the watch's earlier reading, 1
        // after setBattery(55, true).
        assertEquals(Collections.singletonList("onBatteryRead[55, 1]"), events);
        assertNull(watch.call());
        assertEquals(1, watch.resets());
    }

    @Test
    public void watchEventsReachTheApp() {
        connect();
        watch.pushSteps(0, 4321);
        watch.pushHeartRate(150);
        watch.pushBloodPressure(135, 85);
        watch.pushOxygen(97);
        watch.pushTemperature(36.6f);
        watch.findPhone();
        watch.shutter();
        watch.sedentaryAlert();
        watch.musicKey(MusicManager.PLAY_NEXT);
        idle();

        assertEquals(Arrays.asList("onStateAndStepsChanged[0, 4321]", "onHeartRateChanged[150]",
                "onBloodPressureChanged[135, 85]", "onBloodOxygen[97]"), events.subList(0, 4));
        // Only the prefix is fixed, since the test does not set the second argument of
        // doTmpValueChanged.
        assertTrue(events.get(4), events.get(4).startsWith("doTmpValueChanged[36.6, "));
        assertEquals(Arrays.asList("onFindPhone", "onSelfieChanged", "onSedentaryChanged"), events.subList(5, 8));
        List<KeyEvent> keys = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getDispatchedMediaKeyEvents();
        // One music key gives two key events, a press and a release, and the first carries
        // KEYCODE_MEDIA_NEXT.
        assertEquals(2, keys.size());
        assertEquals(KeyEvent.KEYCODE_MEDIA_NEXT, keys.get(0).getKeyCode());
    }

    @Test
    public void aDropIsReportedAndReconnectingSyncsAgain() {
        connect();
        // faceEnded[0] marks that updateEnd was called, and faceEnded[1] holds the result it
        // passed.
        boolean[] faceEnded = new boolean[2];
        UpdateImage.updateImage.setCallback(callback(faceEnded));
        watch.drop();
        idle();

        assertEquals(Collections.singletonList("onConnectionStateChanged[0]"), events);
        assertEquals(0, sdk.getBLEModule().getConnectionState());
        // The device stays recorded after the drop, and the same address is handed to
        // startReConnect below.
        assertEquals(MAC, sdk.getBLEModule().getConnectedDevice().getAddress());
        assertTrue(faceEnded[0]);
        assertFalse(faceEnded[1]);

        sdk.getBLEModule().startReConnect(MAC);
        idle();
        assertTrue(watch.connected());
        // One sync per connection, so reconnecting syncs again.
        assertEquals(2, watch.syncs());
        sdk.getBLEModule().disconnect();
        // Ten times the usual idle, so a reconnect left pending by disconnect would have had time
        // to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(watch.connected());
    }

    @Test
    public void aWatchFaceReachesTheWatch() {
        connect();
        byte[] face = new byte[600];
        // The values i * 7, cut to a byte, vary along the file, so a misplaced or repeated packet
        // would change the compared bytes.
        for (int i = 0; i < face.length; i++) face[i] = (byte) (i * 7);
        boolean[] ended = new boolean[2];
        UpdateImage.updateImage.setBinData(face, (byte) 0x03);
        UpdateImage.updateImage.setCallback(callback(ended));
        sdk.setUpdateImage();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        assertTrue(ended[0]);
        assertTrue(ended[1]);
        assertEquals(1, watch.faces().size());
        assertArrayEquals(face, watch.faces().get(0));
        assertFalse(UpdateImage.updateImage.getIsUpdate());
    }

    /** Records into ended: whether updateEnd came, and its result. */
    private static UpdateCallback callback(boolean[] ended) {
        // The anonymous class writes into the array it is handed, which is how it passes results
        // back to the test.
        return new UpdateCallback() {
            @Override
            public void percent(float value) {
            }

            @Override
            public void updateEnd(boolean isSuccess) {
                ended[0] = true;
                ended[1] = isSuccess;
            }
        };
    }

    @Test
    public void firmwareBlocksReachTheWatch() throws Exception {
        connect();
        byte[] firmware = new byte[100];
        for (int i = 0; i < firmware.length; i++) firmware[i] = (byte) (i + 1);
        // ota is a private field of MSSDK; reflection sets the firmware bytes on it directly.
        Field ota = MSSDK.class.getDeclaredField("ota");
        ota.setAccessible(true);
        ((OTA) ota.get(sdk)).setFile(firmware);

        assertTrue(sdk.getOTAModule().startOTA());
        // The loop runs the looper's ready tasks and sleeps 10 ms at a time, up to 1000 times
        // (about 10 s), until onOTAEnd is recorded.
        for (int i = 0; i < 1000 && !events.contains("onOTAEnd"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        // The watch receives the 100 bytes padded with 0xFF to 112, seven blocks of 16, which
        // matches the seven onOTAProcess events checked below.
        byte[] padded = Arrays.copyOf(firmware, 112);
        Arrays.fill(padded, 100, 112, (byte) 0xFF);
        assertArrayEquals(padded, watch.firmware());
        assertEquals("onOTAStart", events.get(0));
        assertEquals(Collections.nCopies(7, "onOTAProcess"), events.subList(1, 8));
        assertEquals("onOTAEnd", events.get(8));
    }
}
