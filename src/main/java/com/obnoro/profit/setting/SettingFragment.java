/*
 * Settings screen that shows connection state, firmware version, battery level and step target,
 * and turns taps on its rows into actions. OnClick either picks an activity class, which is
 * started once at the end, or acts in place. In-place actions open screens directly, show toasts,
 * ask for permissions, confirm a reset or send broadcasts. updateUI refreshes the texts from
 * BleServie and userData on each resume and after unbinding. updateBattery shows the battery level
 * on demand.
 */
package com.obnoro.profit.setting;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obnoro.profit.R;
import com.obnoro.profit.base.BaseFragment;
import com.obnoro.profit.ble.BleServie;
import com.obnoro.profit.dial.DialActivity;
import com.obnoro.profit.profile.PickerActivity;
import com.obnoro.profit.profile.ProfileActivity;
import com.obnoro.profit.push.AppPushActivity;
import com.obnoro.profit.setting.alarm.AlarmActivity;
import com.obnoro.profit.setting.contacts.ContactsActivity;
import com.obnoro.profit.weather.WeatherActivity;

public class SettingFragment extends BaseFragment {
    TextView tv_conn_state;
    TextView tv_device_version;
    TextView tv_battery;
    TextView target_steps;
    public static final int PERMISSION_REQUEST_CODE_CAMERA2 = 1335;

    @Override
    public void initView() {
        // Sets the step target once the views exist; updateUI repeats this on every resume.
        target_steps.setText("" + userData.getTargetSteps());
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUI();
    }

    public void OnClick(View view) {
        // Stays null for cases that handle themselves; only a non-null class is started after the
        // switch.
        Class cls = null;
        switch (view.getId()) {
            case R.id.rl_userinfo:
                cls = ProfileActivity.class;
                break;
            case R.id.rl_alarm:
                cls = AlarmActivity.class;
                break;
            case R.id.rl_ndn:
                cls = DNDActivity.class;
                break;
            case R.id.rl_lift:
                cls = LiftActivity.class;
                break;
            case R.id.rl_other:
                cls = OtherActivity.class;
                break;
            case R.id.rl_sedentary:
                cls = SedentaryActivity.class;
                break;
            case R.id.rl_weather:
                getContext().startActivity(new Intent(getContext(), WeatherActivity.class));
                break;
            case R.id.rl_contacts:
                cls = ContactsActivity.class;
                break;
            case R.id.rl_dial:
                // The dial screen needs a connected device that also has BleServie.dial set;
                // otherwise a toast shows which check failed.
                if (!BleServie.iSConnected()) {
                    Toast.makeText(getContext(), R.string.not_connect, Toast.LENGTH_LONG).show();

                } else {
                    if (!BleServie.dial) {
                        Toast.makeText(getContext(), R.string.not_support, Toast.LENGTH_LONG).show();
                    } else
                        getContext().startActivity(new Intent(getContext(), DialActivity.class));
                }
                break;
            case R.id.rl_app_push:
                cls = AppPushActivity.class;
                break;
            case R.id.rl_remote_pictrue:
                // Both storage permissions must be granted. If either is missing, both are
                // requested with code 144 and this tap opens nothing.
                if (getContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        ||
                        getContext().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    this.requestPermissions(
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                            144
                    );
                } else {
                    cls = TakePictureActivity.class;
                }
                break;
            case R.id.rl_reset:
                // Reset runs only after confirmation: it hides the battery text and broadcasts
                // com.profit.reset. The neutral button has no listener and only closes the dialog.
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.fatory_reset)
                        .setMessage(R.string.fatory_reset_ask)
                        .setPositiveButton(R.string.fatory_reset, (dialog, which) -> {
                            tv_battery.setVisibility(View.GONE);
                            getContext().sendBroadcast(new Intent("com.profit.reset"));
                        })
                        .setNeutralButton(R.string.cancel, null)
                        .create().show();
                break;
            case R.id.rl_set_target:
                // Passes bounds 5000 and 30000, the value 1000 and the current target to the
                // picker screen, tagged with STEPS_RESULT.
                int start = 5000;
                int end = 30000;
                int select = userData.getTargetSteps();
                PickerActivity.newPickerActivity(getContext(), getString(R.string.target_steps),
                        start, end, 1000, select, getString(R.string.steps), PickerActivity.STEPS_RESULT);
                break;
            case R.id.rl_search_device:
                // The find-device broadcast is sent only while connected; otherwise a toast shows
                // the unbound message.
                if (!BleServie.iSConnected())
                    Toast.makeText(getContext(), R.string.unbind_device, Toast.LENGTH_LONG).show();
                else {
                    getContext().sendBroadcast(new Intent("com.profit.find_device"));
                    Toast.makeText(getContext(), R.string.finding, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.rl_unbind:
                // Disconnects, clears the stored device to an empty string and broadcasts
                // com.profit.disconnected. updateUI then rereads the connection state, and the
                // battery text is hidden.
                getActivity().runOnUiThread(() -> {
                    BleServie.disConnect();
                    userData.setDevice("");
                    getContext().sendBroadcast(new Intent("com.profit.disconnected"));
                    updateUI();
                    tv_battery.setVisibility(View.GONE);
                });
                break;
            case R.id.rl_about:
                cls = AbaoutActivity.class;
                break;
            case R.id.rl_privacy_policy:
                getContext().startActivity(new Intent(getContext(), PrivacyPolicyActivity.class));
                break;
            case R.id.rl_ota:
                BleServie.chkOTA();
                break;

            default:
                break;
        }
        if (cls != null)
            startActivity(new Intent(getContext(), cls));

    }

    @Override
    public void updateUI() {
        // Returns early while the views or userData do not exist yet, so an early call does
        // nothing.
        if (target_steps == null || userData == null)
            return;
        target_steps.setText("" + userData.getTargetSteps());

        if (BleServie.iSConnected()) {
            tv_conn_state.setText(R.string.connected);
            // When the device is connected but no firmware version is known, the version text
            // keeps what it last showed.
            if (userData.getFwversion() != null) {
                tv_device_version.setText(getString(R.string.device_version) + userData.getFwversion());
            }

        } else {
            tv_conn_state.setText(R.string.unbind_device);
            // When disconnected, the version line falls back to the bare label.
            tv_device_version.setText(R.string.device_version);
        }
    }

    @Override
    public int getViewID() {
        return R.layout.setting_view;
    }

    /**
     * Appends the level and "%" to the battery label, so level 80 adds "80%"; reset and unbind
     * hide this text again.
     */
    public void updateBattery(int level, int status) {
        tv_battery.setText(getContext().getString(R.string.battery) + level + "%");
        tv_battery.setVisibility(View.VISIBLE);
    }
}
