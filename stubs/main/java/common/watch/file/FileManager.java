package common.watch.file;

import common.watch.file.listener.FileDeviceHandle;
import common.watch.file.listener.FileEventListener;
import common.watch.file.model.MusicCache;
import common.watch.file.model.MusicFile;
import common.watch.file.model.MusicItem;
import common.watch.link.command.request.TaskRequest;
import common.watch.link.command.request.TaskRequest.Command;
import common.watch.link.device.FileDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in (watch-storage SDK): reads, opens, plays and deletes the music on the storage of the
 * connected watch (device), telling listeners on the main thread.
 */
public class FileManager {
    private static final FileManager manager = new FileManager();

    public final List<FileEventListener> listeners = new ArrayList<>();
    /** The connected watch; null before a connect. */
    public FileDeviceHandle device;
    /** True while a delete is under way. */
    public boolean busy;
    /** Every storage seen since the last reset; a storage that is gone stays with state 0. */
    public List<MusicFile> files = new ArrayList<>();
    /** The open folder of each storage, by id. */
    final Map<Integer, MusicCache> caches = new HashMap<>();
    private final MusicFile card = new MusicFile(1);

    public static FileManager getInstance() {
        return manager;
    }

    /**
     * The storages of the connected watch: its card when it has one.
     */
    public List<MusicFile> getFiles() {
        List<MusicFile> list = new ArrayList<>();
        card.state = device != null && ((FileDevice) device).connection.watch.card ? 1 : 0;
        if (card.state == 1) {
            card.valid = true;
            if (!files.contains(card)) files.add(card);
            list.add(card);
        }
        for (FileEventListener listener : new ArrayList<>(listeners)) listener.onFileListReady(list);
        return list;
    }

    /**
     * The open folder of file as read so far, or null when none was read.
     */
    public MusicCache getCache(MusicFile file) {
        return caches.get(file.id);
    }

    /**
     * Starts reading the top folder of file unless a read was started: 0 reading, 1 the read
     * failed, 3 read; 2 when no watch is connected.
     */
    public int getReadState(MusicFile file) {
        if (device == null) return 2;
        if (!caches.containsKey(file.id)) read(file, "");
        return caches.get(file.id).state;
    }

    /**
     * Opens the folder item of file: its entries reach the listeners.
     */
    public void select(MusicItem item, MusicFile file) {
        read(file, item.path);
    }

    /**
     * Steps out of the open folder of file: the entries of the folder above reach the listeners.
     */
    public void closeFile(MusicFile file) {
        String path = caches.get(file.id).path;
        read(file, path.substring(0, path.lastIndexOf('/', path.length() - 2) + 1));
    }

    /**
     * Asks the watch to play item.
     */
    public void play(MusicItem item, MusicFile file) {
        ((FileDevice) device).connection.schedule(new TaskRequest(new Command(Command.PLAY, item.path)), 2000,
                (request, status) -> { });
    }

    /**
     * True when entries can be deleted from file: it is on the watch and its folder was read.
     */
    public boolean canDelete(MusicFile file) {
        return file.state == 1 && file.valid && caches.containsKey(file.id);
    }

    /**
     * Deletes items from file one by one; job tells its listener.
     */
    public void removeMusic(MusicFile file, List<MusicItem> items, DeleteJob job) {
        busy = true;
        job.start(items);
    }

    /**
     * Stops the reads under way, so the next read starts again; with notify the listeners hear
     * onFileReadStopped(true).
     */
    public void cancelReading(boolean notify) {
        caches.values().removeIf(cache -> cache.state == 0);
        if (!notify) return;
        for (FileEventListener listener : new ArrayList<>(listeners)) listener.onFileReadStopped(true);
    }

    /**
     * Forgets every storage and read, so the next read starts from the top level.
     */
    public void reset() {
        caches.clear();
        files.clear();
        busy = false;
    }

    private void read(MusicFile file, String path) {
        MusicCache cache = new MusicCache(path);
        caches.put(file.id, cache);
        for (FileEventListener listener : new ArrayList<>(listeners)) listener.onFileReadStart();
        ((FileDevice) device).connection.schedule(new TaskRequest(new Command(Command.LIST, path)), 2000,
                (request, status) -> received(file, cache, request, status));
    }

    /**
     * Fills cache, the folder of file, from the watch's LIST answer and tells the listeners;
     * an answer to a read since cancelled or replaced is dropped.
     */
    void received(MusicFile file, MusicCache cache, TaskRequest request, int status) {
        if (caches.get(file.id) != cache) return;
        List<FileEventListener> all = new ArrayList<>(listeners);
        if (status != 0) {
            cache.state = 1;
            for (FileEventListener listener : all) listener.onFileReadFailed2(status);
            return;
        }
        for (String name : request.result) cache.getItems().add(new MusicItem(cache.path + name));
        cache.state = 3;
        for (FileEventListener listener : all) {
            listener.onFileReceived(new ArrayList<>(cache.getItems()));
            listener.onFileReadEnd(true);
            listener.onFileReadStopped(false);
        }
    }
}
