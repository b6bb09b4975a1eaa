package com.priterio.lm.sdk.interfaces;

import android.bluetooth.BluetoothDevice;

/**
 * 手环蓝牙传输过来的回调接口
 */

public interface InternalCallbacks {

    /**
     * Events from the band to the SDK; MSCallbacks carries the matching app-facing methods.
     */
    void doVastAlarmTimeSet(boolean isOptSuccess);

    void doVastAlarmNameSet(boolean isOptSuccess);

    void doDeviceScanned(BluetoothDevice device, int rssi);

    void doServicesDiscovered(int status, boolean isOptSuccess, int firmwareType);

    void doConnectionStateChanged(int state);

    void doStateAndStepsChanged(int state, int steps);



    /**
     * Histories arrive as hex text together with a length, a type and a timestamp.
     */
    void doSyncHistories(String hexHistories, int length, int type, long timestamp);


    void doBloodOxygenHistories(String hexHistories, int length, long timestamp);

    void doSelfieChanged();

    void doBatteryRead(int battery, int chargingState);

    void doBloodPressureChanged(int sbp, int dbp);

    void doBloodOxygen(int bloodOxygen);

    void doHeartRateChanged(int heartRate);

    void doRSSIRead(int rssi);

    /**
     * The capability flags follow the same order as onFirmwareVersionRead in MSCallbacks.
     */
    void doFirmwareVersionRead(String firmwareVersion, boolean isSupportGlasses, boolean isSupportCamera,
                               boolean isSupportSport, boolean isSupport, boolean isSupportECG, boolean isSupportHRBP,boolean isSupportTmp);

    void doHrSyncHistories(String hexHistories, int length, long timestamp);

    void doMedicineSet(final boolean isSetSuccess);

    void doFindPhone();




    /**
     * Separate from doSyncEnd, so the end of heart rate and blood pressure sync can be told apart.
     */
    void doHrBpSyncEnd();

    void doTmpValueChanged(float temp, long timestamp);



    void onStartSync();

    void doSedentaryChanged();

    void doBpSyncHistories(String hexHistories, int length, int type, long timestamp);

    void doSyncCurrentState(String hexCurrentState, int length, int type, long timestamp,int mMS);

    void doSyncEnd();

    void doOTAStart();

    void doOTAProcess();

    void doOTAEnd();

}
