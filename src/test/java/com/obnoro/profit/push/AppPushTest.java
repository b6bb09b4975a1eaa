/*
 * Switches on all seven apps, posts notifications from nine packages, then switches WhatsApp off
 * and posts two more. It collects the app code of every com.profit.app_push broadcast in order.
 * The codes show which app each package matched and that a package matching nothing sends nothing.
 * A package matching two apps goes to the first one in AppPush's order that is on.
 */
package com.obnoro.profit.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obnoro.profit.ProfitTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * AppPush's app matching: a package matches an app when it contains one of the app's names; the
 * first app in AppPush's order that matches and is switched on wins.
 */
public class AppPushTest extends ProfitTest {

    @Test
    public void appsMatchByContainsFirstSwitchedOnMatchWins() {
        // Every app starts switched on, so only matching decides the first nine posts.
        for (String key : new String[]{"wechat", "qq", "facebook", "twitter", "whatsapp", "instagram", "line"}) {
            userData.setValue(key, true);
        }
        AppPush listener = Robolectric.buildService(AppPush.class).create().get();
        // The first seven give codes 1 to 7, and org.example.chat matches none. The last package
        // contains both "twitter" and "whatsapp" and gives 5, so WhatsApp is checked before
        // Twitter.
        for (String p : new String[]{"com.tencent.mm", "com.tencent.qqlite", "com.facebook.lite", "com.twitter.android",
                "com.whatsapp.w4b", "com.instagram.android", "jp.naver.line.android", "org.example.chat",
                "com.twitter.android.com.whatsapp"}) {
            listener.onNotificationPosted(AppPushActivityTest.notification(p, "Ann", "hi"));
        }
        userData.setValue("whatsapp", false);
        // With WhatsApp off, com.whatsapp sends nothing. The combined package falls through to
        // Twitter's 4.
        listener.onNotificationPosted(AppPushActivityTest.notification("com.whatsapp", "Ann", "hi"));
        listener.onNotificationPosted(AppPushActivityTest.notification("com.twitter.android.com.whatsapp", "Ann", "hi"));

        // Only app push broadcasts are kept. A missing app_cmd would read as 0.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 5, 4), shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.profit.app_push".equals(i.getAction()))
                .map(i -> i.getIntExtra("app_cmd", 0)).collect(Collectors.toList()));
    }
}
