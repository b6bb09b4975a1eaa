package com.obnoro.profit.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.obnoro.profit.R;
import com.obnoro.profit.data.UserData;

import butterknife.ButterKnife;

/**
 * Base of every screen: sets the layout, binds the screen's ButterKnife _ViewBinding, fills the
 * shared title bar and, while the screen exists, hands the broadcasts named by getActionFilter
 * to onReceiverAction.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected UserData userData;
    /**
     * Colour resource of the title bar; 0 keeps the layout's colour. Set before super.onCreate.
     */
    protected int barcolor = 0;
    private BroadcastReceiver receiver;

    protected abstract int getResourceId();

    protected abstract void init();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResourceId());
        View back = findViewById(R.id.iv_back);
        if (back != null) back.setOnClickListener(view -> finish());
        if (barcolor != 0) {
            getWindow().setStatusBarColor(getColor(barcolor));
            View title = findViewById(R.id.iv_toolbar_title);
            if (title != null) ((View) title.getParent()).setBackgroundColor(getColor(barcolor));
        }
        ButterKnife.bind(this);
        userData = UserData.getInstance();
        String[] actions = getActionFilter();
        if (actions.length > 0) {
            IntentFilter filter = new IntentFilter();
            for (String action : actions) filter.addAction(action);
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onReceiverAction(intent);
                }
            };
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(receiver, filter);
            }
        }
        init();
    }

    @Override
    protected void onDestroy() {
        if (receiver != null) unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Broadcast actions this screen receives while it exists; none by default.
     */
    protected String[] getActionFilter() {
        return new String[0];
    }

    public void onReceiverAction(Intent intent) {
    }

    public void setToolbarTitle(int title) {
        ((TextView) findViewById(R.id.iv_toolbar_title)).setText(title);
    }

    public void setToolbarTitle(String title) {
        ((TextView) findViewById(R.id.iv_toolbar_title)).setText(title);
    }

    public void setRightVisible() {
        findViewById(R.id.iv_right).setVisibility(View.VISIBLE);
    }

    /**
     * True when the permission is granted; otherwise it is requested with requestCode.
     */
    public boolean chkPermission(String permission, int requestCode) {
        if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) return true;
        requestPermissions(new String[]{permission}, requestCode);
        return false;
    }
}
