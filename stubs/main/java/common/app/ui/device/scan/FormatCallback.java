package common.app.ui.device.scan;

import android.widget.Toast;

import com.obnoro.profit.R;
import com.obnoro.profit.setting.music.MusicManagerActivity;

/**
 * Stand-in (watch-storage SDK): shows the result of formatting the watch's storage on the music
 * screen: an empty list, or the failure toast.
 */
public class FormatCallback {
    private final MusicManagerActivity activity;

    public FormatCallback(MusicManagerActivity activity) {
        this.activity = activity;
    }

    public void onFormat(int status) {
        if (status != 0) {
            Toast.makeText(activity, R.string.failed_to_erase_disk, Toast.LENGTH_LONG).show();
            return;
        }
        activity.musicItems.clear();
        activity.selectedItems.clear();
        activity.addedMusics.clear();
        activity.musicAdapter.notifyDataSetChanged();
    }
}
