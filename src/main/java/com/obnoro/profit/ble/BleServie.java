/*
 * Bridges the app and a wristband through one static MSSDK object, running as a background work
 * service. App components request band actions by sending broadcasts with "com.profit." actions,
 * and the receiver turns these into SDK calls. SDK callbacks come back as records saved through
 * the data models and as broadcasts for the UI. startWork builds the SDK once, registers the
 * receiver, reconnects to the saved device and starts a 3-second timer. Once the firmware version
 * is read, setRunnable replays the saved settings as broadcasts that the same receiver forwards to
 * the band. Static fields hold the SDK, feature flags and sync state, so static helpers can answer
 * other classes without a service reference.
 */
package com.obnoro.profit.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.obnoro.profit.ProfitApp;
import com.obnoro.profit.data.BPModel;
import com.obnoro.profit.data.HeartRateModel;
import com.obnoro.profit.data.SPO2Model;
import com.obnoro.profit.data.StepsModel;
import com.obnoro.profit.data.TmpModel;
import com.obnoro.profit.data.UserData;
import com.obnoro.profit.model.AlarmModel;
import com.obnoro.profit.model.SedentaryModel;
import com.obnoro.profit.push.AppPush;
import com.obnoro.profit.weather.Weather;
import com.priterio.lm.sdk.MSSDK;
import com.priterio.lm.sdk.ble.UpdateImage;
import com.priterio.lm.sdk.interfaces.MSCallbacks;
import com.xdandroid.hellodaemon.AbsWorkService;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class BleServie extends AbsWorkService {
    private static final String TAG = "BleService";
    /**
     * Holds the 3-second interval subscription started in startWork; it is public so other code
     * can dispose it.
     */
    public static Disposable sDisposable;
    public static Disposable sFirstConnectDisposable;
    /**
     * Created only when null in startWork and then shared by every instance and static helper;
     * getConnectedDevice, iSConnected, getKcal, getDistance and chkOTA return a default or do
     * nothing while it is null.
     */
    static MSSDK sdk;
    private static FindPhone findPhone;
    /**
     * Number of vibrate re-sends made by syncRunnable during one sync; reset to 0 on each firmware
     * read, and at 4 syncRunnable broadcasts the sync end instead.
     */
    private static int syncCount = 0;
    /**
     * Returned by both shouldStopService and isWorkRunning; startWork and stopWork each set it to
     * true.
     */
    public static boolean sShouldStopService;
    /**
     * Decides whether a disconnect schedules a reconnect; a connect_device broadcast sets it to
     * true and disConnect sets it to false.
     */
    private static boolean isAuto = true;
    /**
     * Set to true when the firmware version is read and cleared by any history record,
     * current-state record or sync end, so it stays true only while the band has sent nothing yet.
     */
    private static boolean isSync = false;
    private static boolean isConn = false;
    UserData userData;
    /**
     * Feature flags copied from the firmware read; disConnect clears all three.
     */
    public static boolean weather = false, music = false, dial = false;

    MSCallbacks callbacks = new MSCallbacks() {
        @Override
        public void onConnectionStateChanged(int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Intent intentConnect = new Intent("com.profit.connected");
                BluetoothDevice device = BleServie.sdk.getBLEModule().getConnectedDevice();
                intentConnect.putExtra("device_mac", device.getAddress());
                intentConnect.putExtra("device_name", device.getName());
                sendBroadcast(intentConnect);
            } else {
                Intent intent = new Intent("com.profit.disconnected");
                // The device is looked up before anything else so its address can be reused by the
                // delayed reconnect.
                BluetoothDevice device = BleServie.sdk.getBLEModule().getConnectedDevice();
                sendBroadcast(intent);
                // Clears the stored firmware version, so the app has none until the next
                // onFirmwareVersionRead.
                userData.setFwversion(null);
                if (isAuto && device != null) {
                    // Reconnects to the captured address after 30000 ms, which is 30 seconds;
                    // disConnect sets isAuto to false before disconnecting, so a user-requested
                    // disconnect schedules nothing.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> BleServie.sdk.getBLEModule().connect(device.getAddress()), 30000);
                }
            }
        }

        @Override
        public void onFindPhone() {
            // Delegates to the FindPhone instance that startWork creates each time it runs.
            findPhone.onFind();
        }

        @Override
        public void onDeviceScanned(BluetoothDevice bluetoothDevice, int rssi) {
            // Sends one broadcast per scan result, carrying name, address and signal strength.
            Intent intentScanned = new Intent("com.profit.founddevice");
            intentScanned.putExtra("device_name", bluetoothDevice.getName());
            intentScanned.putExtra("device_mac", bluetoothDevice.getAddress());
            intentScanned.putExtra("device_rssi", rssi);
            sendBroadcast(intentScanned);
        }

        @Override
        public void onFirmwareVersionRead(String firmwareVersion, boolean isGlass, boolean isCamera, boolean isSport, boolean isSupportWeather, boolean isSupportMusic, boolean isSupportDial, boolean isSupportTmp) {
            // Starts the post-connect setup: the version and temperature support are stored,
            // listeners are told a sync has begun, and setRunnable runs 2 seconds later from step
            // 0.
            userData.setFwversion(firmwareVersion);
            userData.setEnableTemperatue(isSupportTmp);
            sendBroadcast(new Intent("com.profit.sync_start"));
            isSync = true;
            syncCount = 0;
            // Without this reset, the previous connection's run would have left setState at 6,
            // which matches no step, so nothing would be pushed to the band.
            setState = 0;
            weather = isSupportWeather;
            music = isSupportMusic;
            dial = isSupportDial;
            setHander.postDelayed(setRunnable, 2000);
        }

        @Override
        public void onHrSyncHistories(String mac, int heartRate, long time) {
            HeartRateModel hrm = new HeartRateModel();
            hrm.setRate(heartRate);
            hrm.setMac(mac);
            hrm.setRecvTime(time);
            hrm.save();
            // The first incoming record marks the sync as answered, which stops syncRunnable's
            // vibrate re-sends.
            isSync = false;
        }

        @Override
        public void onHrBpSyncEnd() {

        }

        @Override
        public void onBatteryRead(int battery, int chargingState) {
            // The battery level and charging state reach listeners only through this broadcast.
            Log.d(TAG, "battery: " + battery + "% status " + chargingState);
            Intent batForIntent = new Intent("com.profit.battery");
            batForIntent.putExtra("percent", battery);
            batForIntent.putExtra("status", chargingState);
            sendBroadcast(batForIntent);
        }

        @Override
        public void onRSSIRead(int rssi) {
        }

        @Override
        public void onStateAndStepsChanged(int currentState, int stepInformation) {
            // Live step changes only update today's total and notify listeners; they are not saved
            // as StepsModel rows, unlike onSyncCurrentState.
            updateSteps(stepInformation);
        }

        @Override
        public void onSedentaryChanged() {

        }

        @Override
        public void onSelfieChanged() {
            // The action is spelled "pictrue" here and in the receiver's "remote_pictrue", so
            // listeners must match that spelling.
            sendBroadcast(new Intent("com.profit.take_pictrue"));
        }

        @Override
        public void onHeartRateChanged(int heartRate) {
            HeartRateModel hrm = new HeartRateModel();
            hrm.setMac(BleServie.sdk.getBLEModule().getConnectedDevice().getAddress());
            hrm.setRecvTime(System.currentTimeMillis());
            hrm.setRate(heartRate);
            hrm.save();
            // Heart rate, blood pressure and SpO2 share the "com.profit.BPM" action, so a listener
            // tells them apart by which extras are present.
            Intent intent = new Intent("com.profit.BPM");
            // setPackage limits delivery to receivers inside this app.
            intent.setPackage(getPackageName());
            intent.putExtra("heart_rate", heartRate);
            sendBroadcast(intent);
        }

        @Override
        public void doTmpValueChanged(float tmp, long millis) {
            TmpModel tModel = new TmpModel();
            tModel.setRecvTime(millis);
            tModel.setTmp(tmp);
            tModel.save();
            Intent intentTmp = new Intent("com.profit.update_tmp");
            intentTmp.setPackage(getPackageName());
            intentTmp.putExtra("temperature", tmp);
            intentTmp.putExtra("millis", millis);
            sendBroadcast(intentTmp);
        }

        @Override
        public void onBloodPressureChanged(int sbp, int dbp) {
            // Systolic and diastolic values come from one callback and are stored together in one
            // BPModel row.
            BPModel bm = new BPModel();
            bm.setDiastolic(dbp);
            bm.setSystolic(sbp);
            bm.setMac(BleServie.sdk.getBLEModule().getConnectedDevice().getAddress());
            bm.setRecvTime(System.currentTimeMillis());
            bm.save();
            Intent intent = new Intent("com.profit.BPM");
            intent.setPackage(getPackageName());
            intent.putExtra("bp_diastolic", dbp);
            intent.putExtra("bp_systolic", sbp);
            sendBroadcast(intent);
        }

        @Override
        public void onBloodOxygen(int bloodOxygen) {
            // A live SpO2 reading is saved like a heart-rate reading, with the phone's time and
            // the connected device's address.
            SPO2Model oModel = new SPO2Model();
            oModel.setMac(BleServie.sdk.getBLEModule().getConnectedDevice().getAddress());
            oModel.setSpo2(bloodOxygen);
            oModel.setRecvTime(System.currentTimeMillis());
            oModel.save();
            Intent intent = new Intent("com.profit.BPM");
            intent.setPackage(getPackageName());
            intent.putExtra("spo2", bloodOxygen);
            sendBroadcast(intent);
        }

        @Override
        public void onServicesDiscovered(int status, boolean hasService) {

        }

        @Override
        public void onWeRunConnected(boolean isSetSuccess, String yiYunDongUserId) {

        }

        @Override
        public void onSyncHistories(String mac, int isSleeping, int steps, long time) {
            StepsModel sModel = new StepsModel();
            sModel.setMac(mac);
            sModel.setState(isSleeping);
            sModel.setSteps(steps);
            sModel.setRecvTime(time);
            sModel.save();
            Log.d(TAG, mac + " " + isSleeping + " " + time);
            isSync = false;
        }

        @Override
        public void onSyncCurrentState(String mac, int isSleeping, int steps, long time, int fwVersion) {
            StepsModel sModel = new StepsModel();
            sModel.setMac(mac);
            sModel.setState(isSleeping);
            sModel.setSteps(steps);
            sModel.setRecvTime(time);
            sModel.save();
            isSync = false;
            updateSteps(steps);
        }

        @Override
        public void onBloodOxygenHistories(String mac, int spo2, long time) {
            SPO2Model sModel = new SPO2Model();
            sModel.setMac(mac);
            sModel.setSpo2(spo2);
            sModel.setRecvTime(time);
            sModel.save();
            isSync = false;
        }

        @Override
        public void onBpSyncHistories(String mac, int systolic, int diastolic, long time) {
            BPModel bp = new BPModel();
            bp.setMac(mac);
            bp.setSystolic(systolic);
            bp.setDiastolic(diastolic);
            bp.setRecvTime(time);
            bp.save();
            isSync = false;
        }

        @Override
        public void onSyncEnd() {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                BleServie.sdk.getUserModule().setTime();
            }, 10000);
            // Uses the same action string that syncRunnable sends after four retries, so listeners
            // see one kind of end signal either way.
            sendBroadcast(new Intent("com.profig.sync_end"));
            isSync = false;
        }

        @Override
        public void onVastAlarmNameSet(boolean isOptSuccess) {

        }

        @Override
        public void onVastAlarmTimeSet(boolean isOptSuccess) {

        }

        @Override
        public void onOTAChecked(boolean isOTAReady) {
            Intent checkIntent = new Intent("com.profit.ota.version");
            checkIntent.putExtra("new_fw", isOTAReady);
            sendBroadcast(checkIntent);
        }

        @Override
        public void onOTADownloaded(boolean isDownloadSuccess) {
            if (isDownloadSuccess) {
                sdk.getOTAModule().startOTA();
            }
            Intent downloadFinish = new Intent("com.profit.download.finish");
            downloadFinish.putExtra("error_MSG", isDownloadSuccess);
            sendBroadcast(downloadFinish);
        }

        @Override
        public void onOTAStart() {

        }

        @Override
        public void onOTAProcess() {
            Intent downloadProgress = new Intent("com.profit.ota.progress");
            // Scales the SDK's value by 100 before sending, so a reported 0.42 reaches listeners
            // as 42.0.
            downloadProgress.putExtra("progress", sdk.getOTAModule().getOTAPercent() * 100f);
            sendBroadcast(downloadProgress);
        }

        @Override
        public void onOTAEnd() {
            sendBroadcast(new Intent("com.profit.ota.end"));
        }

        @Override
        public void onMedicineSet(boolean isSetSuccess) {

        }
    };
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each case turns one app broadcast into an SDK call; only actions added to the filter
            // in startWork can arrive here.
            switch (intent.getAction()) {
                case "com.profit.scandevice":
                    // When Bluetooth is off, the service asks the user to turn it on and drops
                    // this scan request, so the sender must ask again. FLAG_ACTIVITY_NEW_TASK is
                    // required to start an activity from a service context.
                    if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                        Intent en_blue = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        en_blue.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(en_blue);
                        return;
                    }
                    // The scan period defaults to 15 when the sender supplies none.
                    int time = intent.getIntExtra("scan_period", 15);
                    sdk.getBLEModule().scan(time);
                    break;
                case "com.profit.stop_scan":
                    sdk.getBLEModule().stopScan();
                    break;
                case "com.profit.connect_device":
                    // Auto-reconnect is turned back on even when no address is given. With an
                    // address, scanning stops and the connect and the saved address follow 1
                    // second later.
                    String mac = intent.getStringExtra("device_mac");
                    isAuto = true;
                    if (mac != null) {
                        sdk.getBLEModule().stopScan();
                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                            sdk.getBLEModule().connect(mac);
                            userData.setDevice(mac);
                        }, 1000);
                    }
                    break;
                case "com.profit.set_vibrate":
                    sdk.getUserModule().setVibrate(intent.getBooleanExtra("vibrate", true));
                    break;
                case "com.profit.phone_idle":
                // Both the idle and off-hook phone states end the band's incoming-call alert.
                case "com.profit.phone_offhook":
                    sdk.getUserModule().setIncomingOff();
                    break;
                case "com.profit.home_incoming":
                    String number = intent.getStringExtra("phone_number");
                    // The caller's number is passed with a fixed second argument of 1.
                    sdk.getUserModule().setIncomingOn(number, 1);
                    break;
                case "com.profit.sms":
                    String smsContent = intent.getStringExtra("push_sms_context");
                    sdk.getUserModule().setSMSNotify(smsContent);
                    break;
                case "com.profit.app_push":
                    String cmd = intent.getStringExtra("push_context");
                    // The app command defaults to -1 when the sender gives none.
                    sdk.getUserModule().setOtherAppNotify(intent.getIntExtra("app_cmd", -1), cmd);
                    break;
                case "com.profit.set_alarm":
                    updateAlarm();
                    break;
                case "com.profit.set_userinfo":
                    updateUserinfo();
                    break;
                case "com.profit.find_device":
                    sdk.getUserModule().findWristband();
                    break;
                case "com.profit.lift":
                    // Only the lift mode varies; every other display argument is fixed, and
                    // setRunnable sends 1 or 0 from the saved "lift" setting.
                    int mode = intent.getIntExtra("lift", 1);
                    sdk.getUserModule().setDisplay(1, 1, 1, 1, 1, 1, mode, 1, 0, 1);
                    break;
                case "com.profit.test_tmp":
                    sdk.getUserModule().setTmpTest(intent.getBooleanExtra("test", false));
                    break;
                case "com.profit.test_bp":
                    sdk.getUserModule().setBloodPressureTest(intent.getBooleanExtra("test", false));
                    break;
                case "com.profit.test_heart":
                    sdk.getUserModule().setHeartRateTest(intent.getBooleanExtra("test", false));
                    break;
                case "com.profit.test_spo2":
                    sdk.getUserModule().setBloodOxygen(intent.getBooleanExtra("test", false));
                    break;
                case "com.profit.remote_pictrue":
                    sdk.getUserModule().setSelfieDetection(intent.getBooleanExtra("take_picture", false));
                    break;
                case "com.profit.ble_reconnect":
                    // Reconnects to the address saved by connect_device.
                    sdk.getBLEModule().startReConnect(userData.getDevice());
                    break;
                case "com.profit.reset":
                    sdk.getFirmwareModule().reset();
                    break;
                case "com.profit.sedentary":
                    // Sedentary settings come from UserData, not from the intent, so a bare
                    // broadcast is enough, as setRunnable relies on.
                    SedentaryModel sm = userData.getSedentary();
                    sdk.getUserModule().setSedentary(sm.isEnable(), sm.getSedentary());
                    break;
                case "com.profit.selfie":
                    sdk.getUserModule().setSelfieDetection(intent.getBooleanExtra("selfie", false));
                    break;
                case "com.profit.weather_data":
                    // While UpdateImage reports an update in progress, the packet is dropped and
                    // nextDayWeather is not called.
                    if (!UpdateImage.updateImage.getIsUpdate()) {
                        byte[] bytes = intent.getByteArrayExtra("bytes");
                        sdk.writeValue(bytes);
                        Weather.getInstance().nextDayWeather();
                    }
                    break;
                case "com.profit.update_image":
                    sdk.setUpdateImage();
                    break;
                case "com.profit.add_contact":
                    String name = intent.getStringExtra("contact_name");
                    String num = intent.getStringExtra("contact_number");
                    // A missing index defaults to slot 0 for both adding and deleting.
                    int index = intent.getIntExtra("contact_index", 0);
                    sdk.setContact(name, num, index);
                    break;
                case "com.profit.delete_contact":
                    sdk.deleteContact(intent.getIntExtra("contact_index", 0));
                    break;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public IBinder onBind(Intent intent, Void alwaysNull) {
        return null;
    }

    @Override
    public void onServiceKilled(Intent rootIntent) {
        Log.d(TAG, "onServiceKilled()");
    }

    @Override
    public Boolean shouldStopService(Intent intent, int flags, int startId) {
        return sShouldStopService;
    }

    @Override
    public void startWork(Intent intent, int flags, int startId) {
        userData = UserData.getInstance();
        findPhone = new FindPhone(ProfitApp.app);
        if (sdk == null) {
            sdk = new MSSDK(this);
            sdk.setMSCallbacks(callbacks);
            // The name filter and debug output are set once, before any scan or connect.
            sdk.setFilterName("LM");
            sdk.setDebugEnable(true);
        }
        // From here on, shouldStopService and isWorkRunning both return true.
        sShouldStopService = true;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.profit.delete_contact");
        intentFilter.addAction("com.profit.add_contact");
        intentFilter.addAction("com.profit.update_image");
        intentFilter.addAction("com.profit.weather_data");
        intentFilter.addAction("com.profit.selfie");
        intentFilter.addAction("com.profit.sedentary");
        intentFilter.addAction("com.profit.scandevice");
        intentFilter.addAction("com.profit.stop_scan");
        intentFilter.addAction("com.profit.connect_device");
        intentFilter.addAction("com.profit.set_alarm");
        intentFilter.addAction("com.profit.set_vibrate");
        intentFilter.addAction("com.profit.set_userinfo");
        intentFilter.addAction("com.profit.phone_idle");
        intentFilter.addAction("com.profit.home_incoming");
        intentFilter.addAction("com.profit.phone_offhook");
        intentFilter.addAction("com.profit.find_device");
        intentFilter.addAction("com.profit.app_push");
        intentFilter.addAction("com.profit.sms");
        intentFilter.addAction("com.profit.lift");
        intentFilter.addAction("com.profit.dnd");
        intentFilter.addAction("com.profit.test_bp");
        intentFilter.addAction("com.profit.test_heart");
        intentFilter.addAction("com.profit.test_spo2");
        intentFilter.addAction("com.profit.disconnected");
        intentFilter.addAction("com.profit.remote_pictrue");
        intentFilter.addAction("com.profit.reset");
        intentFilter.addAction("com.profit.test_tmp");
        intentFilter.addAction("com.profit.ble_reconnect");
        // On Android 13 and later the receiver is registered as not exported; older versions pass
        // a permission string and no handler instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter, "com.obnoro.profit.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
        // Connects only when a saved address is longer than 6 characters; a colon-separated MAC
        // has 17, so empty or short values are skipped.
        if (userData.getDevice() != null && userData.getDevice().length() > 6) {
            sdk.getBLEModule().connect(userData.getDevice());
        }

        // Every 3 seconds toggle the AppPush component off and on again
        sDisposable = Observable
                .interval(3, TimeUnit.SECONDS)
                .doOnDispose(() -> {
                })
                .subscribe(aLong -> {
                    // Catching every exception inside onNext stops a failure on one tick from
                    // ending the interval subscription.
                    try {
                        Log.i(TAG, "sDisposable ->");
                        PackageManager pm = getPackageManager();
                        // DONT_KILL_APP stops the package manager from killing this process on
                        // either state change.
                        pm.setComponentEnabledSetting(new ComponentName(ProfitApp.app, AppPush.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                        pm.setComponentEnabledSetting(new ComponentName(ProfitApp.app, AppPush.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    @Override
    public void onDestroy() {
        // startWork, the one that registers the receiver, sets userData first; a service made
        // again in the same process skips startWork, as sShouldStopService stays true
        if (userData != null) unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void stopWork(Intent intent, int flags, int startId) {
        // Only sets the flag; the receiver and the interval timer stay active.
        sShouldStopService = true;
    }

    @Override
    public Boolean isWorkRunning(Intent intent, int flags, int startId) {
        // Reports the same flag as shouldStopService.
        return sShouldStopService;
    }

    Handler syncHandler = new Handler();
    /**
     * Started by syncTimeOut at setRunnable's step 4. If no record arrives, it re-sends vibrate at
     * 5, 10, 15 and 20 seconds (syncCount 1 to 4), and the run at 25 seconds sends the sync end.
     * If a record arrives first, it stops without any broadcast.
     */
    Runnable syncRunnable = new Runnable() {
        @Override
        public void run() {
            if (isSync && syncCount < 4) {
                sdk.getUserModule().setVibrate(userData.getVibrate());
                syncCount++;
                syncHandler.postDelayed(syncRunnable, 5000);
            } else if (syncCount >= 4) {
                sendBroadcast(new Intent("com.profig.sync_end"));
            }
        }
    };

    /**
     * Stores today's total in UserData before notifying listeners, so a listener reading UserData
     * sees the new value.
     */
    private void updateSteps(int step) {
        userData.setTodaySteps(step);
        Intent intentStepsChange = new Intent("com.profit.steps_change");
        intentStepsChange.putExtra("steps", step);
        sendBroadcast(intentStepsChange);
    }

    private void updateAlarm() {
        // The band takes exactly three alarm slots. Missing slots are filled with a default
        // AlarmModel, and list entries after the third are ignored; a one-item list fills slots
        // two and three with defaults.
        List<AlarmModel> alarmModels = userData.getAlarm();
        AlarmModel a0 = alarmModels.size() >= 1 ? alarmModels.get(0) : new AlarmModel();
        AlarmModel a1 = alarmModels.size() >= 2 ? alarmModels.get(1) : new AlarmModel();
        AlarmModel a2 = alarmModels.size() >= 3 ? alarmModels.get(2) : new AlarmModel();
        sdk.getUserModule().setSmartAlarm(a0.isEnable(), a0.getHour(), a0.getMinute(), a0.getRepeat(),
                a1.isEnable(), a1.getHour(), a1.getMinute(), a1.getRepeat(),
                a2.isEnable(), a2.getHour(), a2.getMinute(), a2.getRepeat());
    }

    private void updateUserinfo() {
        // Profile values all come from UserData, with a fixed 0 as the fifth argument.
        sdk.getUserModule().setProfile(userData.getGender(), userData.getAge(), userData.getHeight(), userData.getWeight(), 0, userData.getUnit(), userData.getTargetSteps());
    }

    public static BluetoothDevice getConnectedDevice() {
        // Returns null before the SDK exists, and otherwise whatever the SDK reports, which may
        // also be null.
        if (sdk == null) return null;
        return sdk.getBLEModule().getConnectedDevice();
    }

    public static boolean iSConnected() {
        // Compares the SDK's state with the standard STATE_CONNECTED constant.
        if (sdk == null) return false;
        return sdk.getBLEModule().getConnectionState() == BluetoothProfile.STATE_CONNECTED;
    }

    public static String getKcal(int steps) {
        // Returns "0" before the SDK exists; otherwise the SDK computes the value from the steps
        // and the saved height and weight.
        UserData mUserData = UserData.getInstance();
        if (BleServie.sdk == null) {
            return "0";
        }
        return BleServie.sdk.getSportModule().getCalorieWithHeightAndWeight(steps, mUserData.getHeight(), mUserData.getWeight());
    }

    public static String getDistance(int steps) {
        // Like getKcal, but uses the saved height and unit setting instead of the weight.
        UserData mUserData = UserData.getInstance();
        if (BleServie.sdk == null) {
            return "0";
        }
        return BleServie.sdk.getSportModule().getDistanceWithHeight(steps, mUserData.getHeight(), mUserData.getUnit());
    }

    public static void disConnect() {
        // isAuto is cleared before disconnecting, so the disconnect callback schedules no
        // reconnect.
        isAuto = false;
        if (sdk != null) {
            sdk.getBLEModule().disconnect();
        }
        music = false;
        weather = false;
        dial = false;
    }

    private void syncTimeOut() {
        // Starts the first syncRunnable pass 5 seconds from now.
        syncHandler.postDelayed(syncRunnable, 5000);
    }

    public static boolean supportWeather() {
        // Weather also requires a live connection, while music and dial return their flags as last
        // set.
        return weather && iSConnected();
    }

    public static boolean supportMusic() {
        return music;
    }

    public static boolean supportDial() {
        return dial;
    }

    public static void chkOTA() {
        // The result arrives later through onOTAChecked.
        if (sdk != null) {
            sdk.getOTAModule().chkOTA();
        }
    }

    public static void startOTA() {
        // Starts the download; onOTADownloaded then starts the install when the download succeeds.
        sdk.getOTAModule().downloadOTA();
    }

    public static int getBinSize() {
        return sdk.getOTAModule().getOTATotalCount();
    }

    /**
     * Index of the next setup step; onFirmwareVersionRead resets it to 0.
     */
    int setState = 0;
    /**
     * Posts setRunnable on the main thread, where the broadcasts it sends are also received.
     */
    private Handler setHander = new Handler(Looper.getMainLooper());
    // Pushes the settings to the band one step at a time after the firmware version is read
    private Runnable setRunnable = new Runnable() {
        @Override
        public void run() {
            // Step order: 0 sedentary, 1 user info, 2 alarms, 3 lift, 4 vibrate plus syncTimeOut,
            // and 5 a battery read 2 seconds later; each step reaches the band through the
            // receiver.
            Log.d(TAG, "set runnable state = " + setState);
            if (setState == 0) {
                sendBroadcast(new Intent("com.profit.sedentary"));
            } else if (setState == 1) {
                sendBroadcast(new Intent("com.profit.set_userinfo"));
            } else if (setState == 2) {
                sendBroadcast(new Intent("com.profit.set_alarm"));
            } else if (setState == 3) {
                Intent intent = new Intent("com.profit.lift");
                // Converts the saved boolean to the 1 or 0 that the lift case passes to
                // setDisplay.
                intent.putExtra("lift", userData.getBool("lift") ? 1 : 0);
                sendBroadcast(intent);
            } else if (setState == 4) {
                Intent intent = new Intent("com.profit.set_vibrate");
                intent.putExtra("vibrate", userData.getVibrate());
                sendBroadcast(intent);
                syncTimeOut();
            } else if (setState == 5) {
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    sdk.getFirmwareModule().readBatteryLevel();
                }, 2000);
            }
            // Steps repeat every 500 ms while below 5 and connected, so a drop stops the sequence
            // at its current step. Starting 2 seconds after the firmware read, steps 0 to 5 run at
            // 2.0, 2.5, 3.0, 3.5, 4.0 and 4.5 seconds, and the battery read at 6.5 seconds.
            if (setState < 5 && iSConnected()) {
                setHander.postDelayed(setRunnable, 500);
            }
            // The increment runs before the posted run executes on this same looper, so the next
            // run sees the next step; after step 5, setState rests at 6.
            setState++;
        }
    };

}
