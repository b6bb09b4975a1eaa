/*
 * Screen of on/off switches that decide which events the push receivers forward: one switch each
 * for calls and SMS, and one per messaging app. Each state is kept in UserData under a key that
 * the receivers and the notification listener read. Turning a switch on first checks the
 * permission it needs. If that permission is missing, a non-cancelable dialog either reverts the
 * switch or leads to a permission request or a settings screen. For notification access, the
 * chosen key and switch wait in app_key and sc until onActivityResult checks access again.
 */
package com.obnoro.profit.push;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;

import java.util.Set;

import butterknife.BindView;

import com.obnoro.profit.R;
import com.obnoro.profit.base.BaseActivity;
import com.obnoro.profit.config.ResultCode;

public class AppPushActivity extends BaseActivity {

    @BindView(R.id.sc_wechat)
    SwitchCompat sc_wechat;

    @BindView(R.id.sc_qq)
    SwitchCompat sc_qq;

    @BindView(R.id.sc_line)
    SwitchCompat sc_line;

    @BindView(R.id.sc_call)
    SwitchCompat sc_call;

    @BindView(R.id.sc_sms)
    SwitchCompat sc_sms;

    @BindView(R.id.sc_fb)
    SwitchCompat sc_fb;

    @BindView(R.id.sc_tw)
    SwitchCompat sc_tw;

    @BindView(R.id.sc_instagram)
    SwitchCompat sc_instagram;

    @BindView(R.id.sc_whatsapp)
    SwitchCompat sc_whatapp;

    /**
     * Hold the pending key and switch between checkAPPPushPermission and onActivityResult; both
     * are null when nothing is pending.
     */
    String app_key;
    SwitchCompat sc;

    @Override
    protected int getResourceId() {
        return R.layout.activity_app_push;
    }

    @Override
    protected void init() {
        setToolbarTitle(R.string.app_push);

        // Switches are restored from stored values, default off, before the listener is attached
        // below, so this restore triggers no permission checks or writes.
        sc_wechat.setChecked(userData.getBool("wechat", false));
        sc_qq.setChecked(userData.getBool("qq", false));
        sc_line.setChecked(userData.getBool("line", false));
        sc_call.setChecked(userData.getBool("call", false));
        sc_sms.setChecked(userData.getBool("sms", false));
        sc_fb.setChecked(userData.getBool("facebook", false));
        sc_tw.setChecked(userData.getBool("twitter", false));
        sc_instagram.setChecked(userData.getBool("instagram", false));
        sc_whatapp.setChecked(userData.getBool("whatsapp", false));

        sc_tw.setOnCheckedChangeListener(listener);
        sc_wechat.setOnCheckedChangeListener(listener);
        sc_line.setOnCheckedChangeListener(listener);
        sc_qq.setOnCheckedChangeListener(listener);
        sc_call.setOnCheckedChangeListener(listener);
        sc_sms.setOnCheckedChangeListener(listener);
        sc_fb.setOnCheckedChangeListener(listener);
        sc_instagram.setOnCheckedChangeListener(listener);
        sc_whatapp.setOnCheckedChangeListener(listener);
    }

