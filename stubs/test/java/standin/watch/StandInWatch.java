package standin.watch;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.priterio.lm.sdk.ble.ProfitUUIDs;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

/**
 * Stand-in for the watch (a stand-in, not the real device). Under Robolectric it shows up in
 * Bluetooth LE scans as "LM-W1", offers the services of ProfitUUIDs through ShadowBluetoothGatt
 * when the phone connects, and speaks the byte layout that BLEManager's comment describes. It
 * keeps what the phone wrote and sends what a watch sends; its answers reach the phone when
 * the main looper is idled.
 */
public class StandInWatch {
    /** The name scans show. */
    public static final String NAME = "LM-W1";
    /** The watch's Bluetooth address. */
    public static final String ADDRESS = "C0:FF:EE:00:00:01";
    /** The signal strength scans and RSSI reads show. */
    public static final int RSSI = -58;
    /** Bytes of a watch face the watch takes before it asks for more. */
    private static final int WINDOW = 256;
    private static final UUID CCCD = ProfitUUIDs.PROFIT_CONFIGURATION;
    private static final String[] TESTS = {"", "heart", "pressure", "oxygen", "temperature"};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BluetoothDevice device;
    private BluetoothGatt gatt;
    private BluetoothGattCallback phone;
    private BluetoothGattService service, faceService;

    private String version = "74.79.00.EF";
    private int flags = 0x7F, battery = 80, charging, state, steps;
    private final List<byte[]> records = new ArrayList<>();

    private int[] profile, sedentary, display, alarms, time;
    private Boolean vibrate, lostProtect;
    private String password, call, sms, app;
    private int appIndex, finds, resets, restores, syncs;
    private boolean shutterMode, stalled;
    private byte[] medicine;
    private final Map<Integer, String[]> contacts = new TreeMap<>();
    private final Map<Integer, String> alarmNames = new TreeMap<>();
    private final Map<Integer, int[]> alarmTimes = new TreeMap<>();
    private final Set<String> tests = new TreeSet<>();
    private final List<byte[]> weather = new ArrayList<>();
    private final List<byte[]> faces = new ArrayList<>();
    private byte[] face, speed = new byte[2];
    private int faceAt, faceEnd, mtu;
    private ByteArrayOutputStream ota;
    private int otaNext;
    private volatile byte[] firmware;

    private StandInWatch(BluetoothDevice device) {
        this.device = device;
    }

