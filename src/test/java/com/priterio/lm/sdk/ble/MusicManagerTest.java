package com.priterio.lm.sdk.ble;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;

import com.obnoro.profit.ProfitTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowAudioManager;

import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * The watch's music keys reach the phone's media session, each as a key press.
 */
public class MusicManagerTest extends ProfitTest {

    @Test
    public void theWatchsMusicKeysReachTheMediaSession() {
        connectWatch();
        ShadowAudioManager audio = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE));
        watch.musicKey(MusicManager.PLAY_OR_PAUSE);
        idle(1);
        audio.setIsMusicActive(true);
        watch.musicKey(MusicManager.PLAY_OR_PAUSE);
        watch.musicKey(MusicManager.PLAY_PREV);
        watch.musicKey(MusicManager.PLAY_NEXT);
        watch.musicKey(4);
        idle(1);

        // key code and action (0 down, 1 up): play while nothing plays, then pause, previous, next
        assertEquals(Arrays.asList("126/0", "126/1", "127/0", "127/1", "88/0", "88/1", "87/0", "87/1"),
                audio.getDispatchedMediaKeyEvents().stream().map(k -> k.getKeyCode() + "/" + k.getAction())
                        .collect(Collectors.toList()));
    }
}
