/*
 * Measurement screen for heart rate and blood pressure. A tap broadcasts a test request with
 * test=true, pulses the matching icon, and starts a 250 ms countdown that advances the gauge. A
 * com.profit.BPM broadcast shows the values, sends stop broadcasts (same actions without the
 * extra) and reloads the history. isTesting allows one test at a time and is cleared on a result,
 * on countdown expiry or on destroy. The history merges stored heart-rate and blood-pressure
 * records, newest first.
 */
package com.obnoro.profit.bpm;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnoro.profit.R;
import com.obnoro.profit.base.BaseActivity;
import com.obnoro.profit.ble.BleServie;
import com.obnoro.profit.data.BPModel;
import com.obnoro.profit.data.DataBase;
import com.obnoro.profit.data.HeartRateModel;
import com.obnoro.profit.model.BpmModel;

import java.util.ArrayList;
import java.util.List;

public class BPMActivity extends BaseActivity {
    @BindView(R.id.rv_bpm_bp)
    RecyclerView recyclerView;
    BpmAdapter adapter;
    @BindView(R.id.bpm_canvas)
    BPMCanvasView canvas;
    @BindView(R.id.tv_bmp)
    TextView tv_bpm;
    @BindView(R.id.tv_spo2)
    TextView tv_spo2;
    @BindView(R.id.tv_bp)
    TextView tv_bp;
    @BindView(R.id.iv_heart)
    ImageView iv_heart;
    @BindView(R.id.tv_bp_icon)
    TextView bp_icon;
    /**
     * Shrinks the view to 80% around its centre, used as a pulse on the active icon.
     */
    ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0.8f, 1, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

    @Override
    protected int getResourceId() {
        return R.layout.activity_bpm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // barcolor is assigned before super.onCreate so it is already set while BaseActivity's
        // onCreate runs.
        barcolor = R.color.bmp_sleep_bar;
        super.onCreate(savedInstanceState);
    }

    List<BpmModel> list = new ArrayList<>();

    @Override
    protected void init() {
        setToolbarTitle(R.string.test);

        // The adapter must exist before reloadData, which writes its list field.
        adapter = new BpmAdapter(this, list);
        reloadData();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        canvas.setRate(0);
        tv_bpm.setText("--");
    }


    @OnClick({ R.id.btn_bmp_test, R.id.rl_bp_test})
    public void OnClick(View view) {
        if (!BleServie.iSConnected()) {
            Toast.makeText(this, "设备未连接", Toast.LENGTH_LONG).show();
            return;
        }
        // A second tap while a test runs is ignored.
        if (isTesting != TEST_NONE) {
            return;
        }
        if (view.getId() == R.id.btn_bmp_test) {
            Intent intent = new Intent("com.profit.test_heart");
            intent.putExtra("test", true);
            sendBroadcast(intent);
            startCountdown();
            scaleAnimation.setDuration(500);
            // 100 repeats of 500 ms pulse the icon for roughly 50 seconds.
            scaleAnimation.setRepeatCount(100);
            iv_heart.startAnimation(scaleAnimation);
            isTesting = TEST_HEART;
        } else {
            Intent intent = new Intent("com.profit.test_bp");
            intent.putExtra("test", true);
            sendBroadcast(intent);
            startCountdown();
            scaleAnimation.setDuration(500);
            scaleAnimation.setRepeatCount(100);
            bp_icon.startAnimation(scaleAnimation);
            isTesting = TEST_BP;
        }

    }

    private static final int TEST_NONE = 0;
    private static final int TEST_HEART = 1;
    private static final int TEST_BP = 2;
    /**
     * Countdown start value in seconds; delayRunnable subtracts 0.25 per tick.
     */
    private static final float TEST_SCONDES = 60f;

