package butterknife.internal;

import butterknife.Unbinder;

/**
 * Stand-in for the older ButterKnife binder API (not served with butterknife 8.8.1): what a
 * screen's generated $$ViewBinder implements.
 */
public interface ViewBinder<T> {

    /**
     * Binds target's views and listeners, found by finder in source.
     */
    Unbinder bind(Finder finder, T target, Object source);
}
