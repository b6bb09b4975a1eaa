/*
 * Shows one switch for the lift setting, starting from the stored value. Each toggle stores the
 * new value and at once broadcasts com.profit.lift with an int extra: 1 for on, 0 for off.
 */
package com.obnoro.profit.setting;

import android.content.Intent;
import android.support.v7.widget.SwitchCompat;

import com.obnoro.profit.R;
import com.obnoro.profit.base.BaseActivity;

public class LiftActivity extends BaseActivity {
    @Override
    protected void init() {
        setToolbarTitle(R.string.lift);
        SwitchCompat switchCompat = findViewById(R.id.sc_lift);
        switchCompat.setChecked(userData.getBool("lift"));
        switchCompat.setOnCheckedChangeListener((buttonView, isChecked) -> {
            userData.setValue("lift", isChecked);
            Intent intent = new Intent("com.profit.lift");
            intent.putExtra("lift", isChecked ? 1 : 0);
            sendBroadcast(intent);

        });
    }

    @Override
    protected int getResourceId() {
        return R.layout.activity_lift;
    }
}
