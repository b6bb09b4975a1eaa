package common.watch.link.device;

import android.os.Handler;
import android.os.Looper;

import common.watch.WatchStorage;
import common.watch.link.command.request.TaskRequest;

/**
 * Stand-in (watch-storage SDK): the link to the watch, here the in-memory WatchStorage.
 */
public class Connection {
    public final WatchStorage watch;

    public Connection(WatchStorage watch) {
        this.watch = watch;
    }

    /**
     * Sends request; the watch's answer reaches handler on the main thread. The in-memory watch
     * always answers, so timeout (ms, a real link's limit) is never reached.
     */
    public void schedule(TaskRequest request, int timeout, ResponseHandler handler) {
        new Handler(Looper.getMainLooper()).post(() -> handler.onResponse(request, watch.answer(request)));
    }
}
