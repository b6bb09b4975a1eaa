package common.watch.link.device;

import common.watch.link.command.request.TaskRequest;

/**
 * Stand-in (watch-storage SDK): hands the watch's answer to a storage command on to its task.
 */
public class CommandHandler implements ResponseHandler {
    public final FileDevice device;
    public final CommandTask task;

    public CommandHandler(FileDevice device, CommandTask task) {
        this.device = device;
        this.task = task;
    }

    @Override
    public void onResponse(TaskRequest request, int status) {
        task.run(request, status);
    }
}
