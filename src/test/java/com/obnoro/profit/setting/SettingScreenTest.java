package com.obnoro.profit.setting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.obnoro.profit.ProfitTest;
import com.obnoro.profit.R;
import com.obnoro.profit.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Base of the tests of jobs run from a Settings row: the main screen with the watch connected,
 * and taps, screens and wheels as the user reaches them.
 */
public abstract class SettingScreenTest extends ProfitTest {
    protected ActivityController<MainActivity> main;

    /** Starts the main screen, then connects the watch. */
    protected MainActivity connected() {
        userData.setPrivacyPolicy();
        main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        connectWatch();
        return main.get();
    }

    /** Taps view and lets the tap be handled. */
    protected static void click(View view) {
        view.performClick();
        idle(1);
    }

    protected static void click(Activity screen, int id) {
        click(screen.findViewById(id));
    }

    /** Taps row and starts the screen it asked for, as Android does. */
    protected static <T extends Activity> ActivityController<T> open(Activity screen, int row, Class<T> cls) {
        click(screen, row);
        return Robolectric.buildActivity(cls, shadowOf(screen).getNextStartedActivity()).setup();
    }

    /** Opens the screen's wheel with row, turns it to index and confirms. */
    protected static void pick(Activity screen, int row, int index) {
        click(screen, row);
        ((NumberPicker) screen.findViewById(R.id.np_numbepicker)).setValue(index);
        click(screen, R.id.btn_ok);
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
