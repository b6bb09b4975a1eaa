/*
 * Shows one switch for vibration. It is set from userData before its listener exists, so loading
 * sends nothing. Each toggle then stores the value and broadcasts com.profit.set_vibrate with a
 * boolean vibrate extra.
 */
package com.obnoro.profit.setting;

import android.content.Intent;
import android.support.v7.widget.SwitchCompat;

import com.obnoro.profit.R;
import com.obnoro.profit.base.BaseActivity;

public class OtherActivity extends BaseActivity {
    @Override
    protected void init() {
        setToolbarTitle(R.string.other_feature);
        SwitchCompat switchVibrator = findViewById(R.id.sc_vibrate);
        switchVibrator.setChecked(userData.getVibrate());
        switchVibrator.setOnCheckedChangeListener((buttonView, isChecked) -> {
            userData.setVibrate(isChecked);
            Intent intent = new Intent("com.profit.set_vibrate");
            intent.putExtra("vibrate", isChecked);
            sendBroadcast(intent);
        });
    }

    @Override
    protected int getResourceId() {
        return R.layout.activity_other;
    }
}
