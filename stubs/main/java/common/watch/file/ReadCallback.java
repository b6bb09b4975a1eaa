package common.watch.file;

import common.app.ui.device.scan.FormatCallback;
import common.watch.file.model.MusicCache;
import common.watch.file.model.MusicFile;
import common.watch.link.command.request.TaskRequest;
import common.watch.link.device.ResponseHandler;

/**
 * Stand-in (watch-storage SDK): ends a format of file: the storage's top level, read again, is
 * what the manager holds and tells its listeners, and callback hears the result.
 */
public class ReadCallback implements ResponseHandler {
    private final FileManager manager;
    private final MusicFile file;
    private final FormatCallback callback;

    public ReadCallback(FileManager manager, MusicFile file, FormatCallback callback) {
        this.manager = manager;
        this.file = file;
        this.callback = callback;
    }

    @Override
    public void onResponse(TaskRequest request, int status) {
        if (status == 0) {
            MusicCache cache = new MusicCache("");
            manager.caches.put(file.id, cache);
            manager.received(file, cache, request, status);
        }
        callback.onFormat(status);
    }
}
