package common.watch.link.device;

import common.watch.file.listener.FileDeviceHandle;

/**
 * Stand-in (watch-storage SDK): the connected watch whose storage FileManager works on.
 */
public class FileDevice implements FileDeviceHandle {
    public final Connection connection;

    public FileDevice(Connection connection) {
        this.connection = connection;
    }
}
