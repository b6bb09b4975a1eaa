package common.watch.link.transfer;

import common.app.ui.device.scan.BluetoothDeviceManager;
import common.app.ui.device.scan.ConnectCallback;

/**
 * Stand-in (watch-storage SDK): sending one phone file to a storage of the watch.
 */
public class TransferTask {
    public final BluetoothDeviceManager manager;
    /** Name of the file on the watch; empty keeps the phone file's name. */
    public final String name;
    public final Info info;
    /** Sends the file as soon as the watch takes it; otherwise only the watch is asked. */
    public boolean autoStart;
    /** Path of the phone file to send. */
    public String targetDevice;
    public ConnectCallback callback;
    public boolean running;
    /** The block being sent. */
    public int step;

    public TransferTask(BluetoothDeviceManager manager, String name, Info info) {
        this.manager = manager;
        this.name = name;
        this.info = info;
    }

    /**
     * Ends the transfer with code and tells the callback.
     */
    public void notifyError(int code) {
        running = false;
        manager.transfer = null;
        if (callback != null) callback.onError(code);
    }

    /**
     * Where the file goes: the storage with fileId.
     */
    public static class Info {
        public int fileId;
    }
}
