/*
 * Declares the events a Bluetooth layer reports inward: scans, connection and service discovery,
 * live readings, battery, firmware capabilities, history records and OTA progress. Each history
 * method carries the device address and a timestamp per record, and separate markers, doSyncEnd
 * and doHrBpSyncEnd, close the syncs. Most methods have an MSCallbacks counterpart with the do
 * prefix replaced by on.
 */
package com.priterio.lm.sdk.interfaces;

import android.bluetooth.BluetoothDevice;

/**
 * 手环蓝牙传输过来的回调接口
 */

public interface InternalCallbacks {

    void doVastAlarmTimeSet(boolean isOptSuccess);

    void doVastAlarmNameSet(boolean isOptSuccess);

    void doDeviceScanned(BluetoothDevice device, int rssi);

    void doServicesDiscovered(int status, boolean hasService, int serviceCount);

    void doConnectionStateChanged(int state);

    void doStateAndStepsChanged(int state, int steps);



    /**
     * Histories arrive with the watch's address, its state, its steps and a timestamp.
     */
    void doSyncHistories(String mac, int state, int steps, long timestamp);


    void doBloodOxygenHistories(String mac, int bloodOxygen, long timestamp);

    void doSelfieChanged();

    /**
     * Battery level and charging state arrive together in one call.
     */
    void doBatteryRead(int battery, int chargingState);

    void doBloodPressureChanged(int sbp, int dbp);

    void doBloodOxygen(int bloodOxygen);

    void doHeartRateChanged(int heartRate);

    void doRSSIRead(int rssi);

    /**
     * Seven capability flags follow the version string, and MSCallbacks.onFirmwareVersionRead
     * takes them in the same order.
     */
    void doFirmwareVersionRead(String firmwareVersion, boolean isSupportGlasses, boolean isSupportCamera,
                               boolean isSupportSport, boolean isSupportWeather, boolean isSupportMusic, boolean isSupportDial,boolean isSupportTmp);

    void doHrSyncHistories(String mac, int heartRate, long timestamp);

    void doMedicineSet(final boolean isSetSuccess);

    void doFindPhone();




    void doHrBpSyncEnd();

    void doTmpValueChanged(float temp, long timestamp);



    /**
     * Uses the on prefix and has no counterpart in MSCallbacks.
     */
    void onStartSync();

    void doSedentaryChanged();

    void doBpSyncHistories(String mac, int sbp, int dbp, long timestamp);

    /**
     * Adds a fifth int that doSyncHistories lacks, which the MSCallbacks counterpart also takes
     * last.
     */
    void doSyncCurrentState(String mac, int state, int steps, long timestamp,int mMS);

    void doSyncEnd();

    void doOTAStart();

    void doOTAProcess();

    void doOTAEnd();

}
