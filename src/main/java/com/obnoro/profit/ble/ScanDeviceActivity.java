/*
 * Screen that lists nearby devices and starts a connection to one of them. Scans are requested by
 * broadcast, and found devices come back as com.profit.founddevice broadcasts that are added to
 * the adapter. Tapping a row broadcasts stop-scan and then connect with the chosen MAC, and shows
 * a non-cancelable spinner. The spinner stays until a connected broadcast (which also closes the
 * screen) or a disconnected broadcast arrives.
 */
package com.obnoro.profit.ble;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnoro.profit.R;
import com.obnoro.profit.base.BaseActivity;
import com.obnoro.profit.config.ResultCode;
import com.obnoro.profit.main.MainActivity;

public class ScanDeviceActivity extends BaseActivity {
    @BindView(R.id.rv_devicelist)
    RecyclerView recyclerView;
    @BindView(R.id.refresh)
    SwipeRefreshLayout refresh;
    DeviceAdapter adapter;
    ProgressDialog dialog;

    @Override
    protected int getResourceId() {
        return R.layout.activity_scan_device;
    }

    @Override
    protected void init() {
        setToolbarTitle(R.string.scan_device);

        adapter = new DeviceAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // Pulling down clears the list and starts a new scan.
        refresh.setOnRefreshListener(() -> refreshdevice());

        adapter.setCallback((deviceMac) -> {
            refresh.setRefreshing(false);
            // A non-null dialog means a connection attempt is still pending, so further taps are
            // ignored until the connected or disconnected broadcast clears it.
            if (dialog != null) return;
            sendBroadcast(new Intent("com.profit.stop_scan"));
            Intent connect = new Intent("com.profit.connect_device");
            connect.putExtra("device_mac", deviceMac);
            sendBroadcast(connect);
            dialog = new ProgressDialog(ScanDeviceActivity.this);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setCancelable(false);
            dialog.setMessage(getString(R.string.connecting));
            dialog.show();
        });

        checkPermissgion();
    }

    @Override
    public String[] getActionFilter() {
        // These actions are delivered to onReceiverAction.
        return new String[]{"com.profit.founddevice", "com.profit.connected", "com.profit.disconnected"};
    }

    @Override
    public void finish() {
        // When the stored "main" flag is true, finishing opens MainActivity. The flag is then
        // reset so later finishes do not open it again.
        if (userData.getBool("main", false))
            startActivity(new Intent(this, MainActivity.class));

        userData.setValue("main", false);
        super.finish();
    }

    /**
     * The spinner is stopped after 15 seconds, matching the scan_period of 15 sent with the
     * request.
     */
    private void refreshdevice() {
        adapter.refresh();
        Intent intent = new Intent("com.profit.scandevice");
        intent.putExtra("scan_period", 15);
        sendBroadcast(intent);
        new Handler(Looper.getMainLooper()).postDelayed(() -> refresh.setRefreshing(false), 15 * 1000);
    }

    private void checkPermissgion() {
        // A scan starts at once when chkPermission returns true for coarse location. Fine location
        // is checked separately and requested if missing.
        if (chkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, ResultCode.CODE_ACCESS_FINE_LOCATION))
            refreshdevice();
        if (checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, ResultCode.CODE_ACCESS_FINE_LOCATION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A scan is started whatever the permission result was.
        refreshdevice();
    }

    @Override
    public void onReceiverAction(Intent intent) {
        super.onReceiverAction(intent);
        String action = intent.getAction();
        if (action.equals("com.profit.founddevice")) {
            adapter.addDevice(intent.getStringExtra("device_mac"),
                    intent.getStringExtra("device_name"),
                    intent.getIntExtra("device_rssi", -100));
        } else if (action.equals("com.profit.connected")) {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            finish();
        } else if (action.equals("com.profit.disconnected")) {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }

    /**
     * The toolbar's right icon is bound to this handler, which does nothing.
     */
    @OnClick(R.id.iv_right)
    public void OnClick(View view) {

    }
}
