/*
 * Front end of an SDK for a Bluetooth LE wearable. The constructor builds one BLEManager and
 * passes it to the BLE, user, OTA and firmware modules. It registers this object as the callback
 * for the manager and for the OTA and firmware modules, and forwards most of their events to the
 * single MSCallbacks listener. setMSCallbacks must run before any event arrives, because the
 * forwarders call mCallback without a null check. Public static fields hold the display, profile,
 * sedentary and alarm settings shared by every instance. An OTA start event launches OTATask,
 * which streams firmware blocks from the shared OTA object through the manager.
 */
package com.priterio.lm.sdk;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;

import com.priterio.lm.sdk.ble.BLEManager;
import com.priterio.lm.sdk.debugging.D;
import com.priterio.lm.sdk.definitions.MSDefinition;
import com.priterio.lm.sdk.interfaces.FirmwareCallbacks;
import com.priterio.lm.sdk.interfaces.InternalCallbacks;
import com.priterio.lm.sdk.interfaces.MSCallbacks;
import com.priterio.lm.sdk.interfaces.OTACallbacks;
import com.priterio.lm.sdk.modules.BLEModule;
import com.priterio.lm.sdk.modules.FirmwareModule;
import com.priterio.lm.sdk.modules.OTAModule;
import com.priterio.lm.sdk.modules.SportModule;
import com.priterio.lm.sdk.modules.UserModule;
import com.priterio.lm.sdk.ota.OTA;

public class MSSDK implements InternalCallbacks, FirmwareCallbacks, OTACallbacks {

    // MACRO Defines
    public static int Display_LANGUAGE = 1;
    public static int Display_Heart_Rate = 1;
    public static int Display_Blood_Pressure = 1;
    public static int Display_Step = 1;
    public static int Display_Calorie = 1;
    public static int Display_Distance = 1;
    public static int Display_Lift = 1;
    public static int Display_Battery = 1;
    public static int Display_Time_Format = 1;
    public static int Display_Rotate = 1;
    public static boolean NOTIFICATION_BATTERY = false;

    /**
     * Profile height, weight, age and target steps start from MSDefinition defaults; the other
     * profile values start at 0.
     */
    public static int Profile_Gender = 0;
    public static int Profile_Height = MSDefinition.HEIGHT_DEFAULT_VALUE;
    public static int Profile_Weight = MSDefinition.WEIGHT_DEFAULT_VALUE;
    public static int Profile_Age = MSDefinition.AGE_DEFAULT_VALUE;
    public static int Profile_Unit = 0;
    public static int Profile_Posture = 0;
    public static int Profile_Target_Steps = MSDefinition.TARGET_STEPS_DEFAULT;

    public static boolean Device_Lost_Protect = false;

    public static boolean Device_Sedentary_Notify = false;
    public static int Device_Sedentary_Minutes = MSDefinition.SEDENTARY_DEFAULT_MINS;
    public static boolean Device_Vibrate = true;

    /**
     * Three alarm slots, each with an enable flag, a repeat byte, an hour and a minute.
     */
    public static boolean SMART_ALARM_1ST_ENABLE = false;
    public static byte SMART_ALARM_1ST_REPEAT = 0;
    public static int SMART_ALARM_1ST_HOUR = 0;
    public static int SMART_ALARM_1ST_MINUTE = 0;
    public static boolean SMART_ALARM_2ND_ENABLE = false;
    public static byte SMART_ALARM_2ND_REPEAT = 0;
    public static int SMART_ALARM_2ND_HOUR = 0;
    public static int SMART_ALARM_2ND_MINUTE = 0;
    public static boolean SMART_ALARM_3RD_ENABLE = false;
    public static byte SMART_ALARM_3RD_REPEAT = 0;
    public static int SMART_ALARM_3RD_HOUR = 0;
    public static int SMART_ALARM_3RD_MINUTE = 0;

    // OTA Variables
    private static final long OTA_DELAY = 100;

    // Internal Variables
    private MSCallbacks mCallback;
    private BLEManager bleManager;
    private Context mContext;

