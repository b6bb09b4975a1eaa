package common.watch.file.listener;

import common.watch.file.model.MusicItem;

/**
 * Stand-in (watch-storage SDK): hears a delete on the watch's storage, item by item.
 */
public interface FileOperationListener {
    void onItemDone(MusicItem file);

    void onSuccess();

    void onError(int code, MusicItem file);
}
