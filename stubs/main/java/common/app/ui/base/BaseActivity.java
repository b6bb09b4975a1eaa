package common.app.ui.base;

import android.os.Bundle;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;
import common.app.ui.device.scan.BluetoothDeviceManager;

/**
 * Stand-in (watch-storage SDK): the base of the SDK's screens, the app's BaseActivity that also
 * runs the screen's $$ViewBinder (ButterKnife's older binder, found by name) and gives the SDK
 * the application context for its broadcasts.
 */
public abstract class BaseActivity extends com.obnoro.profit.base.BaseActivity {
    private Unbinder binder;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        BluetoothDeviceManager.getInstance().context = getApplicationContext();
        super.onCreate(savedInstanceState);
        try {
            ViewBinder<Object> viewBinder = (ViewBinder<Object>) Class.forName(getClass().getName() + "$$ViewBinder")
                    .getDeclaredConstructor().newInstance();
            binder = viewBinder.bind(new Finder(), this, this);
        } catch (ReflectiveOperationException e) {
            binder = Unbinder.EMPTY;
        }
    }

    @Override
    protected void onDestroy() {
        binder.unbind();
        super.onDestroy();
    }
}
