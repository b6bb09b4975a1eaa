/*
 * Two checks on Settings. First, the About and privacy policy screens show their fixed texts, with
 * the policy compared against the privacy_policy.txt asset. Second, each of the twelve Settings
 * rows starts its own screen, which builds and runs with the intent it was started with. A shared
 * open helper taps a row, checks the started class and brings that activity up from the same
 * intent.
 */
package com.obnoro.profit.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.obnoro.profit.ProfitTest;
import com.obnoro.profit.R;
import com.obnoro.profit.dial.DialActivity;
import com.obnoro.profit.main.MainActivity;
import com.obnoro.profit.profile.PickerActivity;
import com.obnoro.profit.profile.ProfileActivity;
import com.obnoro.profit.push.AppPushActivity;
import com.obnoro.profit.setting.alarm.AlarmActivity;
import com.obnoro.profit.setting.contacts.ContactsActivity;
import com.obnoro.profit.weather.WeatherActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Job 26, the About and privacy policy screens, and the Settings rows opening their screens.
 */
public class SettingFragmentTest extends ProfitTest {

    @Test
    public void aboutAndPrivacyPolicyShowTheirTexts() throws Exception {
        userData.setPrivacyPolicy();
        MainActivity main = start(MainActivity.class);
        // AbaoutActivity is the class the About row starts.
        Activity about = open(main, R.id.rl_about, AbaoutActivity.class);
        assertEquals("About", text(about, R.id.iv_toolbar_title));
        assertEquals("ProFit", text(about, R.id.tv_app_name));
        assertEquals("Version 1.0", text(about, R.id.tv_version));

        Activity policy = open(main, R.id.rl_privacy_policy, PrivacyPolicyActivity.class);
        assertEquals("Privacy policy", text(policy, R.id.iv_toolbar_title));
        // The whole asset is read as UTF-8 and must equal the displayed text exactly.
        try (InputStream asset = app.getAssets().open("privacy_policy.txt")) {
            assertEquals(new String(asset.readAllBytes(), StandardCharsets.UTF_8), text(policy, R.id.tv_privacy_policy));
        }
    }

    @Test
    public void settingsRowsOpenTheirScreens() {
        userData.setPrivacyPolicy();
        // Storage permissions are granted up front. The loop expects every row to start its screen
        // straight away.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = start(MainActivity.class);
        // The watch is connected, since several rows lead to screens that send to it.
        connectWatch();
        // rows[i] must start screens[i]. Both arrays have twelve entries.
        int[] rows = {R.id.rl_userinfo, R.id.rl_alarm, R.id.rl_ndn, R.id.rl_lift, R.id.rl_other, R.id.rl_sedentary,
                R.id.rl_weather, R.id.rl_contacts, R.id.rl_dial, R.id.rl_app_push, R.id.rl_remote_pictrue, R.id.rl_set_target};
        Class<?>[] screens = {ProfileActivity.class, AlarmActivity.class, DNDActivity.class, LiftActivity.class,
                OtherActivity.class, SedentaryActivity.class, WeatherActivity.class, ContactsActivity.class,
                DialActivity.class, AppPushActivity.class, TakePictureActivity.class, PickerActivity.class};
        for (int i = 0; i < rows.length; i++) {
            // asSubclass fails early if a listed class is not an Activity.
            open(main, rows[i], screens[i].asSubclass(Activity.class));
        }
    }

    /** Taps a Settings row and starts the screen it asks for, which must be screen. */
    private static Activity open(MainActivity main, int row, Class<? extends Activity> screen) {
        // The row's click handler is the only path under test.
        main.findViewById(row).performClick();
        idle(1);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // setup runs create, start and resume with the started intent. A crash there fails the
        // test for that row.
        Activity activity = Robolectric.buildActivity(screen, started).setup().get();
        idle(1);
        return activity;
    }

    /**
     * Fails with a ClassCastException if id is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