    //BLE Model Variables
    private BLEModule mBLE;

    //User Model Variables
    private UserModule mUser;

    //Sport Model Variables
    private SportModule mSport;

    //OTA Model Variables
    private OTAModule mOTA;
    private OTA ota;

    private FirmwareModule mFirmware;

    /**
     * Default Constructor
     * @param context BLE Context
     */
    public MSSDK(Context context ) {
        this.mContext = context;
        bleManager = new BLEManager(mContext);
        // Without this registration, the do* methods below would never receive connection, scan or
        // data events.
        bleManager.setCallback(this);

        // The same OTA instance goes to OTAModule and is later read by OTATask, so blocks prepared
        // by the module are the ones the task sends.
        this.ota = new OTA();
        mBLE = new BLEModule(bleManager);
        mUser = new UserModule(bleManager);
        mSport = new SportModule();
        mOTA = new OTAModule(bleManager, ota, mContext);
        mOTA.setCallback(this);

        mFirmware = new FirmwareModule(bleManager);
        mFirmware.setCallback(this);
    }

    public void setFilterName(String name) {
        bleManager.setFilterDevice(name);
    }

    public void setOTAURL(String otaVersionURL, String otaBinURL) {
        if (mOTA != null) {
            mOTA.setOTAURL(otaVersionURL, otaBinURL);
        }
    }

    public String getSDKVersion(){
        // Fixed string; it is not read from the device.
        return "1.5.5";
    }

    public void setMSCallbacks(MSCallbacks mCallback) {
        this.mCallback = mCallback;
    }

    public void setDebugEnable(boolean enable) {
        D.setDebugEnable(enable);
    }

    public BLEModule getBLEModule() {
        return mBLE;
    }

    public UserModule getUserModule() {
        return mUser;
    }

    public SportModule getSportModule() {
        return mSport;
    }

    public OTAModule getOTAModule() {
        return mOTA;
    }

    public FirmwareModule getFirmwareModule() {
        return mFirmware;
    }

    public void writeValue(byte[] value) {
        bleManager.writeValue(value);
    }

    public void setUpdateImage() {
        bleManager.setUpdateImage();
    }

    public void setContact(String name, String number, int index) {
        bleManager.setContact(name, number, index);
    }

    public void deleteContact(int index) {
        bleManager.deleteContact(index);
    }

    @Override
    public void doConnectionStateChanged(int newState) {
        mCallback.onConnectionStateChanged(newState);
    }

    @Override
    public void doServicesDiscovered(int status, boolean hasService, int serviceCount) {
        // serviceCount is not passed on. Listeners only get status and hasService.
        mCallback.onServicesDiscovered(status, hasService);
    }

    @Override
    public void doDeviceScanned(BluetoothDevice device, int rssi) {
        mCallback.onDeviceScanned(device, rssi);
    }

    @Override
    public void doRSSIRead(int rssi) {
        mCallback.onRSSIRead(rssi);
    }

    @Override
    public void doFirmwareVersionRead(String firmwareVersion, boolean isSupportGlasses,
                                      boolean isSupportCamera, boolean isSupportSport,
                                      boolean isSupportWeather, boolean isSupportMusic,
                                      boolean isSupportDial,
                                      boolean isSupportTmp){
        mCallback.onFirmwareVersionRead(firmwareVersion, isSupportGlasses, isSupportCamera
                , isSupportSport, isSupportWeather, isSupportMusic, isSupportDial, isSupportTmp);
    }
    @Override
    public void doBatteryRead(int battery, int chargingState) {
        mCallback.onBatteryRead(battery, chargingState);
    }

    @Override
    public void doStateAndStepsChanged(int states, int steps) {
        mCallback.onStateAndStepsChanged(states, steps);
    }

    @Override
    public void doSelfieChanged() {
        mCallback.onSelfieChanged();
    }

    @Override
    public void doSedentaryChanged() {
        mCallback.onSedentaryChanged();
    }

    @Override
    public void doHeartRateChanged(int hr) {
        mCallback.onHeartRateChanged(hr);
    }

    @Override
    public void doFindPhone() {
        mCallback.onFindPhone();
    }