    /** Puts a watch in range: Bluetooth on, scans find the watch, connecting to it reaches it. */
    public static StandInWatch install(Context context) {
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName(NAME);
        StandInWatch watch = new StandInWatch(device);
        shadowOf(device).setGattConnectionInterceptor(watch::onConnect);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, RSSI, SystemClock.elapsedRealtimeNanos()));
        return watch;
    }

    /** The watch as a Bluetooth device. */
    public BluetoothDevice device() {
        return device;
    }

    /** Whether the phone is connected. */
    public boolean connected() {
        return gatt != null;
    }

    /** Sets the firmware version (four hex pairs) and the capability flags (bit 0 the first). */
    public void setVersion(String version, int flags) {
        this.version = version;
        this.flags = flags;
        readable();
    }

    /** Sets the battery and tells the phone, if it asked to be told. */
    public void setBattery(int level, boolean charging) {
        battery = level;
        this.charging = charging ? 1 : 0;
        readable();
        send(ProfitUUIDs.PROFIT_BATTERY, bytes(level, this.charging));
    }

    /** Drops the link, as when the watch goes out of range. */
    public void drop() {
        if (gatt != null) shadowOf(gatt).notifyDisconnection(ADDRESS);
    }

    /** Counts steps and sends the live state and steps. */
    public void pushSteps(int state, int steps) {
        this.state = state;
        this.steps = steps;
        send(ProfitUUIDs.PROFIT_REALTIME, cat(bytes(0x41, state), u32(steps)));
    }

    /** Sends a heart rate result. */
    public void pushHeartRate(int rate) {
        send(ProfitUUIDs.PROFIT_REALTIME, bytes(0x42, rate));
    }

    /** Sends a blood pressure result. */
    public void pushBloodPressure(int systolic, int diastolic) {
        send(ProfitUUIDs.PROFIT_REALTIME, bytes(0x43, systolic, diastolic));
    }

    /** Sends an SpO2 result. */
    public void pushOxygen(int spo2) {
        send(ProfitUUIDs.PROFIT_REALTIME, bytes(0x44, spo2));
    }

    /** Sends a temperature result in degrees C (to a tenth). */
    public void pushTemperature(float celsius) {
        int t = Math.round(celsius * 10);
        send(ProfitUUIDs.PROFIT_REALTIME, bytes(0x45, t, t >> 8));
    }

    /** The wearer asks the watch to ring the phone. */
    public void findPhone() {
        send(ProfitUUIDs.PROFIT_REALTIME, bytes(0x46));
    }

    /** The wearer presses the shutter. */
    public void shutter() {
        send(ProfitUUIDs.PROFIT_REALTIME, bytes(0x47));
    }

    /** The watch's sedentary alert goes off. */
    public void sedentaryAlert() {
        send(ProfitUUIDs.PROFIT_REALTIME, bytes(0x48));
    }

    /** The wearer presses a music key: 1 play/pause, 2 previous, 3 next. */
    public void musicKey(int key) {
        send(ProfitUUIDs.PROFIT_REALTIME, bytes(0x49, key));
    }

    /** From now on the watch leaves the phone's asks for its stored records unanswered. */
    public void stallSync() {
        stalled = true;
    }

    /** Stores a step/sleep record (state 3 deep, 4 awake, 5 light sleep) for the next sync. */
    public void storeSteps(int state, int steps, long millis) {
        records.add(cat(cat(bytes(0x01, state), u32(steps)), u32(millis / 1000)));
    }

    /** Stores a heart rate record for the next sync. */
    public void storeHeartRate(int rate, long millis) {
        records.add(cat(bytes(0x02, rate), u32(millis / 1000)));
    }

    /** Stores a blood pressure record for the next sync. */
    public void storeBloodPressure(int systolic, int diastolic, long millis) {
        records.add(cat(bytes(0x03, systolic, diastolic), u32(millis / 1000)));
    }

    /** Stores an SpO2 record for the next sync. */
    public void storeOxygen(int spo2, long millis) {
        records.add(cat(bytes(0x04, spo2), u32(millis / 1000)));
    }

    /** The last profile: gender, age, height, weight, posture, unit, target steps; null before. */
    public int[] profile() {
        return profile;
    }

    /** The last sedentary setting: on (1/0), minutes; null before. */
    public int[] sedentary() {
        return sedentary;
    }

    /** The last vibrate setting; null before. */
    public Boolean vibrate() {
        return vibrate;
    }

    /** The last lost-protect setting; null before. */
    public Boolean lostProtect() {
        return lostProtect;
    }

    /** The last display setting, ten 0/1 fields in setDisplay's order (lift is the 7th). */
    public int[] display() {
        return display;
    }

    /** The three alarm slots: on (1/0), hour, minute, repeat, each in turn; null before. */
    public int[] alarms() {
        return alarms;
    }

    /** The watch's clock as last set: year, month (1..12), day, hour, minute, second. */
    public int[] time() {
        return time;
    }

    /** Named alarms by number. */
    public Map<Integer, String> alarmNames() {
        return alarmNames;
    }

    /** Named alarms' times by number: on (1/0), hour, minute, repeat. */
    public Map<Integer, int[]> alarmTimes() {
        return alarmTimes;
    }

    /** The last medicine reminders, as MSSDK packed them. */
    public byte[] medicine() {
        return medicine;
    }

    /** The password set on the watch; null when none. */
    public String password() {
        return password;
    }

    /** The phone book by slot: name, number. */
    public Map<Integer, String[]> contacts() {
        return contacts;
    }

    /** The number of the incoming call shown; null when none. */
    public String call() {
        return call;
    }

    /** The last SMS shown. */
    public String sms() {
        return sms;
    }

    /** The last app notification shown. */
    public String app() {
        return app;
    }

    /** The app index (1..7) of the last app notification. */
    public int appIndex() {
        return appIndex;
    }

    /** The tests running: "heart", "pressure", "oxygen", "temperature". */
    public Set<String> tests() {
        return tests;
    }

    /** Whether the watch is in shutter mode (the remote camera is open). */
    public boolean shutterMode() {
        return shutterMode;
    }

    /** How often the phone asked the watch to ring. */
    public int finds() {
        return finds;
    }

    /** How often the watch was reset to factory settings. */
    public int resets() {
        return resets;
    }

    /** How often the phone asked the watch to restore. */
    public int restores() {
        return restores;
    }

    /** How often the phone asked for the stored records. */
    public int syncs() {
        return syncs;
    }

    /** The weather packets received, in order. */
    public List<byte[]> weather() {
        return weather;
    }

    /** The watch faces received whole, in order. */
    public List<byte[]> faces() {
        return faces;
    }

    /** The last firmware received whole (its last block padded with 0xFF); null before. */
    public byte[] firmware() {
        return firmware;
    }

    private void onConnect(BluetoothGatt g) {
        ShadowBluetoothGatt shadow = shadowOf(g);
        BluetoothGattCallback callback = shadow.getGattCallback();
        service = service(ProfitUUIDs.PROFIT_SERVICE, ProfitUUIDs.PROFIT_USER, ProfitUUIDs.PROFIT_DEVICE,
                ProfitUUIDs.PROFIT_BATTERY, ProfitUUIDs.PROFIT_REALTIME, ProfitUUIDs.PROFIT_SYNC, ProfitUUIDs.PROFIT_CONTROL);
        faceService = service(ProfitUUIDs.MAXSCEND_OTA_SERVICE, ProfitUUIDs.MAXSCEND_OTA_DATA, ProfitUUIDs.MAXSCEND_OTA_CMD);
        readable();
        for (BluetoothGattService s : Arrays.asList(service, faceService,
                service(ProfitUUIDs.OTA_SERVICE, ProfitUUIDs.OTA_CHARACTERISTIC))) {
            shadow.addDiscoverableService(s);
            for (BluetoothGattCharacteristic c : s.getCharacteristics()) shadow.allowCharacteristicNotification(c);
        }
        shadow.setGattCallback(new Link(callback));
        shadow.setRssi(RSSI);
        handler.post(() -> {
            gatt = g;
            phone = callback;
            shadow.notifyConnection(ADDRESS);
        });
    }

    /** Puts the version with its flags, and the battery, where the phone reads them. */
    private void readable() {
        if (service == null) return;
        String[] v = version.split("\\.");
        service.getCharacteristic(ProfitUUIDs.PROFIT_DEVICE).setValue(bytes(Integer.parseInt(v[0], 16),
                Integer.parseInt(v[1], 16), Integer.parseInt(v[2], 16), Integer.parseInt(v[3], 16), flags));
        service.getCharacteristic(ProfitUUIDs.PROFIT_BATTERY).setValue(bytes(battery, charging));
    }

    private static BluetoothGattService service(UUID uuid, UUID... characteristics) {
        BluetoothGattService s = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (UUID u : characteristics) {
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(u,
                    BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                            | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
            c.addDescriptor(new BluetoothGattDescriptor(CCCD,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            s.addCharacteristic(c);
        }
        return s;
    }

    /** Sends value on the characteristic uuid, if the phone turned its notifications on. */
    private void send(UUID uuid, byte[] value) {
        handler.post(() -> {
            BluetoothGattService s = uuid.equals(ProfitUUIDs.MAXSCEND_OTA_CMD) ? faceService : service;
            BluetoothGattCharacteristic c = s == null ? null : s.getCharacteristic(uuid);
            if (gatt == null || c == null
                    || !Arrays.equals(c.getDescriptor(CCCD).getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                return;
            }
            c.setValue(value);
            phone.onCharacteristicChanged(gatt, c);
        });
    }

    /**
     * The phone's side of the link. Like a real one it takes one read or write at a time: one
     * started before the last was answered never reaches the watch. The watch sees each write as
     * it arrives; the answers reach the phone through the main looper, while the link is up.
     */
    private class Link extends BluetoothGattCallback {
        private final BluetoothGattCallback callback;
        private boolean busy;

        Link(BluetoothGattCallback callback) {
            this.callback = callback;
        }

        private synchronized boolean take() {
            if (busy) return false;
            busy = true;
            return true;
        }

        private void answer(BluetoothGatt g, Runnable answer) {
            handler.post(() -> {
                synchronized (this) {
                    busy = false;
                }
                if (g == gatt) answer.run();
            });
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothGatt.STATE_DISCONNECTED && g == gatt) gatt = null;
            callback.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            callback.onMtuChanged(g, mtu, status);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            callback.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            if (take()) answer(g, () -> callback.onCharacteristicRead(g, c, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            if (!take()) return;
            // the write is answered before anything the watch sends in reply
            answer(g, () -> callback.onCharacteristicWrite(g, c, status));
            onWrite(c.getUuid(), c.getValue().clone());
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            if (take()) answer(g, () -> callback.onDescriptorWrite(g, d, status));
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            callback.onReadRemoteRssi(g, rssi, status);
        }
    }

    private void onWrite(UUID uuid, byte[] v) {
        if (uuid.equals(ProfitUUIDs.MAXSCEND_OTA_DATA)) {
            face(v);
        } else if (uuid.equals(ProfitUUIDs.OTA_CHARACTERISTIC)) {
            ota(v);
        } else if (uuid.equals(ProfitUUIDs.PROFIT_CONTROL) && (v[0] & 0xFF) == 0xF1) {
            weather.add(v.clone());
        } else {
            command(v);
        }
    }

    private void command(byte[] v) {
        switch (v[0]) {
            case 0x01:
                profile = ints(v, 1, 7);
                profile[6] |= (v[8] & 0xFF) << 8;
                break;
            case 0x02:
                sedentary = ints(v, 1, 2);
                break;
            case 0x03:
                vibrate = v[1] != 0;
                break;
            case 0x04:
                lostProtect = v[1] != 0;
                break;
            case 0x05:
                display = ints(v, 1, 10);
                break;
            case 0x06:
                alarms = ints(v, 1, 12);
                break;
            case 0x07:
                time = ints(v, 1, 6);
                time[0] += 2000;
                break;
            case 0x08:
                alarmNames.put(v[1] & 0xFF, text(v, 2));
                send(ProfitUUIDs.PROFIT_USER, bytes(0x08, 1));
                break;
            case 0x09:
                alarmTimes.put(v[1] & 0xFF, ints(v, 2, 4));
                send(ProfitUUIDs.PROFIT_USER, bytes(0x09, 1));
                break;
            case 0x0A:
                medicine = Arrays.copyOfRange(v, 1, v.length);
                send(ProfitUUIDs.PROFIT_USER, bytes(0x0A, 1));
                break;
            case 0x0B:
                password(v[1], new String(v, 3, v[2], StandardCharsets.US_ASCII),
                        new String(v, 3 + v[2], v.length - 3 - v[2], StandardCharsets.US_ASCII));
                break;
            case 0x0C:
                contacts.put(v[1] & 0xFF, new String[]{new String(v, 3, v[2] & 0xFF, StandardCharsets.UTF_16LE),
                        new String(v, 3 + (v[2] & 0xFF), v.length - 3 - (v[2] & 0xFF), StandardCharsets.US_ASCII)});
                break;
            case 0x0D:
                contacts.remove(v[1] & 0xFF);
                break;
            case 0x21:
                finds++;
                break;
            case 0x22:
                call = text(v, 2);
                break;
            case 0x23:
                call = null;
                break;
            case 0x24:
                sms = text(v, 1);
                break;
            case 0x25:
                appIndex = v[1];
                app = text(v, 2);
                break;
            case 0x26:
                if (v[2] != 0) tests.add(TESTS[v[1]]);
                else tests.remove(TESTS[v[1]]);
                break;
            case 0x27:
                shutterMode = v[1] != 0;
                break;
            case 0x28:
                resets++;
                records.clear();
                contacts.clear();
                break;
            case 0x29:
                restores++;
                break;
            case 0x31:
                if (!stalled) sync();
                break;
        }
    }

    /** Actions 0 initial, 1 modify, 2 cancel (each needs the password set), 3 reset. */
    private void password(int action, String first, String second) {
        if (action == 0 && password == null) password = first;
        else if (action == 1 && first.equals(password)) password = second;
        else if ((action == 2 && first.equals(password)) || action == 3) password = null;
    }

    /** Sends the stored records in the order stored, then the current state and the end. */
    private void sync() {
        syncs++;
        for (byte[] r : records) send(ProfitUUIDs.PROFIT_SYNC, r);
        records.clear();
        send(ProfitUUIDs.PROFIT_SYNC, bytes(0x06));
        send(ProfitUUIDs.PROFIT_SYNC, cat(cat(bytes(0x05, state), u32(steps)), u32(System.currentTimeMillis() / 1000)));
        send(ProfitUUIDs.PROFIT_SYNC, bytes(0x07));
    }

    /** UpdateImage's handshake (F0..F3), its request (F6), the face's data, and its end (F7). */
    private void face(byte[] v) {
        if (face != null && faceAt < face.length) {
            System.arraycopy(v, 0, face, faceAt, v.length);
            faceAt += v.length;
            if (faceAt == faceEnd && faceAt < face.length) window();
            return;
        }
        switch (v[0] & 0xFF) {
            case 0xF0:
                speed = Arrays.copyOfRange(v, 1, 3);
                break;
            case 0xF1:
                send(ProfitUUIDs.MAXSCEND_OTA_CMD, cat(bytes(0xF1), speed));
                break;
            case 0xF2:
                mtu = v[1] & 0xFF;
                break;
            case 0xF3:
                send(ProfitUUIDs.MAXSCEND_OTA_CMD, bytes(0xF3, mtu));
                break;
            case 0xF6:
                face = new byte[(v[7] & 0xFF) << 24 | (v[8] & 0xFF) << 16 | (v[9] & 0xFF) << 8 | (v[10] & 0xFF)];
                faceAt = 0;
                window();
                break;
            case 0xF7:
                if (face != null && faceAt == face.length) faces.add(face);
                face = null;
                break;
        }
    }

    /** Asks for the next part of the face: F6, 1, offset (4, big-endian), length (2). */
    private void window() {
        faceEnd = Math.min(face.length, faceAt + WINDOW);
        int n = faceEnd - faceAt;
        send(ProfitUUIDs.MAXSCEND_OTA_CMD, bytes(0xF6, 1, faceAt >> 24, faceAt >> 16, faceAt >> 8, faceAt, n >> 8, n));
    }

    /** 01 FF starts an update; blocks are index (2), 16 bytes, CRC (2); 02 FF last index ends it. */
    private void ota(byte[] v) {
        if (v.length == 2 && v[0] == 0x01 && v[1] == (byte) 0xFF) {
            ota = new ByteArrayOutputStream();
            otaNext = 0;
        } else if (v.length == 6 && v[0] == 0x02 && v[1] == (byte) 0xFF) {
            if (ota != null && ((v[2] & 0xFF) | (v[3] & 0xFF) << 8) + 1 == otaNext) firmware = ota.toByteArray();
            ota = null;
        } else if (ota != null && ((v[0] & 0xFF) | (v[1] & 0xFF) << 8) == otaNext) {
            ota.write(v, 2, v.length - 4);
            otaNext++;
        }
    }

    private static int[] ints(byte[] v, int from, int count) {
        int[] out = new int[count];
        for (int i = 0; i < count; i++) out[i] = v[from + i] & 0xFF;
        return out;
    }

    private static String text(byte[] v, int from) {
        return new String(v, from, v.length - from, StandardCharsets.UTF_16LE);
    }

    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) out[i] = (byte) values[i];
        return out;
    }

    private static byte[] u32(long n) {
        return bytes((int) n, (int) (n >> 8), (int) (n >> 16), (int) (n >> 24));
    }

    private static byte[] cat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}
