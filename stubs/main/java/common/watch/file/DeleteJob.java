package common.watch.file;

import common.watch.file.listener.FileOperationListener;
import common.watch.file.model.MusicCache;
import common.watch.file.model.MusicFile;
import common.watch.file.model.MusicItem;
import common.watch.link.command.request.TaskRequest;
import common.watch.link.command.request.TaskRequest.Command;
import common.watch.link.device.FileDevice;
import common.watch.link.device.ResponseHandler;

import java.util.List;

/**
 * Stand-in (watch-storage SDK): deletes a batch of entries from a storage of the watch, one
 * request each, and tells listener of each entry and of the end.
 */
public class DeleteJob implements ResponseHandler {
    private final FileManager manager;
    private final FileOperationListener listener;
    private final MusicFile file;
    private List<MusicItem> items;
    private int done;

    public DeleteJob(FileManager manager, FileOperationListener listener, MusicFile file) {
        this.manager = manager;
        this.listener = listener;
        this.file = file;
    }

    void start(List<MusicItem> items) {
        this.items = items;
        done = 0;
        next();
    }

    private void next() {
        if (done == items.size()) {
            manager.busy = false;
            listener.onSuccess();
            return;
        }
        ((FileDevice) manager.device).connection.schedule(
                new TaskRequest(new Command(Command.DELETE, items.get(done).path)), 2000, this);
    }

    @Override
    public void onResponse(TaskRequest request, int status) {
        MusicItem item = items.get(done);
        if (status != 0) {
            manager.busy = false;
            listener.onError(status, item);
            return;
        }
        MusicCache cache = manager.getCache(file);
        if (cache != null) cache.getItems().remove(item);
        done++;
        listener.onItemDone(item);
        next();
    }
}
