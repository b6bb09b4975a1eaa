/*
 * Listens to notifications posted on the device and, for notifications from a fixed set of
 * messaging app packages, forwards their title and text to receivers inside this app.
 * onNotificationPosted pulls the title and text from the notification extras and hands them to
 * pushText. pushText chooses a numeric app_cmd by package and sends a broadcast only when the
 * matching per-app switch in UserData is on. Those switches are the values AppPushActivity stores.
 * The other callbacks only log.
 */
package com.obnoro.profit.push;

import android.app.Notification;
import android.content.Intent;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.obnoro.profit.data.UserData;

public class AppPush extends NotificationListenerService {

    public static final String TAG = AppPush.class.getSimpleName();
    public static final boolean DEBUG = true;

    /**
     * Package names are matched by substring in pushText. Each group maps to one UserData key and
     * one app_cmd value.
     */
    private static final String PACKAGENAME_LINE = "jp.naver.line.android";
    private static final String PACKAGENAME_WECHAT = "com.tencent.mm";
    private static final String PACKAGENAME_FACEBOOK = "com.facebook.katana";
    private static final String PACKAGENAME_FACEBOOK_LITE = "com.facebook.lite";
    private static final String PACKAGENAME_TWITTER = "com.twitter.android";
    private static final String PACKAGENAME_WHATSAPP = "com.whatsapp";
    private static final String PACKAGENAME_INSTAGRAM = "com.instagram.android";
    private static final String PACKAGENAME_MESSAGE = "com.facebook.orca";
    private static final String PACKAGENAME_MESSAGE_LITE = "com.facebook.mlite";
    private static final String PACKAGENAME_QQ = "com.tencent.mobileqq";
    private static final String PACKAGENAME_QQ_HD = "com.tencent.minihd.qq";
    private static final String PACKAGENAME_QQ_I = "com.tencent.mobileqqi";
    private static final String PACKAGENAME_QQ_LITE = "com.tencent.qqlite";

    @Override
    public void onCreate() {
        if (DEBUG) Log.i(TAG, "onCreate()");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (DEBUG) Log.i(TAG, "onStartCommand()");
        // START_STICKY asks the system to recreate the service after it has been killed.
        return START_STICKY;
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {

        if (sbn == null) {
            if (DEBUG) Log.i(TAG, "sbn == null");
            return;
        }

        if (DEBUG) Log.i(TAG, "sbn.getId() = " + sbn.getId());

        if (DEBUG) Log.i(TAG, "onNotificationPosted() - " + sbn.getPackageName());

        // These checks only log. If the notification or its extras is null, the next dereference
        // throws NullPointerException, which ends the method here, so the code below runs only
        // when both are present.
        try {
            if (sbn.getNotification() == null) {
                if (DEBUG) Log.i(TAG, "sbn.getNotification() == null");
            }
            if (sbn.getNotification().extras == null) {
                if (DEBUG) Log.i(TAG, "sbn.getNotification().extras == null");
            }
            if (sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE) == null) {
                if (DEBUG)
                    Log.i(TAG, "sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE) == null");
            }
            if (sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT) == null) {
                if (DEBUG)
                    Log.i(TAG, "sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT) == null");
            }
        } catch (NullPointerException e) {
            return;
        }

        // Both strings default to empty, so isTitle and isText record which extras were actually
        // present.
        String text = "";
        String title = "";
        boolean isTitle = true;
        boolean isText = true;

        String packageName = sbn.getPackageName();
        if (sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT) != null) {
            text = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        } else {
            isText = false;
        }

        if (sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE) != null) {
            title = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString();
        } else {
            isTitle = false;
        }

        // The title takes priority: title "Ann" with text "Hi" gives "Ann: Hi", and a title with
        // no text gives "Ann: ". With neither extra, nothing is sent.
        if (isTitle) {
            pushText(packageName, title + ": " + text);
        } else if (isText) {
            pushText(packageName, text);
        }
    }

    /**
     * Builds one broadcast per notification, limited by setPackage to this app. It carries the
     * text under push_context and the app_cmd of the first matching branch.
     */
    private void pushText(String packageName, String text) {

        String action = "com.profit.app_push";
        UserData userData = UserData.getInstance();

        Intent app_push = new Intent(action);
        app_push.setPackage(getPackageName());
        boolean bSendMsg = false;

        app_push.putExtra("has_context", true);
        app_push.putExtra("push_context", text);

        // Branches are tested in order and use contains, so a package whose name merely includes a
        // constant also matches: "com.tencent.mobileqqi" contains PACKAGENAME_QQ and lands here
        // either way. Each branch also needs its UserData switch on. When no branch passes,
        // bSendMsg stays false and nothing is sent.
        if ((packageName.contains(PACKAGENAME_FACEBOOK) || packageName.contains(PACKAGENAME_FACEBOOK_LITE)
                || packageName.contains(PACKAGENAME_MESSAGE) || packageName.contains(PACKAGENAME_MESSAGE_LITE))
                && userData.getBool("facebook")) {
            // facebook
            app_push.putExtra("app_cmd", 3);
            bSendMsg = true;
        } else if (packageName.contains(PACKAGENAME_WECHAT) && userData.getBool("wechat")) {
            // wechat
            app_push.putExtra("app_cmd", 1);
            bSendMsg = true;
        } else if ((packageName.contains(PACKAGENAME_QQ)
                || packageName.contains(PACKAGENAME_QQ_LITE)
                || packageName.contains(PACKAGENAME_QQ_HD)
                || packageName.contains(PACKAGENAME_QQ_I)) && userData.getBool("qq")) {
            // QQ
            app_push.putExtra("app_cmd", 2);
            bSendMsg = true;
        } else if (packageName.contains(PACKAGENAME_LINE) && userData.getBool("line")) {
            // line
            app_push.putExtra("app_cmd", 7);
            bSendMsg = true;
        } else if (packageName.contains(PACKAGENAME_WHATSAPP) && userData.getBool("whatsapp")) {
            // whatsapp
            app_push.putExtra("app_cmd", 5);
            bSendMsg = true;
        } else if (packageName.contains(PACKAGENAME_TWITTER) && userData.getBool("twitter")) {
            // twitter
            app_push.putExtra("app_cmd", 4);
            bSendMsg = true;
        } else if (packageName.contains(PACKAGENAME_INSTAGRAM) && userData.getBool("instagram")) {
            // instagram
            app_push.putExtra("app_cmd", 6);
            bSendMsg = true;
        }

        if (bSendMsg) {
            sendBroadcast(app_push);
        }

    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // Removal is only logged; nothing is sent for it.
        if (sbn != null) {
            if (DEBUG) Log.i(TAG, "onNotificationRemoved() - " + sbn.getPackageName());
        }
    }

    @Override
    public void onListenerConnected() {
        if (DEBUG) Log.i(TAG, "onListenerConnected()");
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        if (DEBUG) Log.i(TAG, "onTaskRemoved()");
        super.onTaskRemoved(rootIntent);
    }
}
