package com.obnoro.profit;

import android.app.Application;
import android.content.Intent;

import com.obnoro.profit.ble.BleServie;
import com.obnoro.profit.data.DataBase;

/**
 * The application: opens the database and starts BleServie, so the service, the SDK and its
 * receivers exist whenever the app runs.
 */
public class ProfitApp extends Application {
    public static ProfitApp app;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        DataBase.createDatabase(this, "profit.db");
        startService(new Intent(this, BleServie.class));
    }
}
