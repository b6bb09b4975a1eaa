/*
 * Switches do not disturb on, picks 22:00 to 07:00 and leaves the screen. It then opens the screen
 * again and leaves without changes. The hours must come back from storage, and exactly one
 * com.profit.dnd broadcast must have been sent.
 */
package com.obnoro.profit.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Checkable;

import com.obnoro.profit.R;
import com.obnoro.profit.main.MainActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 13: do not disturb from its Settings row, stored and announced (the SDK has no call for it).
 */
public class DNDActivityTest extends SettingScreenTest {

    @Test
    public void theHoursAreStoredAndAnnouncedOnlyWhenChanged() {
        MainActivity screen = connected();
        ActivityController<DNDActivity> controller = open(screen, R.id.rl_ndn, DNDActivity.class);
        DNDActivity dnd = controller.get();
        click(dnd, R.id.sc_dnd);
        pick(dnd, R.id.rl_dnd_start, 22);
        pick(dnd, R.id.rl_dnd_end, 7);
        // The full teardown makes the next open a new DNDActivity, which must read its state from
        // storage.
        controller.pause().stop().destroy();
        ActivityController<DNDActivity> again = open(screen, R.id.rl_ndn, DNDActivity.class);
        // Leaving again with nothing changed must send no second broadcast.
        again.pause();

        assertEquals(1, shadowOf(app).getBroadcastIntents().stream()
                .filter(intent -> "com.profit.dnd".equals(intent.getAction())).count());
        assertTrue(((Checkable) again.get().findViewById(R.id.sc_dnd)).isChecked());
        // Whole hours are shown as HH:00, so 7 becomes 07:00.
        assertEquals("22:00", text(again.get(), R.id.tv_dnd_start));
        assertEquals("07:00", text(again.get(), R.id.tv_dnd_end));
    }
}
