package common.app.ui.device.scan;

import android.arch.lifecycle.MutableLiveData;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import common.watch.WatchStorage;
import common.watch.file.FileManager;
import common.watch.link.command.info.DeviceInfo;
import common.watch.link.command.request.TaskRequest;
import common.watch.link.device.Connection;
import common.watch.link.device.FileDevice;
import common.watch.link.device.ResponseHandler;
import common.watch.link.transfer.TransferTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (watch-storage SDK): the link to the watch that holds the in-memory WatchStorage;
 * broadcasts WatchManager_BT_CONNECTED once connected.
 */
public class BluetoothDeviceManager {
    private static BluetoothDeviceManager manager;

    /** Application context for the broadcasts; the SDK's BaseActivity sets it. */
    public Context context;
    /** The watches connected so far. */
    public final MutableLiveData<List<BluetoothDevice>> devices = new MutableLiveData<>();
    public BluetoothDevice connectedDevice;
    public final Infos deviceInfos = new Infos();
    /** The transfer under way, if any. */
    public TransferTask transfer;
    private FileDevice device;

    private BluetoothDeviceManager() {
        devices.setValue(new ArrayList<>());
    }

    public static BluetoothDeviceManager getInstance() {
        if (manager == null) manager = new BluetoothDeviceManager();
        return manager;
    }

    /**
     * Connects to bluetoothDevice when it is the watch; its storage is then FileManager's.
     */
    public void connect(BluetoothDevice bluetoothDevice) {
        if (!bluetoothDevice.getAddress().equals(WatchStorage.get().address)) return;
        connectedDevice = bluetoothDevice;
        device = new FileDevice(new Connection(WatchStorage.get()));
        FileManager.getInstance().device = device;
        List<BluetoothDevice> list = new ArrayList<>(devices.getValue());
        if (!list.contains(bluetoothDevice)) list.add(bluetoothDevice);
        devices.setValue(list);
        context.sendBroadcast(new Intent("WatchManager_BT_CONNECTED"));
    }

    /**
     * Makes task the transfer under way.
     */
    public void attach(TransferTask task) {
        transfer = task;
    }

    /**
     * Sends request to the connected watch; its answer reaches handler on the main thread.
     */
    public void schedule(TaskRequest request, int timeout, ResponseHandler handler) {
        device.connection.schedule(request, timeout, handler);
    }

    /**
     * What the connected watch tells about itself.
     */
    public class Infos {
        /** The connected watch's info, or null for any other device. */
        public DeviceInfo getInfo(BluetoothDevice bluetoothDevice) {
            if (bluetoothDevice == null || !bluetoothDevice.equals(connectedDevice)) return null;
            return new DeviceInfo(device.connection.watch.card);
        }
    }
}
