/*
 * Fills the about screen's title, the app name and the installed version label.
 */
package com.obnoro.profit.setting;

import android.content.pm.PackageManager;
import android.widget.TextView;

import com.obnoro.profit.R;
import com.obnoro.profit.base.BaseActivity;

/**
 * About: the app's name and version.
 */
public class AbaoutActivity extends BaseActivity {

    @Override
    protected int getResourceId() {
        return R.layout.activity_about;
    }

    @Override
    protected void init() {
        setToolbarTitle(R.string.about);
        ((TextView) findViewById(R.id.tv_app_name)).setText(R.string.app_name);
        try {
            // Reads the version name of this app's own package; if the lookup fails, tv_version
            // keeps whatever text the layout gives it.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.version_format, version));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
