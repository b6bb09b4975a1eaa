package common.watch.file.listener;

import common.watch.file.model.MusicFile;
import common.watch.file.model.MusicItem;

import java.util.List;

/**
 * Stand-in (watch-storage SDK): hears FileManager's reads of the watch's storage, on the main
 * thread.
 */
public interface FileEventListener {
    void onFileReadStart();

    /** A read ended; stopped when it was cancelled. */
    void onFileReadStopped(boolean stopped);

    /** A folder was read to its end. */
    void onFileReadEnd(boolean ended);

    /** The storages of the watch were listed. */
    void onFileListReady(List<MusicFile> list);

    /** Entries read from the open folder. */
    void onFileReceived(List<MusicItem> list);

    /** A read failed with the watch's error code. */
    void onFileReadFailed2(int code);
}
