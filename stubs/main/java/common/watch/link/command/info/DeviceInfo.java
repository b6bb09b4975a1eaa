package common.watch.link.command.info;

/**
 * Stand-in (watch-storage SDK): what the connected watch tells about itself.
 */
public class DeviceInfo {
    public final boolean sdCardExists;

    public DeviceInfo(boolean sdCardExists) {
        this.sdCardExists = sdCardExists;
    }
}
