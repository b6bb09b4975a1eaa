package common.watch.file.listener;

/**
 * Stand-in (watch-storage SDK): a watch that FileManager works on.
 */
public interface FileDeviceHandle {
}
