/*
 * Loads the privacy_policy.txt asset into a byte array sized by available(), decodes it with the
 * default charset and shows it in the text view; any exception is printed and leaves the text
 * unchanged.
 */
package com.obnoro.profit.setting;

import android.widget.TextView;

import com.obnoro.profit.R;
import com.obnoro.profit.base.BaseActivity;

import java.io.InputStream;

public class PrivacyPolicyActivity extends BaseActivity {
    @Override
    protected void init() {
        setToolbarTitle(R.string.privacy_policy);
        TextView privacy_policy = findViewById(R.id.tv_privacy_policy);
        try (InputStream is = getAssets().open("privacy_policy.txt")) {
            byte[] bytes = new byte[is.available()];
            is.read(bytes);
            privacy_policy.setText(new String(bytes));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getResourceId() {
        return R.layout.activity_privacy_policy;
    }
}
