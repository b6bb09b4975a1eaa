package common.app.ui.device.scan;

/**
 * Stand-in (watch-storage SDK): a music file of the phone that can be sent to the watch.
 */
public class MusicFileEntry {
    public final String title;
    public final String path;

    public MusicFileEntry(String title, String path) {
        this.title = title;
        this.path = path;
    }
}
