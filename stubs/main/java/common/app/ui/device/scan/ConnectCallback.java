package common.app.ui.device.scan;

import android.widget.Toast;

import com.obnoro.profit.setting.music.MusicManagerActivity;

/**
 * Stand-in (watch-storage SDK): shows a transfer to the watch in the music screen's progress
 * dialog.
 */
public class ConnectCallback {
    private final MusicManagerActivity activity;

    public ConnectCallback(MusicManagerActivity activity) {
        this.activity = activity;
    }

    /** The screen has shown the dialog already. */
    public void onStart() {
    }

    public void onProgress(int percent) {
        activity.connectDialog.setProgress(percent);
    }

    public void onFinish() {
        activity.connectDialog.dismiss();
    }

    public void onError(int code) {
        activity.connectDialog.dismiss();
        Toast.makeText(activity, "Error code :" + code, Toast.LENGTH_LONG).show();
    }
}
