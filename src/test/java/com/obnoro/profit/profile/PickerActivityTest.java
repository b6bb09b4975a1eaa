/*
 * Checks the target steps flow from the Settings row through PickerActivity. The new target must
 * reach the watch's profile, the Settings row and the Home step card. The picker is started for a
 * result, but its result comes back cancelled with no data. This means the new target must come
 * from what PickerActivity stored, not from the result.
 */
package com.obnoro.profit.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.NumberPicker;

import com.obnoro.profit.R;
import com.obnoro.profit.main.MainActivity;
import com.obnoro.profit.setting.SettingScreenTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * Job 10: the target steps picked from their Settings row, shown on Home and sent to the watch.
 */
public class PickerActivityTest extends SettingScreenTest {

    @Test
    public void theTargetPickedIsShownOnHomeAndSentToTheWatch() {
        MainActivity screen = connected();
        click(screen, R.id.rl_set_target);
        // The row uses startActivityForResult, so the request keeps the intent that the result
        // must answer.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        // main is paused while the picker is in front, mirroring the real lifecycle. It is resumed
        // once the result is in.
        main.pause();
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, request.intent).setup().get();
        NumberPicker wheel = picker.findViewById(R.id.np_numbepicker);
        // The wheel starts on the current 8000 target, looked up through its displayed values.
        assertEquals("8000", wheel.getDisplayedValues()[wheel.getValue()]);
        // Index 7 of the displayed values is 12000, as the assertions below expect.
        wheel.setValue(7);
        click(picker, R.id.btn_commit);
        // A cancelled result with null data. The new target still shows, so it reaches Home and
        // the watch through storage, not through this result.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        main.resume();
        idle(1);

        // profile()[6] is the target steps slot.
        assertEquals(12000, watch.profile()[6]);
        assertEquals("12000", text(screen, R.id.target_steps));
        assertEquals("Target 12000 steps", text(screen, R.id.tv_steps_target));
    }
}