    int isTesting = TEST_NONE;
    float testTime = 0;
    Handler testHander = new Handler();
    Runnable testRunnable = () -> delayRunnable();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown and, if a test is running, sends its stop broadcast so the device
        // does not keep measuring.
        testHander.removeCallbacks(testRunnable);
        switch (isTesting) {
            case TEST_HEART:
                sendBroadcast(new Intent("com.profit.test_heart"));
                break;
            case TEST_BP:
                sendBroadcast(new Intent("com.profit.test_bp"));
                break;

        }
        isTesting = TEST_NONE;
    }

    @Override
    public String[] getActionFilter() {
        // Only com.profit.BPM is handled in onReceiverAction.
        return new String[]{"com.profit.BPM", "com.profit.sync_start", "com.profig.sync_end"};
    }

    @Override
    public void onReceiverAction(Intent intent) {
        super.onReceiverAction(intent);
        String action = intent.getAction();
        switch (action) {
            case "com.profit.BPM":
                // -1 marks a value absent from the broadcast; each present value updates its own
                // display.
                int rate = intent.getIntExtra("heart_rate", -1);
                int sy = intent.getIntExtra("bp_systolic", -1);
                int dy = intent.getIntExtra("bp_diastolic", -1);
                int spo2 = intent.getIntExtra("spo2", -1);
                // Any result cancels the countdown, so the failure toast cannot follow a received
                // value.
                testHander.removeCallbacks(testRunnable);
                if (rate != -1)
                    setRate(rate);
                if (sy != -1)
                    setBP(sy, dy);
                if (spo2 != -1)
                    setSPO2(spo2);
                // Rebuilds the merged list and then lets the adapter refresh from it.
                reloadData();
                adapter.reloadData();
                break;
        }
    }

    private void setRate(int rate) {
        tv_bpm.setText("" + rate);
        // Sending the action without the test extra ends the heart test; the pulse stops and a new
        // test is allowed.
        sendBroadcast(new Intent("com.profit.test_heart"));
        iv_heart.clearAnimation();
        isTesting = TEST_NONE;
    }

    private void setBP(int sy, int dy) {
        tv_bp.setText(sy + "/" + dy);
        sendBroadcast(new Intent("com.profit.test_bp"));
        bp_icon.clearAnimation();
        isTesting = TEST_NONE;
    }

    private void setSPO2(int spo2) {
        tv_spo2.setText(spo2 + "%");
        // SpO2 does not change isTesting, so a running test stays active.
        sendBroadcast(new Intent("com.profit.test_spo2"));
    }


    /**
     * The gauge resets to 0 and the first tick runs after 250 ms.
     */
    private void startCountdown() {
        testTime = TEST_SCONDES;
        canvas.setRate(0);
        testHander.postDelayed(testRunnable, 250);
    }

    /**
     * Each tick subtracts 0.25 and sets the gauge to 180 - testTime * 3, so 59.75 gives 0.75 and
     * 3.5 gives 169.5. After 227 ticks (60 - 227 * 0.25 = 3.25, about 56.75 s) the test is
     * stopped on the watch and reported as failed.
     */
    private void delayRunnable() {
        testTime -= 0.25;
        if (testTime > 3.250f) {
            testHander.postDelayed(testRunnable, 250);
            canvas.setRate(180 - testTime * 3);
        } else {
            iv_heart.clearAnimation();
            bp_icon.clearAnimation();
            canvas.setRate(0);
            // Any state other than TEST_BP sends the heart stop action.
            sendBroadcast(new Intent(isTesting == TEST_BP ? "com.profit.test_bp" : "com.profit.test_heart"));
            Toast.makeText(this, R.string.test_failed, Toast.LENGTH_LONG).show();
            isTesting = TEST_NONE;
        }
    }

    /**
     * Each non-zero heart-rate or blood-pressure record becomes its own row. Records with rate 0
     * or systolic 0 are skipped. Example: a heart record at recvTime 100 and a BP record at 200
     * give the BP row first.
     */
    private void reloadData() {
        List<BpmModel> merged = new ArrayList<>();
        List<HeartRateModel> heart = DataBase.query(HeartRateModel.class);
        List<BPModel> bp = DataBase.query(BPModel.class);
        for (int i = 0; i < heart.size(); i++) {
            if (heart.get(i).getRate() == 0) continue;
            BpmModel model = new BpmModel();
            model.setRecvTime(heart.get(i).getRecvTime());
            model.setRate(heart.get(i).getRate());
            merged.add(model);
        }
        for (int i = 0; i < bp.size(); i++) {
            if (bp.get(i).getSystolic() == 0) continue;
            BpmModel model = new BpmModel();
            model.setRecvTime(bp.get(i).getRecvTime());
            model.setSy(bp.get(i).getSystolic());
            model.setDy(bp.get(i).getDiastolic());
            merged.add(model);
        }
        merged.sort((o1, o2) -> Long.compare(o2.getRecvTime(), o1.getRecvTime()));
        list = merged;
        adapter.list = list;
    }


}
