package common.app.ui.device.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import common.watch.WatchStorage;

/**
 * Stand-in (watch-storage SDK): looks for the watch (the in-memory WatchStorage's, when it is in
 * range) and broadcasts ACTION_SCAN_BT_FINISH; device is the watch found, or null.
 */
public class DeviceScanner {
    public BluetoothDevice device;

    public void start() {
        String address = WatchStorage.get().address;
        if (address != null) device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        BluetoothDeviceManager.getInstance().context.sendBroadcast(new Intent("ACTION_SCAN_BT_FINISH"));
    }
}
