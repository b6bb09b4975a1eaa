package common.watch.link.device;

import common.watch.link.command.request.TaskRequest;
import common.watch.link.command.request.TaskRequest.Command;

/**
 * Stand-in (watch-storage SDK): what follows a storage command on storage fileId: once the watch
 * has carried it out, the storage's top level is read again for callback.
 */
public class CommandTask {
    public final FileDevice device;
    public final int fileId;
    public final ResponseHandler callback;

    public CommandTask(FileDevice device, int fileId, ResponseHandler callback) {
        this.device = device;
        this.fileId = fileId;
        this.callback = callback;
    }

    /**
     * Reads the storage again after the command went through, or passes its failure on.
     */
    public void run(TaskRequest request, int status) {
        if (status != 0) {
            callback.onResponse(request, status);
            return;
        }
        device.connection.schedule(new TaskRequest(new Command(Command.LIST, "")), 2000, callback);
    }
}