    CompoundButton.OnCheckedChangeListener listener = (view, isChecked) -> {

        // Call and SMS are handled inline. Each app switch goes through checkAPPPushPermission
        // with the UserData key that AppPush reads.
        switch (view.getId()) {
            case R.id.sc_call:
                // Turning call on without READ_PHONE_STATE reverts the switch. That change runs
                // this listener again with false, which stores "call" as false.
                if (isChecked && !checkCallPermission()) {
                    view.setChecked(false);
                } else {
                    userData.setValue("call", isChecked);
                }
                break;

            // checkSMSPermission always returns true, so the SMS state is stored at once. The
            // dialog offers the app's settings screen; its Cancel switches SMS off again.
            case R.id.sc_sms:
                if (isChecked && !checkSMSPermission()) {
                    view.setChecked(false);
                } else {
                    userData.setValue("sms", isChecked);
                }
                break;


            case R.id.sc_qq:
                checkAPPPushPermission(view, "qq");
                break;

            case R.id.sc_wechat:
                checkAPPPushPermission(view, "wechat");
                break;

            case R.id.sc_fb:
                checkAPPPushPermission(view, "facebook");
                break;

            case R.id.sc_line:
                checkAPPPushPermission(view, "line");
                break;

            case R.id.sc_instagram:
                checkAPPPushPermission(view, "instagram");
                break;

            case R.id.sc_whatsapp:
                checkAPPPushPermission(view, "whatsapp");
                break;

            case R.id.sc_tw:
                checkAPPPushPermission(view, "twitter");
                break;
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // CODE_PUSH is the request code used in checkAPPPushPermission. The stored value and the switch
        // follow whether listener access is granted now, whatever resultCode says. setChecked runs
        // the listener again with the new state.
        if (requestCode == ResultCode.CODE_PUSH && app_key != null) {
            userData.setValue(app_key, isPushPermission());
            sc.setChecked(isPushPermission());
            app_key = null;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns true only when READ_PHONE_STATE is already granted. Otherwise it shows a dialog and
     * returns false so the caller reverts the switch. Cancel stores "call" false; OK requests all
     * four call permissions together under CODE_PHONE_STATE if any one is missing.
     */
    private boolean checkCallPermission() {
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            alert(R.string.allow_contact, R.string.allow_phone_state,
                    (dialog, which) -> {
                        userData.setValue("call", false);
                    }, (dialog, which) -> {
                        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                                || checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED
                                || checkSelfPermission(Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED
                                || checkSelfPermission(Manifest.permission.PROCESS_OUTGOING_CALLS) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG, Manifest.permission.PROCESS_OUTGOING_CALLS}, ResultCode.CODE_PHONE_STATE);
                        }
                    });
            return false;
        }
        return true;
    }

    /**
     * The dialog appears every time SMS is switched on. OK opens this app's details settings only
     * when RECEIVE_SMS is not yet granted.
     */
    private boolean checkSMSPermission() {
        alert(R.string.allow_sms, R.string.allow_sms_state,
                (dialog, which) -> {
                    sc_sms.setChecked(false);
                    userData.setValue("sms", false);
                }, (dialog, which) -> {
                    if (checkSelfPermission(Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
                        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.obnoro.profit")));
                    }
                });
        return true;
    }

    /**
     * Works on the switch's current state and clears any pending key first. Off stores false, and
     * on with notification access stores true. On without access leaves the switch on, remembers
     * the key and switch, and shows a dialog. Cancel unchecks the switch and stores false; OK
     * opens the notification-listener settings for a result under CODE_PUSH. The return value is
     * always true and unused here.
     */
    private boolean checkAPPPushPermission(CompoundButton v, String key) {
        app_key = null;
        sc = null;

        if (!v.isChecked()) {
            userData.setValue(key, false);

        } else {
            if (isPushPermission()) {
                userData.setValue(key, true);

            } else {
                app_key = key;
                sc = (SwitchCompat) v;

                alert(R.string.allow_notify, R.string.notify_state,
                        (dialog, which) -> {
                            v.setChecked(false);
                            userData.setValue(key, false);
                        }, (dialog, which) -> {
                            startActivityForResult(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), ResultCode.CODE_PUSH);
                        });
            }
        }
        return true;
    }

    /**
     * Access counts as granted when this app's package id appears, compared ignoring case, among
     * the packages allowed to listen to notifications.
     */
    private boolean isPushPermission() {
        Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(this);
        for (String packageName : packageNames) {
            if ("com.obnoro.profit".equalsIgnoreCase(packageName)) return true;
        }
        return false;
    }

    /**
     * setCancelable(false) stops back presses and outside taps from closing the dialog, so one of
     * the two handlers runs. A null listener leaves its button out.
     */
    private void alert(int title, int message, DialogInterface.OnClickListener negativeListener, DialogInterface.OnClickListener positiveListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false);

        if (negativeListener != null) {
            builder.setNegativeButton(R.string.cancel, negativeListener);
        }

        if (positiveListener != null) {
            builder.setPositiveButton(R.string.ok, positiveListener);
        }

        builder.create().show();
    }
}
