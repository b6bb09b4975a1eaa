/*
 * Feeds AppPush the same inputs the system would deliver: phone-state broadcasts, SMS_RECEIVED
 * broadcasts carrying hand-built PDUs, and notification posts through a directly created service.
 * With every switch off, nothing reaches the watch. The switches are then turned on in
 * AppPushActivity, with Messenger going through the notification access dialog and the settings
 * screen it opens. After that, calls, SMS and app notifications are forwarded, and switching one
 * off stops it again. The second test covers a cancelled SMS dialog and a two-part SMS.
 */
package com.obnoro.profit.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.telephony.TelephonyManager;

import com.obnoro.profit.ProfitTest;
import com.obnoro.profit.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Calls, SMS and app notifications reach the watch while their switch in AppPushActivity
 * is on, and nothing is sent while it is off.
 */
public class AppPushActivityTest extends ProfitTest {

    @Test
    public void callsSmsAndAppNotificationsReachTheWatchWhileSwitchedOn() {
        connectWatch();
        // The listener is created directly, not bound by the system, so onNotificationPosted is
        // called by hand.
        AppPush listener = Robolectric.buildService(AppPush.class).create().get();
        ring("5550101");
        sms("5550202", "Lunch?");
        listener.onNotificationPosted(notification("com.facebook.orca", "Ann", "hi"));
        idle(1);
        // The same call, SMS and notification with every switch still off: none reaches the watch.
        assertNull(watch.call());
        assertNull(watch.sms());
        assertNull(watch.app());

        // Granted before the screen starts. The call and SMS clicks that follow switch on without
        // a dialog, unlike the second test, where the SMS click shows one.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        AppPushActivity screen = start(AppPushActivity.class);
        screen.findViewById(R.id.sc_call).performClick();
        screen.findViewById(R.id.sc_sms).performClick();
        // Messenger needs notification access: the dialog's OK opens its settings, where it is granted.
        screen.findViewById(R.id.sc_fb).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1);
        // The dialog's OK started the access settings for a result.
        Intent access = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Listing AppPush's component in enabled_notification_listeners grants access. The result
        // delivered next lets the screen see it.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, AppPush.class).flattenToString());
        shadowOf(screen).receiveResult(access, Activity.RESULT_OK, null);
        screen.findViewById(R.id.sc_whatsapp).performClick();
        // A fresh screen reads the Messenger switch back as on, so it was stored, not just toggled
        // on the view.
        assertTrue(((SwitchCompat) start(AppPushActivity.class).findViewById(R.id.sc_fb)).isChecked());

        // Ringing with no number sends no call to the watch.
        ring(null);
        idle(1);
        assertNull(watch.call());
        ring("5550101");
        idle(1);
        assertEquals("5550101", watch.call());
        // Going off-hook clears the call on the watch.
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        idle(1);
        assertNull(watch.call());

        sms("5550202", "Lunch at 12?");
        idle(1);
        // Forwarded as "number: text".
        assertEquals("5550202: Lunch at 12?", watch.sms());

        listener.onNotificationPosted(notification("com.facebook.orca", "Ann", "hi"));
        idle(1);
        assertEquals("Ann: hi", watch.app());
        // Messenger is sent as app 3 and WhatsApp as app 5. This matches the codes AppPushTest
        // expects for facebook and whatsapp.
        assertEquals(3, watch.appIndex());
        listener.onNotificationPosted(notification("com.whatsapp", "Bob", "on my way"));
        idle(1);
        assertEquals("Bob: on my way", watch.app());
        assertEquals(5, watch.appIndex());

        // A second click switches WhatsApp off. The new notification is dropped and the watch
        // keeps the previous text.
        screen.findViewById(R.id.sc_whatsapp).performClick();
        listener.onNotificationPosted(notification("com.whatsapp", "Bob", "here"));
        idle(1);
        assertEquals("Bob: on my way", watch.app());
    }

    @Test
    public void smsCancelledInItsDialogIsOffAndALongSmsIsForwardedWhole() {
        connectWatch();
        SwitchCompat sms = start(AppPushActivity.class).findViewById(R.id.sc_sms);
        sms.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(1);
        assertFalse(sms.isChecked());

        // Clicking again turns SMS on. The two parts then arrive in one broadcast and are joined
        // into one text.
        sms.performClick();
        sms("5550202", "Lunch ", "at 12?");
        idle(1);
        assertEquals("5550202: Lunch at 12?", watch.sms());
    }

    private void ring(String number) {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, number);
    }

    /**
     * Both extras go in one broadcast. The number may be null, as the ring(null) case uses.
     */
    private void phoneState(String state, String number) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
    }

    /** Delivers an SMS as the radio does: one GSM SMS-DELIVER PDU a part, its text in UCS-2. */
    private void sms(String from, String... parts) {
        // One PDU per part, all sent in a single broadcast so the receiver sees them as one
        // message.
        Object[] pdus = new Object[parts.length];
        for (int p = 0; p < parts.length; p++) {
            ByteArrayOutputStream pdu = new ByteArrayOutputStream();
            // The number is packed two digits a byte, low digit first, with an odd length padded
            // by F. For example, "5550101" becomes "5550101F", which packs as 0x55, 0x05, 0x01,
            // 0xF1.
            String digits = from.length() % 2 == 0 ? from : from + "F";
            pdu.write(0x00);
            pdu.write(0x04);
            // The length written is the count of digits (7 for 5550101), not the count of bytes
            // that follow.
            pdu.write(from.length());
            pdu.write(0x81);
            for (int i = 0; i < digits.length(); i += 2) {
                pdu.write(Character.digit(digits.charAt(i + 1), 16) << 4 | Character.digit(digits.charAt(i), 16));
            }
            byte[] head = {0x00, 0x08, 0x52, 0x10, 0x10, 0x21, 0x43, 0x00, 0x00};
            // UTF-16BE takes two bytes per character, so "Lunch?" is 12 bytes. write(int) keeps
            // only the low eight bits of the length written next, and the parts used here fit in
            // that.
            byte[] body = parts[p].getBytes(StandardCharsets.UTF_16BE);
            pdu.write(head, 0, head.length);
            pdu.write(body.length);
            pdu.write(body, 0, body.length);
            pdus[p] = pdu.toByteArray();
        }
        // "pdus" holds the byte arrays and "format" names the PDU format that createFromPdu
        // expects.
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", pdus).putExtra("format", "3gpp"));
    }

    /**
     * Title and text go into the extras that AppPush reads. AppPushTest reuses this builder, which
     * is why it is package-visible.
     */
    static StatusBarNotification notification(String packageName, String title, String text) {
        Notification n = new Notification();
        n.extras.putCharSequence(Notification.EXTRA_TITLE, title);
        n.extras.putCharSequence(Notification.EXTRA_TEXT, text);
        // The package serves as both package and op package, with id 1, no tag and the current
        // user.
        return new StatusBarNotification(packageName, packageName, 1, null, 0, 0, 0, n,
                Process.myUserHandle(), System.currentTimeMillis());
    }
}