    @Override
    public void doTmpValueChanged(float value, long time) {
        // The listener method keeps the do prefix here, unlike the on* names used by the other
        // forwards.
        mCallback.doTmpValueChanged(value, time);
    }

    @Override
    public void doBloodPressureChanged(int sbp, int dbp) {
        mCallback.onBloodPressureChanged(sbp, dbp);
    }

    @Override
    public void doBloodOxygen(int oxygen){
        mCallback.onBloodOxygen(oxygen);
    }

    @Override
    public void doSyncHistories(String mac, int state, int steps, long time) {
        mCallback.onSyncHistories(mac, state, steps, time);
    }

    @Override
    public void doSyncCurrentState(String mac, int state, int steps, long time, int type) {
        mCallback.onSyncCurrentState(mac, state, steps, time, type);
    }

    @Override
    public void doSyncEnd() {
        mCallback.onSyncEnd();
    }

    @Override
    public void doHrSyncHistories(String mac, int hr, long time) {
        mCallback.onHrSyncHistories(mac, hr, time);
    }

    @Override
    public void doBpSyncHistories(String mac, int sbp, int dbp, long time) {
        mCallback.onBpSyncHistories(mac, sbp, dbp, time);
    }

    @Override
    public void doBloodOxygenHistories(String mac, int value, long time){
        mCallback.onBloodOxygenHistories(mac, value, time);
    }

    /**
     * The sync-start event is not forwarded to the listener.
     */
    @Override
    public void onStartSync() {

    }

    @Override
    public void doHrBpSyncEnd(){
        mCallback.onHrBpSyncEnd();
    }

    @Override
    public void doOTAStart() {
        mCallback.onOTAStart();
        // Blocks the thread that delivered the start event for one second before the transfer task
        // starts.
        SystemClock.sleep(1000);
        new OTATask().execute();
    }

    @Override
    public void doOTAProcess() {
        mCallback.onOTAProcess();
    }

    @Override
    public void doOTAEnd() {
        mCallback.onOTAEnd();
    }

    @Override
    public void _doOTASearched(boolean success) {
        // Only a failed search reaches the listener; a successful one is reported later through
        // _doOTAChecked.
        if (!success) {
            mCallback.onOTAChecked(false);
        }
    }

    @Override
    public void _doOTAChecked(boolean success) {
        mCallback.onOTAChecked(success);
    }

    @Override
    public void _doWeRunConnected(boolean connected, String userId) {
        mCallback.onWeRunConnected(connected, userId);
    }

    @Override
    public void _doOTADownloaded(boolean success) {
        mCallback.onOTADownloaded(success);
    }

    @Override
    public void doVastAlarmNameSet(boolean success){
        mCallback.onVastAlarmNameSet(success);
    }

    @Override
    public void doVastAlarmTimeSet(boolean success){
        mCallback.onVastAlarmTimeSet(success);
    }

    @Override
    public void doMedicineSet(boolean success){
        mCallback.onMedicineSet(success);
    }

    /**
     * OTA Process with Thread
     */
    public class OTATask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The loop runs getBlockCount times, but each block index comes from getCurrentCount,
            // which currentCountPlus advances, so sending starts from wherever the OTA counter
            // currently stands.
            for (int i = 0; i < ota.getBlockCount(); i++) {
                // A rejected block ends the task at once, skipping the end command and
                // ota.close().
                if (!bleManager.processOTA(ota.getBlock(ota.getCurrentCount()))) {
                    return null;
                }
                ota.currentCountPlus();
                // A 100 ms pause between blocks paces the writes; 200 blocks add about 20 seconds.
                SystemClock.sleep(OTA_DELAY);
                // onProgressUpdate only calls super, so this triggers no listener callback;
                // progress reaches the app through doOTAProcess instead.
                publishProgress();
            }
            // The end command is sent only after every block has been accepted, and the OTA object
            // is then closed.
            bleManager.endOTA(ota.getEndCmd());
            ota.close();
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onCancelled(Void result) {
            super.onCancelled(result);
        }
    }

}
