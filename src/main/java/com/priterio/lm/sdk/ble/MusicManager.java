/*
 * Turns a one-byte media command into Android media key presses, and separately checks whether
 * this app's notification app-op is allowed. controlMusic maps 1, 2 and 3 to play/pause, previous
 * and next. Each becomes a key-down then key-up pair sent through
 * AudioManager.dispatchMediaKeyEvent. isNotificationEnabled does not touch that path and works
 * through reflection on AppOpsManager.
 */
package com.priterio.lm.sdk.ble;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.media.AudioManager;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.util.Log;
import android.view.KeyEvent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MusicManager {

    private static final String TAG = "MusicManager";

    /**
     * These values match the case labels in controlMusic, but the switch uses the literals 1 to 3,
     * so reassigning these fields does not change which action runs.
     */
    public static byte PLAY_OR_PAUSE = 1;
    public static byte PLAY_PREV = 2;
    public static byte PLAY_NEXT = 3;

    /**
     * Passed down to onKeyCode only for logging; null takes the default-system log branch.
     */
    private static String music_pkg;

    /**
     * Names looked up by reflection in isNotificationEnabled, so they must match the AppOpsManager
     * member names exactly.
     */
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

    public static void onNotification(StatusBarNotification[] statusBarNotifications) {
    }

    /**
     * Any value other than 1, 2 or 3 is ignored without logging.
     */
    public static void controlMusic(byte cmd, Context context) {
        Log.d(TAG, "controlMusic");
        switch (cmd) {
            case 1:
                playOrPause(music_pkg, context);
                break;
            case 2:
                playPrev(music_pkg, context);
                break;
            case 3:
                playNext(music_pkg, context);
            default:
                break;
        }
    }

    private static void playOrPause(String pkg, Context context) {
        Log.d(TAG, "playOrPause()");
        // The choice depends on whether any app is playing audio right now: if so a pause key is
        // sent, otherwise a play key.
        if (((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).isMusicActive()) {
            onKeyCode(KeyEvent.KEYCODE_MEDIA_PAUSE, pkg, context);
        } else {
            onKeyCode(KeyEvent.KEYCODE_MEDIA_PLAY, pkg, context);
        }
    }

    private static void playPrev(String pkg, Context context) {
        Log.d(TAG, "playPrev()");
        onKeyCode(KeyEvent.KEYCODE_MEDIA_PREVIOUS, pkg, context);
    }

    private static void playNext(String pkg, Context context) {
        Log.d(TAG, "playNext()");
        onKeyCode(KeyEvent.KEYCODE_MEDIA_NEXT, pkg, context);
    }

    private static void onKeyCode(int keyCode, String pkg, Context context) {
        // One timestamp serves as both down time and event time for both events, so the pair forms
        // a single press.
        long uptimeMillis = SystemClock.uptimeMillis();
        if (pkg != null) {
            Log.d(TAG, "music send to: " + pkg);
        } else {
            Log.d(TAG, "music send to default system");
        }
        // Down must go before up; the receiver sees a complete press only in this order.
        sendKey(KeyEvent.ACTION_DOWN, keyCode, context, uptimeMillis, pkg);
        sendKey(KeyEvent.ACTION_UP, keyCode, context, uptimeMillis, pkg);
    }

    /**
     * The event goes through AudioManager to the system's current media session, not to the
     * package in pkg. Dispatch failures are only printed.
     */
    private static void sendKey(int action, int keyCode, Context context, long time, String pkg) {
        // The last argument is the repeat count, 0 for a single press.
        KeyEvent keyEvent = new KeyEvent(time, time, action, keyCode, 0);
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            try {
                audioManager.dispatchMediaKeyEvent(keyEvent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private static boolean isMusicPkg(String pkg) {
        if (pkg.equals("fm.xiami.main")) { //虾米音乐
            return true;
        }
        if (pkg.equals("com.netease.cloudmusic")) { //网易云音乐
            return true;
        }

        if (pkg.equals("com.kugou.android")) { //酷狗音乐
            return true;
        }

        if (pkg.equals("com.tencent.qqmusic")) { //QQ音乐
            return true;
        }

        if (pkg.equals("cn.kuwo.player")) { //酷我音乐
            return true;
        }

        if (pkg.equals("com.tencent.ibg.joox")) { //JOOX Music
            return true;
        }

        if (pkg.equals("com.aspiro.tidal")) { //谛声
            return true;
        }

        if (pkg.equals("com.djit.apps.stream")) { //Station流媒体
            return true;
        }
        return pkg.contains("music");
    }

    /**
     * Resolves checkOpNoThrow(int, int, String) and the OP_POST_NOTIFICATION constant by name,
     * then asks for this app's uid and package. Any reflection or invocation failure is printed
     * and the result is false.
     */
    public static boolean isNotificationEnabled(Context context) {
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        Class appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

            // The field is static, so the argument to get is ignored and the constant's int value
            // is read.
            int value = (Integer) opPostNotificationValue.get(Integer.class);
            // Only MODE_ALLOWED counts as enabled; every other mode returns false.
            return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
