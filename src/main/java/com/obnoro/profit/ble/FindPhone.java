/*
 * Plays a short alert sound on the music stream and starts a one-shot vibration each time onFind
 * is called. The player and vibrator are static, so every instance shares them, and each new
 * instance replaces the shared player. onFind rebuilds the player and plays it only when the
 * previous sound has finished. If the sound is still playing, only the vibration starts.
 */
package com.obnoro.profit.ble;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Log;

import com.obnoro.profit.R;

public class FindPhone {
    Context context;

    public FindPhone(Context context) {
        this.context = context;
        mFindPhonePlayer = MediaPlayer.create(context, R.raw.findphone_alert_short);
        mFindPhonePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mFindPhoneVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void onFind() {
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        Log.i("AAAAA", "originalVolume = " + mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        if (mFindPhonePlayer != null) {
            if (!mFindPhonePlayer.isPlaying()) {
                mFindPhonePlayer.release();
                mFindPhonePlayer = null;
                mFindPhonePlayer = MediaPlayer.create(context, R.raw.findphone_alert_short);
                mFindPhonePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // Before each play, the music stream is set to index 7 with no flags, so no volume
                // UI is shown.
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
                mFindPhonePlayer.start();
            }
        } else {
            mFindPhonePlayer = MediaPlayer.create(context, R.raw.findphone_alert_short);
            mFindPhonePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
            mFindPhonePlayer.start();
        }

        // This runs even when the sound was skipped. A repeat value of -1 plays the pattern once.
        mFindPhoneVibrator.vibrate(FIND_PHONE_PATTERN, -1);
    }

    /**
     * The values are in milliseconds: no delay, 500 of vibration, then 1000 of pause.
     */
    private static final long[] FIND_PHONE_PATTERN = new long[]{0, 500, 1000};
    private static MediaPlayer mFindPhonePlayer;
    private static Vibrator mFindPhoneVibrator;
}
