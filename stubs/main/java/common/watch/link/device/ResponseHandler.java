package common.watch.link.device;

import common.watch.link.command.request.TaskRequest;

/**
 * Stand-in (watch-storage SDK): receives the watch's answer to a scheduled request, on the main
 * thread; status is WatchStorage.OK or an error code.
 */
public interface ResponseHandler {
    void onResponse(TaskRequest request, int status);
}
