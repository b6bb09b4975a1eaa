package common.watch;

import common.watch.link.command.request.TaskRequest;
import common.watch.link.command.request.TaskRequest.Command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

/**
 * Stand-in for the watch that the watch-storage SDK (common.watch, common.app.ui, also
 * stand-ins) talks to: its storage card, held in memory, and how it answers each request.
 * Entries are keyed by path: "Music/" is a folder, "Music/a.mp3" a music file in it.
 */
public class WatchStorage {
    public static final int OK = 0, NO_CARD = 1, NOT_FOUND = 2;
    /** Largest block of a file the watch takes in one write. */
    public static final int BLOCK = 4096;

    private static final WatchStorage storage = new WatchStorage();

    /** Bluetooth address of the watch; null when no watch is in range. */
    public String address = "00:11:22:33:44:55";
    /** False when the watch has no storage card. */
    public boolean card = true;
    /** Folders (value null) and music files (their bytes) on the card. */
    public final TreeMap<String, byte[]> entries = new TreeMap<>();
    /** Path of the music file the watch plays, if any. */
    public String playing;

    /**
     * The watch's storage: tests and the stand-in watch seed and read it here.
     */
    public static WatchStorage get() {
        return storage;
    }

    /**
     * Carries out request as the watch does; returns OK or the error code. A LIST answer (names
     * of a folder's entries, folders ending with "/") goes into request.result.
     */
    public int answer(TaskRequest request) {
        if (!card) return NO_CARD;
        if (request.options != null) {
            request.options.blockSize = BLOCK;
            return OK;
        }
        Command command = request.command;
        switch (command.code) {
            case Command.LIST:
                request.result = list(command.path);
                return OK;
            case Command.FORMAT:
                entries.clear();
                playing = null;
                return OK;
            case Command.PLAY:
                if (!entries.containsKey(command.path)) return NOT_FOUND;
                playing = command.path;
                return OK;
            case Command.DELETE:
                if (!entries.containsKey(command.path)) return NOT_FOUND;
                entries.remove(command.path);
                return OK;
            case Command.WRITE:
                byte[] old = command.offset == 0 ? new byte[0] : entries.get(command.path);
                if (old == null) return NOT_FOUND;
                byte[] bytes = Arrays.copyOf(old, command.offset + command.data.length);
                System.arraycopy(command.data, 0, bytes, command.offset, command.data.length);
                entries.put(command.path, bytes);
                return OK;
            default:
                return NOT_FOUND;
        }
    }

    private List<String> list(String folder) {
        List<String> names = new ArrayList<>();
        for (String path : entries.subMap(folder, folder + Character.MAX_VALUE).keySet()) {
            String name = path.substring(folder.length());
            int slash = name.indexOf('/');
            if (!name.isEmpty() && (slash < 0 || slash == name.length() - 1)) names.add(name);
        }
        return names;
    }
}
