package common.watch.file.model;

/**
 * Stand-in (watch-storage SDK): a storage of the watch (its card). state is 1 while the watch
 * has it and 0 once it is gone; valid once the watch has listed it.
 */
public class MusicFile {
    public final int id;
    public int state;
    public boolean valid;

    public MusicFile(int id) {
        this.id = id;
    }
}
