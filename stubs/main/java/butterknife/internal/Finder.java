package butterknife.internal;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the older ButterKnife binder API (not served with butterknife 8.8.1): finds the
 * views that a screen's $$ViewBinder binds.
 */
public class Finder {

    /**
     * The view with id in source, an Activity or a View; fails naming who when it is missing.
     */
    public View findRequiredView(Object source, int id, String who) {
        View view = source instanceof Activity
                ? ((Activity) source).findViewById(id) : ((View) source).findViewById(id);
        if (view == null) {
            throw new IllegalStateException("Required view with ID " + id + " for " + who + " was not found.");
        }
        return view;
    }
}
