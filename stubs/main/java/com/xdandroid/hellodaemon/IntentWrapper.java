package com.xdandroid.hellodaemon;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the hellodaemon library's IntentWrapper (no registry serves that library): only
 * the back handling MainActivity calls.
 */
public class IntentWrapper {

    /**
     * Leaves to the home screen instead of finishing, so the app keeps running.
     */
    public static void onBackPressed(Activity activity) {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(home);
    }
}
