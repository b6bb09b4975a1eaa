/*
 * Declares the events handed on to an app using the SDK: scan results, connection, readings,
 * history records, sync ends, OTA check, download and progress, and device requests. Compared with
 * InternalCallbacks, it adds onWeRunConnected and the OTA check and download results. The
 * temperature event keeps its do name.
 */
package com.priterio.lm.sdk.interfaces;

import android.bluetooth.BluetoothDevice;

/**
 *
 * 手机APP处理完后，传给客户操作APP的回调接口
 */

public interface MSCallbacks {

    void onDeviceScanned(BluetoothDevice device, int rssi);

    void onConnectionStateChanged(int state);

    /**
     * Unlike doServicesDiscovered, no service count is passed on here.
     */
    void onServicesDiscovered(int status, boolean hasService);


    void onStateAndStepsChanged(int currentState, int stepInformation);

    void onSyncHistories(String mac, int state, int steps, long timestamp);



    void onBloodOxygenHistories(String mac, int bloodOxygen, long timestamp);

    void onSelfieChanged();

    void onBatteryRead(int battery, int chargingState);

    void onBloodPressureChanged(int sbp, int dbp);

    void onBloodOxygen(int bloodOxygen);

    void onHeartRateChanged(int heartRate);

    void onRSSIRead(int rssi);

    void onFirmwareVersionRead(String firmwareVersion,boolean isGlass, boolean isCamera,boolean isSport,boolean isSupportWeather,boolean isSupportMusic ,boolean isSupportDial, boolean isSupportTmp);

    void onHrSyncHistories(String mac, int heartRate, long timestamp);

    /**
     * Has the same name and parameters as InternalCallbacks.doTmpValueChanged, so one method in a
     * class implementing both interfaces serves both.
     */
    void doTmpValueChanged(float temp, long timestamp);

    void onHrBpSyncEnd();

    /**
     * Takes the same boolean and string pair that WeRunCallbacks and FirmwareCallbacks pass along.
     */
    void onWeRunConnected(boolean isSetSuccess, String yiYunDongUserId);

    void onVastAlarmTimeSet(boolean isOptSuccess);

    void onVastAlarmNameSet(boolean isOptSuccess);

    void onBpSyncHistories(String mac, int sbp, int dbp, long timestamp);

    /**
     * The last argument corresponds to the one InternalCallbacks.doSyncCurrentState names mMS.
     */
    void onSyncCurrentState(String mac, int state, int steps, long timestamp, int milligram);

    void onSyncEnd();

    void onSedentaryChanged();

    /**
     * There is no searched event here; OTAModule reports a failed search only through
     * _doOTASearched, while a successful one leads on to a check.
     */
    void onOTAChecked(boolean isOTAReady);

    void onOTADownloaded(boolean isDownloadSuccess);

    void onOTAStart();

    void onOTAProcess();

    void onOTAEnd();


    void onMedicineSet(final boolean isSetSuccess);

    void onFindPhone();
}
