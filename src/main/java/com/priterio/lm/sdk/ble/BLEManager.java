package com.priterio.lm.sdk.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.priterio.lm.sdk.definitions.MSDefinition;
import com.priterio.lm.sdk.interfaces.InternalCallbacks;
import com.priterio.lm.sdk.utils.Func;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's one link to the watch over Bluetooth LE. GATT operations run one at a time from a
 * queue; what the watch sends is handed to InternalCallbacks on the main thread.
 * <p>
 * Byte layout: the first byte names the command, numbers are little-endian, text is UTF-16LE.
 * <ul>
 * <li>PROFIT_USER, written: 01 profile (gender, age, height, weight, posture, unit, target:2),
 * 02 sedentary (on, minutes), 03 vibrate (on), 04 lost protect (on), 05 display (ten 0/1),
 * 06 alarms (three times on, hour, minute, repeat), 07 time (year - 2000, month 1..12, day,
 * hour, minute, second), 08 alarm name (number, text), 09 alarm time (number, on, hour, minute,
 * repeat), 0A medicine (the bytes as given), 0B password (action, length of the first, first,
 * second; ASCII), 0C contact (slot, name length, name, number in ASCII), 0D delete contact
 * (slot). Notified: 08, 09, 0A followed by 1 when the watch took it, else 0.</li>
 * <li>PROFIT_CONTROL, written: 21 find the watch, 22 incoming call (icon, number), 23 call
 * over, 24 SMS (text), 25 app notification (app 1..7, text), 26 test (1 heart rate, 2 blood
 * pressure, 3 SpO2, 4 temperature; on), 27 shutter mode (on), 28 factory reset, 29 restore;
 * weather packets (F1 ...) as they are.</li>
 * <li>PROFIT_DEVICE, read: version (4 bytes), capability flags (bit 0 is the first).
 * PROFIT_BATTERY, read and notified: level, charging.</li>
 * <li>PROFIT_SYNC, written: 31 asks for the stored records. Notified: 01 step/sleep record
 * (state, steps:4, seconds:4), 02 heart rate (rate, seconds:4), 03 blood pressure (systolic,
 * diastolic, seconds:4), 04 SpO2 (value, seconds:4), 05 current state (state, steps:4,
 * seconds:4), 06 heart rate and pressure done, 07 all done.</li>
 * <li>PROFIT_REALTIME, notified: 41 steps (state, steps:4), 42 heart rate, 43 blood pressure
 * (systolic, diastolic), 44 SpO2, 45 temperature (tenths of a degree C, signed:2), 46 find the
 * phone, 47 shutter, 48 sedentary alert, 49 music key (MusicManager's 1, 2, 3).</li>
 * <li>Watch faces: UpdateImage's F0..F7 over MAXSCEND_OTA_DATA, the watch's replies on
 * MAXSCEND_OTA_CMD. Firmware: OTA_CHARACTERISTIC, 01 FF starts it, then OTA's blocks and end
 * command.</li>
 * </ul>
 */
public class BLEManager {
    private static final String TAG = "BLEManager";
    private static final int MTU = 247;
    private static final int MAX_TEXT = 240;
    private static final long OP_TIMEOUT = 5000;
    private static final long RECONNECT_PERIOD = 10000;

    /**
     * The connected watch's firmware version, four hex pairs such as 74.79.00.EF.
     */
    public static String mVersion = "";

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private InternalCallbacks mCallback;
    private String mFilter;
    private BluetoothLeScanner mScanner;
    private BluetoothDevice mDevice;
    private volatile BluetoothGatt mGatt;
    private volatile int mState = BluetoothProfile.STATE_DISCONNECTED;
    private String mReconnect;
    private final ArrayDeque<Op> mQueue = new ArrayDeque<>();
    private Op mCurrent;

    /**
     * One GATT operation: a write (value set), a read (no value) or a descriptor write.
     */
    private static class Op {
        final BluetoothGattCharacteristic characteristic;
        final BluetoothGattDescriptor descriptor;
        final byte[] value;
        final CountDownLatch done = new CountDownLatch(1);
        boolean ok;

        Op(BluetoothGattCharacteristic characteristic, BluetoothGattDescriptor descriptor, byte[] value) {
            this.characteristic = characteristic;
            this.descriptor = descriptor;
            this.value = value;
        }
    }

    /**
     * Also creates UpdateImage.updateImage, which the dial screens use before any send.
     */
    public BLEManager(Context context) {
        mContext = context;
        new UpdateImage();
    }

    public void setCallback(InternalCallbacks callback) {
        mCallback = callback;
    }

    /**
     * Only watches whose name contains name are reported by scan.
     */
    public void setFilterDevice(String name) {
        mFilter = name;
    }

    public static byte[] concatByteArrays(byte[] a, byte[] b) {
        return Func.concatByteArrays(a, b);
    }

    private BluetoothAdapter adapter() {
        return ((BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /**
     * Scans for period seconds, reporting each matching watch through doDeviceScanned.
     */
    public boolean scan(long period) {
        BluetoothAdapter adapter = adapter();
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) return false;
        stopScan();
        mScanner = scanner;
        scanner.startScan(mScanCallback);
        mHandler.postDelayed(mStopScan, period * 1000);
        return true;
    }

    public void stopScan() {
        mHandler.removeCallbacks(mStopScan);
        if (mScanner != null) mScanner.stopScan(mScanCallback);
        mScanner = null;
    }

    private final Runnable mStopScan = this::stopScan;

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            String name = result.getDevice().getName();
            if (mFilter == null || (name != null && name.contains(mFilter))) {
                mCallback.doDeviceScanned(result.getDevice(), result.getRssi());
            }
        }
    };

    public void connect(String address) {
        BluetoothAdapter adapter = adapter();
        if (adapter != null && BluetoothAdapter.checkBluetoothAddress(address)) {
            connect(adapter.getRemoteDevice(address));
        }
    }

    /**
     * Any earlier link is closed first.
     */
    public void connect(BluetoothDevice device) {
        BluetoothGatt old = mGatt;
        if (old != null) old.close();
        clearQueue();
        mDevice = device;
        mState = BluetoothProfile.STATE_CONNECTING;
        mGatt = device.connectGatt(mContext, false, mGattCallback, BluetoothDevice.TRANSPORT_LE);
    }

    /**
     * Also ends startReConnect's attempts.
     */
    public void disconnect() {
        stopReConnect();
        BluetoothGatt gatt = mGatt;
        if (gatt != null) gatt.disconnect();
    }

    /**
     * A BluetoothProfile state: 2 (STATE_CONNECTED) while the link is up.
     */
    public int getConnectionState() {
        return mState;
    }

    /**
     * The watch of the link, kept after it drops.
     */
    public BluetoothDevice getConnectedDevice() {
        return mDevice;
    }

    public boolean getBondState() {
        return mDevice != null && mDevice.getBondState() == BluetoothDevice.BOND_BONDED;
    }

    /**
     * The value comes back through doRSSIRead.
     */
    public boolean getDeviceRSSI() {
        BluetoothGatt gatt = mGatt;
        return gatt != null && gatt.readRemoteRssi();
    }

    /**
     * Runs the steps after connecting again: services, notifications, version, records.
     */
    public void startConnectionFlow() {
        BluetoothGatt gatt = mGatt;
        if (gatt != null) gatt.discoverServices();
    }

    /**
     * Connects to address whenever the link is down, until stopReConnect or disconnect.
     */
    public void startReConnect(String address) {
        mReconnect = address;
        mHandler.removeCallbacks(mReconnectRunnable);
        mHandler.post(mReconnectRunnable);
    }

    public void stopReConnect() {
        mReconnect = null;
        mHandler.removeCallbacks(mReconnectRunnable);
    }

    private final Runnable mReconnectRunnable = new Runnable() {
        @Override
        public void run() {
            if (mReconnect == null) return;
            if (mState == BluetoothProfile.STATE_DISCONNECTED) connect(mReconnect);
            mHandler.postDelayed(this, RECONNECT_PERIOD);
        }
    };

    /**
     * Asks the watch for its stored records; they come back through the history callbacks,
     * then doSyncEnd.
     */
    public boolean requestSync() {
        if (!write(ProfitUUIDs.PROFIT_SYNC, 0x31)) return false;
        mHandler.post(() -> mCallback.onStartSync());
        return true;
    }

    public boolean setBatteryNotification(boolean enable) {
        return notification(characteristic(ProfitUUIDs.PROFIT_SERVICE, ProfitUUIDs.PROFIT_BATTERY), enable);
    }

    /**
     * The version and its flags come back through doFirmwareVersionRead, then the records are
     * asked for.
     */
    public boolean readFirmwareVersion() {
        return enqueue(characteristic(ProfitUUIDs.PROFIT_SERVICE, ProfitUUIDs.PROFIT_DEVICE), null, null) != null;
    }

    public boolean readBatteryLevel() {
        return enqueue(characteristic(ProfitUUIDs.PROFIT_SERVICE, ProfitUUIDs.PROFIT_BATTERY), null, null) != null;
    }

    public boolean restoreWristband() {
        return control(0x29);
    }

    /**
     * Factory reset.
     */
    public boolean reset() {
        return control(0x28);
    }

    public boolean setProfile(int gender, int age, int height, int weight, int posture, int unit, int target) {
        return write(ProfitUUIDs.PROFIT_USER, 0x01, gender, age, height, weight, posture, unit, target, target >> 8);
    }

    public boolean setSedentary(boolean enable, int minutes) {
        return write(ProfitUUIDs.PROFIT_USER, 0x02, on(enable), minutes);
    }

    public boolean setVibrate(boolean enable) {
        return write(ProfitUUIDs.PROFIT_USER, 0x03, on(enable));
    }

    public boolean setLostProtect(boolean enable) {
        return write(ProfitUUIDs.PROFIT_USER, 0x04, on(enable));
    }

    public boolean setDisplay(int timeFormat, int step, int distance, int calorie, int heartrate, int battery, int lift, int rotate, int language, int bloodPressure) {
        return write(ProfitUUIDs.PROFIT_USER, 0x05, timeFormat, step, distance, calorie, heartrate, battery, lift, rotate, language, bloodPressure);
    }

    public boolean setSmartAlarm(boolean enable1, int hour1, int minute1, byte repeat1,
                                 boolean enable2, int hour2, int minute2, byte repeat2,
                                 boolean enable3, int hour3, int minute3, byte repeat3) {
        return write(ProfitUUIDs.PROFIT_USER, 0x06, on(enable1), hour1, minute1, repeat1,
                on(enable2), hour2, minute2, repeat2, on(enable3), hour3, minute3, repeat3);
    }

    /**
     * Sets the watch to the phone's clock.
     */
    public boolean setTime() {
        Calendar c = Calendar.getInstance();
        return write(ProfitUUIDs.PROFIT_USER, 0x07, c.get(Calendar.YEAR) - 2000, c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
    }

    /**
     * One command per name; the watch answers each through doVastAlarmNameSet.
     */
    public boolean setVastAlarmName(ArrayList<HashMap<String, Object>> alarmNames) {
        boolean ok = true;
        for (HashMap<String, Object> alarm : alarmNames) {
            ok &= write(ProfitUUIDs.PROFIT_USER, concatByteArrays(
                    bytes(0x08, (Integer) alarm.get(MSDefinition.VAST_ALARM_NUMBER)),
                    text((String) alarm.get(MSDefinition.VAST_ALARM_NAME))));
        }
        return ok;
    }

    /**
     * One command per alarm; the watch answers each through doVastAlarmTimeSet.
     */
    public boolean setVastAlarmTime(ArrayList<HashMap<String, Object>> alarmArray) {
        boolean ok = true;
        for (HashMap<String, Object> alarm : alarmArray) {
            ok &= write(ProfitUUIDs.PROFIT_USER, 0x09, (Integer) alarm.get(MSDefinition.VAST_ALARM_NUMBER),
                    on((Boolean) alarm.get(MSDefinition.VAST_ALARM_ENABLED)),
                    (Integer) alarm.get(MSDefinition.VAST_ALARM_HOUR),
                    (Integer) alarm.get(MSDefinition.VAST_ALARM_MINUTE),
                    (Byte) alarm.get(MSDefinition.VAST_ALARM_REPEAT));
        }
        return ok;
    }

    /**
     * The watch answers through doMedicineSet.
     */
    public boolean setMedicineRemind(byte[] medicine) {
        return write(ProfitUUIDs.PROFIT_USER, concatByteArrays(bytes(0x0A), medicine));
    }

    public boolean setInitialPwd(String pwd) {
        return password(MSDefinition.PWD_ACTION_INITIAL, pwd, "");
    }

    public boolean setModifyPwd(String oldPwd, String newPwd) {
        return password(MSDefinition.PWD_ACTION_MODIFY, oldPwd, newPwd);
    }

    public boolean setCancelPWD(String pwd) {
        return password(MSDefinition.PWD_ACTION_CANCEL, pwd, "");
    }

    public boolean setResetPWD() {
        return password(MSDefinition.PWD_ACTION_RESET, "", "");
    }

    private boolean password(int action, String first, String second) {
        byte[] a = first.getBytes(StandardCharsets.US_ASCII);
        return write(ProfitUUIDs.PROFIT_USER, concatByteArrays(concatByteArrays(bytes(0x0B, action, a.length), a),
                second.getBytes(StandardCharsets.US_ASCII)));
    }

    /**
     * Puts a contact in the watch's phone-book slot index.
     */
    public boolean setContact(String name, String number, int index) {
        byte[] n = text(name);
        return write(ProfitUUIDs.PROFIT_USER, concatByteArrays(concatByteArrays(bytes(0x0C, index, n.length), n),
                number.getBytes(StandardCharsets.US_ASCII)));
    }

    public boolean deleteContact(int index) {
        return write(ProfitUUIDs.PROFIT_USER, 0x0D, index);
    }

    public boolean findWristband() {
        return control(0x21);
    }

    public boolean setIncomingOn(String phone, int icon) {
        return write(ProfitUUIDs.PROFIT_CONTROL, concatByteArrays(bytes(0x22, icon), text(phone)));
    }

    public boolean setIncomingOff() {
        return control(0x23);
    }

    public boolean setSMSNotify(String notify) {
        return write(ProfitUUIDs.PROFIT_CONTROL, concatByteArrays(bytes(0x24), text(notify)));
    }

    /**
     * appIndex is one of MSDefinition's OTHER_APP_ codes.
     */
    public boolean setOtherAppNotify(int appIndex, String notify) {
        return write(ProfitUUIDs.PROFIT_CONTROL, concatByteArrays(bytes(0x25, appIndex), text(notify)));
    }

    public boolean setHeartRateTest(boolean enable) {
        return control(0x26, 1, on(enable));
    }

    public boolean setBloodPressureTest(boolean enable) {
        return control(0x26, 2, on(enable));
    }

    public boolean setOxygen(boolean enable) {
        return control(0x26, 3, on(enable));
    }

    public boolean setTmpTest(boolean enable) {
        return control(0x26, 4, on(enable));
    }

    public boolean setSelfieDetection(boolean enable) {
        return control(0x27, on(enable));
    }

    /**
     * Writes value to the watch as it is (the weather packets).
     */
    public boolean writeValue(byte[] value) {
        return write(ProfitUUIDs.PROFIT_CONTROL, value);
    }

    /**
     * Hands the link to UpdateImage.updateImage, which starts the watch-face handshake.
     */
    public void setUpdateImage() {
        BluetoothGatt gatt = mGatt;
        BluetoothGattCharacteristic cmd = characteristic(ProfitUUIDs.MAXSCEND_OTA_SERVICE, ProfitUUIDs.MAXSCEND_OTA_CMD);
        BluetoothGattCharacteristic data = characteristic(ProfitUUIDs.MAXSCEND_OTA_SERVICE, ProfitUUIDs.MAXSCEND_OTA_DATA);
        if (gatt != null && cmd != null && data != null) UpdateImage.updateImage.setUUID(gatt, cmd, data);
    }

    /**
     * Starts the firmware update on the watch; MSSDK then sends the blocks.
     */
    public boolean startOTA() {
        if (enqueue(characteristic(ProfitUUIDs.OTA_SERVICE, ProfitUUIDs.OTA_CHARACTERISTIC), null, bytes(0x01, 0xFF)) == null) {
            return false;
        }
        mCallback.doOTAStart();
        return true;
    }

    /**
     * Writes one block and waits until it is written; not for the main thread.
     */
    public boolean processOTA(byte[] block) {
        boolean ok = writeAndWait(characteristic(ProfitUUIDs.OTA_SERVICE, ProfitUUIDs.OTA_CHARACTERISTIC), block);
        if (ok) mCallback.doOTAProcess();
        return ok;
    }

    public void endOTA(byte[] cmd) {
        writeAndWait(characteristic(ProfitUUIDs.OTA_SERVICE, ProfitUUIDs.OTA_CHARACTERISTIC), cmd);
        mCallback.doOTAEnd();
    }

    private boolean writeAndWait(BluetoothGattCharacteristic characteristic, byte[] value) {
        Op op = enqueue(characteristic, null, value);
        try {
            return op != null && op.done.await(OP_TIMEOUT, TimeUnit.MILLISECONDS) && op.ok;
        } catch (InterruptedException e) {
            return false;
        }
    }

    private static int on(boolean enable) {
        return enable ? 1 : 0;
    }

    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) out[i] = (byte) values[i];
        return out;
    }

    /**
     * UTF-16LE, cut to MAX_TEXT bytes.
     */
    private static byte[] text(String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_16LE);
        return b.length > MAX_TEXT ? Arrays.copyOf(b, MAX_TEXT) : b;
    }

    private boolean control(int... values) {
        return write(ProfitUUIDs.PROFIT_CONTROL, values);
    }

    private boolean write(UUID uuid, int... values) {
        return write(uuid, bytes(values));
    }

    private boolean write(UUID uuid, byte[] value) {
        return enqueue(characteristic(ProfitUUIDs.PROFIT_SERVICE, uuid), null, value) != null;
    }

    private BluetoothGattCharacteristic characteristic(UUID service, UUID uuid) {
        BluetoothGatt gatt = mGatt;
        BluetoothGattService s = gatt == null ? null : gatt.getService(service);
        return s == null ? null : s.getCharacteristic(uuid);
    }

    /**
     * Turns the watch's notifications of characteristic on or off (its 0x2902 descriptor).
     */
    private boolean notification(BluetoothGattCharacteristic characteristic, boolean enable) {
        BluetoothGatt gatt = mGatt;
        if (gatt == null || characteristic == null) return false;
        BluetoothGattDescriptor d = characteristic.getDescriptor(ProfitUUIDs.PROFIT_CONFIGURATION);
        if (d == null) return false;
        gatt.setCharacteristicNotification(characteristic, enable);
        return enqueue(null, d, enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE) != null;
    }

    /**
     * Queues one operation; null when there is no such characteristic on the link.
     */
    private Op enqueue(BluetoothGattCharacteristic characteristic, BluetoothGattDescriptor descriptor, byte[] value) {
        if (characteristic == null && descriptor == null) return null;
        Op op = new Op(characteristic, descriptor, value);
        synchronized (mQueue) {
            mQueue.add(op);
        }
        next();
        return op;
    }

    private void next() {
        Op op;
        BluetoothGatt gatt;
        synchronized (mQueue) {
            gatt = mGatt;
            if (mCurrent != null || mQueue.isEmpty() || gatt == null) return;
            op = mCurrent = mQueue.poll();
        }
        boolean started;
        if (op.descriptor != null) {
            op.descriptor.setValue(op.value);
            started = gatt.writeDescriptor(op.descriptor);
        } else if (op.value == null) {
            started = gatt.readCharacteristic(op.characteristic);
        } else {
            op.characteristic.setValue(op.value);
            started = gatt.writeCharacteristic(op.characteristic);
        }
        if (!started) {
            finish(op, false);
        } else {
            mHandler.postDelayed(() -> finish(op, false), OP_TIMEOUT);
        }
    }

    /**
     * Ends op, if it is still the one under way, and starts the next.
     */
    private void finish(Op op, boolean ok) {
        synchronized (mQueue) {
            if (op == null || op != mCurrent) return;
            mCurrent = null;
        }
        op.ok = ok;
        op.done.countDown();
        next();
    }

    private void finishCurrent(boolean ok) {
        Op op;
        synchronized (mQueue) {
            op = mCurrent;
        }
        finish(op, ok);
    }

    /**
     * Fails every operation left when the link goes.
     */
    private void clearQueue() {
        List<Op> left;
        synchronized (mQueue) {
            left = new ArrayList<>(mQueue);
            if (mCurrent != null) left.add(mCurrent);
            mQueue.clear();
            mCurrent = null;
        }
        for (Op op : left) op.done.countDown();
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (gatt != mGatt) return;
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                mState = newState;
                mHandler.post(() -> {
                    mCallback.doConnectionStateChanged(newState);
                    if (!gatt.requestMtu(MTU)) gatt.discoverServices();
                });
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                mState = newState;
                mGatt = null;
                clearQueue();
                gatt.close();
                mHandler.post(() -> {
                    UpdateImage.updateImage.disconnected();
                    mCallback.doConnectionStateChanged(newState);
                });
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            mHandler.post(gatt::discoverServices);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            boolean hasService = gatt.getService(ProfitUUIDs.PROFIT_SERVICE) != null;
            int size = gatt.getServices().size();
            mHandler.post(() -> mCallback.doServicesDiscovered(status, hasService, size));
            if (!hasService) return;
            notification(characteristic(ProfitUUIDs.PROFIT_SERVICE, ProfitUUIDs.PROFIT_REALTIME), true);
            notification(characteristic(ProfitUUIDs.PROFIT_SERVICE, ProfitUUIDs.PROFIT_SYNC), true);
            notification(characteristic(ProfitUUIDs.PROFIT_SERVICE, ProfitUUIDs.PROFIT_USER), true);
            notification(characteristic(ProfitUUIDs.MAXSCEND_OTA_SERVICE, ProfitUUIDs.MAXSCEND_OTA_CMD), true);
            readFirmwareVersion();
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (gatt != mGatt) return;
            byte[] value = characteristic.getValue();
            if (status == BluetoothGatt.GATT_SUCCESS && value != null) {
                byte[] v = value.clone();
                UUID uuid = characteristic.getUuid();
                mHandler.post(() -> onRead(uuid, v));
            }
            finishCurrent(status == BluetoothGatt.GATT_SUCCESS);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (gatt != mGatt) return;
            if (ProfitUUIDs.MAXSCEND_OTA_DATA.equals(characteristic.getUuid())) {
                // UpdateImage writes the face itself; each finished write sends its next packet.
                mHandler.post(() -> {
                    if (UpdateImage.updateImage.getIsUpdate()) UpdateImage.updateImage.writeNext();
                });
            } else {
                finishCurrent(status == BluetoothGatt.GATT_SUCCESS);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (gatt != mGatt) return;
            finishCurrent(status == BluetoothGatt.GATT_SUCCESS);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] v = characteristic.getValue().clone();
            UUID uuid = characteristic.getUuid();
            mHandler.post(() -> onNotify(uuid, v));
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            mHandler.post(() -> mCallback.doRSSIRead(rssi));
        }
    };

    private static int u8(byte[] v, int i) {
        return v[i] & 0xFF;
    }

    private static long u32(byte[] v, int i) {
        return (v[i] & 0xFFL) | (v[i + 1] & 0xFFL) << 8 | (v[i + 2] & 0xFFL) << 16 | (v[i + 3] & 0xFFL) << 24;
    }

    private static boolean bit(int flags, int n) {
        return (flags & (1 << n)) != 0;
    }

    private void onRead(UUID uuid, byte[] v) {
        if (ProfitUUIDs.PROFIT_DEVICE.equals(uuid) && v.length >= 5) {
            mVersion = String.format("%02X.%02X.%02X.%02X", v[0], v[1], v[2], v[3]);
            int f = v[4];
            mCallback.doFirmwareVersionRead(mVersion, bit(f, 0), bit(f, 1), bit(f, 2), bit(f, 3), bit(f, 4), bit(f, 5), bit(f, 6));
            requestSync();
        } else if (ProfitUUIDs.PROFIT_BATTERY.equals(uuid) && v.length >= 2) {
            mCallback.doBatteryRead(u8(v, 0), u8(v, 1));
        }
    }

    /**
     * Hands one notification of the watch to the callbacks; a short one is dropped.
     */
    private void onNotify(UUID uuid, byte[] v) {
        if (ProfitUUIDs.MAXSCEND_OTA_CMD.equals(uuid)) {
            UpdateImage.updateImage.parseData(v);
            return;
        }
        if (ProfitUUIDs.PROFIT_BATTERY.equals(uuid)) {
            onRead(uuid, v);
            return;
        }
        String mac = mDevice.getAddress();
        try {
            switch (v[0]) {
                case 0x01:
                    mCallback.doSyncHistories(mac, u8(v, 1), (int) u32(v, 2), u32(v, 6) * 1000);
                    break;
                case 0x02:
                    mCallback.doHrSyncHistories(mac, u8(v, 1), u32(v, 2) * 1000);
                    break;
                case 0x03:
                    mCallback.doBpSyncHistories(mac, u8(v, 1), u8(v, 2), u32(v, 3) * 1000);
                    break;
                case 0x04:
                    mCallback.doBloodOxygenHistories(mac, u8(v, 1), u32(v, 2) * 1000);
                    break;
                case 0x05:
                    mCallback.doSyncCurrentState(mac, u8(v, 1), (int) u32(v, 2), u32(v, 6) * 1000, 0);
                    break;
                case 0x06:
                    mCallback.doHrBpSyncEnd();
                    break;
                case 0x07:
                    mCallback.doSyncEnd();
                    break;
                case 0x08:
                    mCallback.doVastAlarmNameSet(v[1] != 0);
                    break;
                case 0x09:
                    mCallback.doVastAlarmTimeSet(v[1] != 0);
                    break;
                case 0x0A:
                    mCallback.doMedicineSet(v[1] != 0);
                    break;
                case 0x41:
                    mCallback.doStateAndStepsChanged(u8(v, 1), (int) u32(v, 2));
                    break;
                case 0x42:
                    mCallback.doHeartRateChanged(u8(v, 1));
                    break;
                case 0x43:
                    mCallback.doBloodPressureChanged(u8(v, 1), u8(v, 2));
                    break;
                case 0x44:
                    mCallback.doBloodOxygen(u8(v, 1));
                    break;
                case 0x45:
                    mCallback.doTmpValueChanged((short) (u8(v, 1) | u8(v, 2) << 8) / 10f, System.currentTimeMillis());
                    break;
                case 0x46:
                    mCallback.doFindPhone();
                    break;
                case 0x47:
                    mCallback.doSelfieChanged();
                    break;
                case 0x48:
                    mCallback.doSedentaryChanged();
                    break;
                case 0x49:
                    MusicManager.controlMusic(v[1], mContext);
                    break;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.e(TAG, "short notification " + Arrays.toString(v));
        }
    }
}
