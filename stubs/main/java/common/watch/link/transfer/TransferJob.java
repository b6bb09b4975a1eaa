package common.watch.link.transfer;

import common.watch.link.command.request.TaskRequest;
import common.watch.link.command.request.TaskRequest.Command;
import common.watch.link.device.ResponseHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Stand-in (watch-storage SDK): once the watch has answered the options request, reads the task's
 * phone file and writes it to the top folder of the watch's storage, one block per request,
 * telling the task's callback of the progress and the end.
 */
public class TransferJob implements ResponseHandler {
    /** Error code when the phone file cannot be read. */
    public static final int READ_FAILED = 130;
    private final TransferTask task;
    private byte[] bytes;
    private int block;
    private String path;

    public TransferJob(TransferTask task) {
        this.task = task;
    }

    @Override
    public void onResponse(TaskRequest request, int status) {
        if (status != 0) {
            task.notifyError(status);
            return;
        }
        if (request.options != null) {
            if (!task.autoStart) return;
            File file = new File(task.targetDevice);
            try {
                bytes = Files.readAllBytes(file.toPath());
            } catch (IOException e) {
                task.notifyError(READ_FAILED);
                return;
            }
            block = request.options.blockSize;
            path = task.name.isEmpty() ? file.getName() : task.name;
        } else {
            task.step++;
        }
        int offset = task.step * block;
        if (task.step > 0) task.callback.onProgress(Math.min(offset, bytes.length) * 100 / Math.max(bytes.length, 1));
        if (task.step > 0 && offset >= bytes.length) {
            task.running = false;
            task.manager.transfer = null;
            task.callback.onFinish();
            return;
        }
        Command write = new Command(Command.WRITE, path);
        write.offset = offset;
        write.data = Arrays.copyOfRange(bytes, offset, Math.min(bytes.length, offset + block));
        task.manager.schedule(new TaskRequest(write), 3000, this);
    }
}
