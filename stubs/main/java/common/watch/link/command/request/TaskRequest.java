package common.watch.link.command.request;

import java.util.List;

/**
 * Stand-in (watch-storage SDK): one request to the watch, a storage command or the transfer
 * options; the watch's answer to a LIST command is put in result.
 */
public class TaskRequest {
    public final Command command;
    public final Options options;
    public List<String> result;

    public TaskRequest(Command command) {
        this.command = command;
        this.options = null;
    }

    public TaskRequest(Options options) {
        this.command = null;
        this.options = options;
    }

    /**
     * A storage command: its code, the path it acts on and, for WRITE, the bytes at offset.
     */
    public static class Command {
        public static final byte LIST = 1, FORMAT = 2, PLAY = 3, DELETE = 4, WRITE = 5;
        public final byte code;
        public String path;
        public int offset;
        public byte[] data;

        public Command(byte code) {
            this.code = code;
        }

        public Command(byte code, String path) {
            this.code = code;
            this.path = path;
        }
    }

    /**
     * Asks whether the watch takes a file now; it answers with the largest block it takes.
     */
    public static class Options {
        public int blockSize;
    }
}
