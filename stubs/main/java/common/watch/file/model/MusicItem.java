package common.watch.file.model;

/**
 * Stand-in (watch-storage SDK): an entry of a storage folder: a folder (path ends with "/"), which
 * is opened, or a music file, which can be played and ticked (selectable).
 */
public class MusicItem {
    public final String title;
    public final String path;
    public final boolean selectable;

    public MusicItem(String path) {
        this.path = path;
        this.selectable = !path.endsWith("/");
        String name = selectable ? path : path.substring(0, path.length() - 1);
        this.title = name.substring(name.lastIndexOf('/') + 1);
    }

    @Override
    public String toString() {
        return title;
    }
}
