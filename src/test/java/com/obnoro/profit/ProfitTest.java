package com.obnoro.profit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.obnoro.profit.ble.BleServie;
import com.obnoro.profit.ble.FindPhone;
import com.obnoro.profit.data.UserData;
import com.obnoro.profit.push.PhonePush;
import com.obnoro.profit.weather.Weather;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;

import standin.watch.StandInWatch;

/**
 * Runs the app as Android starts it: ProfitApp (Robolectric creates it from the manifest), then
 * BleServie as ProfitApp's startService asks, with the stand-in watch in range. The app's static
 * state is put back as a new process has it, so each test starts afresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ProfitTest {

    protected ProfitApp app;
    protected StandInWatch watch;
    protected UserData userData;
    private ServiceController<BleServie> service;

    @Before
    public void startApp() throws Exception {
        app = (ProfitApp) RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.obnoro.profit/" + R.raw.findphone_alert_short),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        watch = StandInWatch.install(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BleServie.class.getName(), started.getComponent().getClassName());
        startService(started);
    }

    @After
    public void stopApp() {
        BleServie.sDisposable.dispose();
        service.destroy();
    }

    /**
     * Puts the app's static state back as before the first test and starts BleServie, as a new
     * process of the app does.
     */
    protected void startService(Intent intent) throws Exception {
        reset(BleServie.class, null, "sdk", "findPhone");
        reset(BleServie.class, false, "sShouldStopService", "isSync", "weather", "music", "dial");
        reset(BleServie.class, true, "isAuto");
        reset(FindPhone.class, null, "mFindPhonePlayer");
        reset(UserData.class, null, "instance");
        reset(Weather.class, null, "sWeather");
        reset(Weather.class, 0, "state", "sendIndex");
        reset(Weather.class, 0L, "loading_timemills");
        reset(PhonePush.class, 0L, "BROAD_INCOMING_TIME", "BROAD_OFFHOOK_TIME", "BROAD_IDLE_TIME");
        userData = UserData.getInstance();
        service = Robolectric.buildService(BleServie.class, intent).create().startCommand(0, 1);
    }

    private static void reset(Class<?> cls, Object value, String... names) throws Exception {
        for (String name : names) {
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        }
    }

    /**
     * Runs what the main looper has due within the given time.
     */
    protected static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Connects the watch as the scan screen does and lets the sync that follows run through.
     */
    protected void connectWatch() {
        Intent connect = new Intent("com.profit.connect_device");
        connect.putExtra("device_mac", StandInWatch.ADDRESS);
        app.sendBroadcast(connect);
        idle(20);
    }

    /**
     * Starts a screen from its intent and lets it settle.
     */
    protected <T extends Activity> T start(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen, new Intent(app, screen)).setup().get();
        idle(1);
        return activity;
    }
}
