/*
 * Wraps a BLEManager and forwards every call to it, returning its result, so callers reach
 * scanning, connection, reconnection, sync and battery notification through one object. The only
 * added step is in setBatteryNotification, which records the requested flag in
 * MSSDK.NOTIFICATION_BATTERY before forwarding.
 */
package com.priterio.lm.sdk.modules;

import android.bluetooth.BluetoothDevice;

import com.priterio.lm.sdk.MSSDK;
import com.priterio.lm.sdk.ble.BLEManager;

public class BLEModule {
    private BLEManager le;

    public BLEModule(BLEManager le) {
        this.le = le;
    }

    public void connect(String address) {
        le.connect(address);
    }

    public void connect(BluetoothDevice device) {
        le.connect(device);
    }

    public void disconnect() {
        le.disconnect();
    }

    public int getConnectionState() {
        return le.getConnectionState();
    }

    public BluetoothDevice getConnectedDevice() {
        return le.getConnectedDevice();
    }

    public boolean getBondState() {
        return le.getBondState();
    }

    public boolean getDeviceRSSI() {
        return le.getDeviceRSSI();
    }

    public boolean scan(long period) {
        return le.scan(period);
    }

    public void stopScan() {
        le.stopScan();
    }

    /**
     * The flag is stored even when the manager call returns false, so MSSDK.NOTIFICATION_BATTERY
     * reflects the request rather than its outcome.
     */
    public boolean setBatteryNotification(boolean isEnable) {
        MSSDK.NOTIFICATION_BATTERY=isEnable;
        return le.setBatteryNotification(isEnable);
    }

    public boolean requestSync() {
        return le.requestSync();
    }

    public void startConnectionFlow() {
        le.startConnectionFlow();
    }

    public void startReConnect(String address) {
        le.startReConnect(address);
    }

    public void stopReConnect() {
        le.stopReConnect();
    }
}
