/*
 * Calls PhonePush.onReceive directly, three times for each phone state. Before each call, the
 * state's static last-time field is moved back by 1.5 s through reflection, so no real time has to
 * pass. The broadcasts that come out show how the 2-second guard counts for each state: ringing
 * from the last event forwarded, off-hook and idle from the last event received.
 */
package com.obnoro.profit.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.TelephonyManager;

import com.obnoro.profit.ProfitTest;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * PhonePush's 2-second repeat guard.
 */
public class PhonePushTest extends ProfitTest {

    @Test
    public void repeatsWithinTwoSecondsAreDropped() throws Exception {
        userData.setValue("call", true);
        // Created directly, so each onReceive runs synchronously and in order.
        PhonePush push = new PhonePush();
        String[][] states = {{TelephonyManager.EXTRA_STATE_RINGING, "BROAD_INCOMING_TIME"},
                {TelephonyManager.EXTRA_STATE_OFFHOOK, "BROAD_OFFHOOK_TIME"}, {TelephonyManager.EXTRA_STATE_IDLE, "BROAD_IDLE_TIME"}};
        for (String[] state : states) {
            // These static fields hold the last time for each state. They are private, so
            // reflection opens them.
            Field last = PhonePush.class.getDeclaredField(state[1]);
            last.setAccessible(true);
            // three events 1.5 s apart
            for (int i = 0; i < 3; i++) {
                // Moving the stored time back 1.5 s makes the gap 1.5 s more than before. For
                // ringing, the first event passes. The second, 1.5 s after it, is dropped without
                // updating the time, so the third sees a 3 s gap and passes. For off-hook and
                // idle, the dropped event does update the time, so the third event's gap is again
                // 1.5 s and it is dropped too.
                last.set(null, (long) last.get(null) - 1500);
                push.onReceive(app, new Intent("android.intent.action.PHONE_STATE")
                        .putExtra(TelephonyManager.EXTRA_STATE, state[0])
                        .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5550101"));
            }
        }
        // ringing counts from the last one forwarded; off-hook and idle from the last event
        assertEquals(Arrays.asList("com.profit.home_incoming", "com.profit.home_incoming", "com.profit.phone_offhook",
                "com.profit.phone_idle"), shadowOf(app).getBroadcastIntents().stream().map(Intent::getAction)
                .filter(a -> a.matches("com.profit.(home_incoming|phone_.*)")).collect(Collectors.toList()));
    }
}
