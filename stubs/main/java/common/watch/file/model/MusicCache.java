package common.watch.file.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (watch-storage SDK): the open folder of a storage and the entries read from it.
 * state: 0 reading, 1 the read failed, 3 read.
 */
public class MusicCache {
    public final String path;
    public int state;
    private final List<MusicItem> items = new ArrayList<>();

    public MusicCache(String path) {
        this.path = path;
    }

    /**
     * True once the folder is read; with partial, also once some entries have arrived.
     */
    public boolean isReady(boolean partial) {
        return state == 3 || partial && !items.isEmpty();
    }

    public List<MusicItem> getItems() {
        return items;
    }
}
