/*
 * Runs a temperature test and lists past readings. A tap on the test button broadcasts
 * com.profit.test_tmp with test=true, pulses the heart icon and starts a 250 ms countdown that
 * fills the arc on TmpCanvasView; this happens only when BleServie reports a connection and no
 * test is running. A com.profit.update_tmp broadcast ends the test with a reading, while timeout
 * or onDestroy send com.profit.test_tmp without the extra. isTesting, testTime and testHander are
 * shared across these paths.
 */
package com.obnoro.profit.tmp;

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

import com.obnoro.profit.R;
import com.obnoro.profit.base.BaseActivity;
import com.obnoro.profit.ble.BleServie;
import com.obnoro.profit.data.DataBase;
import com.obnoro.profit.data.TmpModel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TmpActivity extends BaseActivity {

    RecyclerView recyclerView;

    TmpCanvasView canvas;

    TextView tv_tmp;

    TextView tv_tmp_c;

    TextView tv_tmp_f;

    ImageView iv_heart;

    private static final int TEST_NONE = 0;
    private static final int TEST_TMP = 1;
    private static final int TEST_BP = 2;
    private static final float TEST_SCONDES = 60.0f;

    ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f,0.8f,1.0f,0.8f, Animation.RELATIVE_TO_SELF,0.5f,
            Animation.RELATIVE_TO_SELF,0.5f);


    @Override
    protected int getResourceId() {
        return R.layout.activity_tmp;
    }

    TmpAdapter adapter;
    List<TmpModel> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already set for anything the base
        // onCreate does with it.
        barcolor = R.color.bmp_sleep_bar;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init() {
        setToolbarTitle(R.string.test);
        adapter = new TmpAdapter(this,list);
        recyclerView.setAdapter(adapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));

        canvas.setRate(0);
        tv_tmp.setText("--");
        // Replaces the "--" placeholder with the newest stored reading when the database has any.
        reloadData();
    }

    public void OnClick(View v){
        if(!BleServie.iSConnected()){
            Toast.makeText(this,"设备未连接",Toast.LENGTH_LONG).show();
            return;
        }
        // Repeat taps during a test are ignored; clicks from rl_bp_test also arrive here but match
        // no case.
        if(isTesting != TEST_NONE) return;
        switch (v.getId()) {
            case R.id.btn_bmp_test:
                Intent intent = new Intent("com.profit.test_tmp");
                intent.putExtra("test", true);
                sendBroadcast(intent);
                startCountdown();
                scaleAnimation.setDuration(500);
                // 101 plays of 500 ms pulse the icon for about 50.5 s; it is cleared earlier on a
                // result or timeout.
                scaleAnimation.setRepeatCount(100);
                iv_heart.startAnimation(scaleAnimation);
                isTesting = TEST_TMP;
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so delayRunnable does not run after the activity is gone.
        testHander.removeCallbacks(testRunnable);
        // Both branches send the intent without the test extra, ending a running test before the
        // state resets.
        if(isTesting == TEST_TMP){
            sendBroadcast(new Intent("com.profit.test_tmp"));
        }else if(isTesting == TEST_BP){
            sendBroadcast(new Intent("com.profit.test_tmp"));
        }
        isTesting = TEST_NONE;
    }

    @Override
    public String[] getActionFilter(){
        return new String[]{
                "com.profit.update_tmp",
                "com.profig.sync_end"
        };
    }

    int isTesting = TEST_NONE;
    Handler testHander = new Handler();
    float testTime = 0;
    /**
     * One Runnable instance, so startCountdown can post it and removeCallbacks can cancel it.
     */
    Runnable testRunnable = ()-> delayRunnable();

    @Override
    public void onReceiverAction(Intent intent){
        super.onReceiverAction(intent);

        switch (intent.getAction()){
            case "com.profit.update_tmp":

                // Celsius; 0 is used when the extra is missing.
                float tmp = intent.getFloatExtra("temperature",0);
                isTesting = TEST_NONE;
                runOnUiThread(()->{
                    DecimalFormat f=new DecimalFormat("#.#");
                    iv_heart.clearAnimation();

                    tv_tmp.setText(""+tmp);
                    tv_tmp_c.setText(""+tmp);
                    // Here Fahrenheit is rounded by #.#: 36.6 gives 97.88, shown as 97.9.
                    tv_tmp_f.setText(""+ f.format(tmp * (1.8) + 32));
                });
                // Cancels the countdown so no timeout toast follows a received reading.
                testHander.removeCallbacks(testRunnable);
                reloadData();
                adapter.reloadData();
                break;


        }
    }

    private void startCountdown(){
        // Resets to 60 s and an empty arc before the first tick 250 ms later.
        testTime = TEST_SCONDES;
        canvas.setRate(0);
        testHander.postDelayed(testRunnable,250);
    }

    // Advances the progress arc every 250 ms until the test times out
    private void delayRunnable(){
        // Each tick subtracts 0.25 s. The arc sweep is 180 − testTime × 3: 0.75° after the first
        // tick and 169.5° at testTime 3.5. At 3.25, reached after 227 ticks (56.75 s), the test is
        // stopped on the watch and reported as failed.
        testTime -= 0.25;
        if(testTime > 3.25){
            testHander.postDelayed(testRunnable,250);
            canvas.setRate(180f - testTime * 3);
        }else{
            iv_heart.clearAnimation();
            canvas.setRate(0);
            sendBroadcast(new Intent("com.profit.test_tmp"));
            Toast.makeText(this,R.string.test_failed,Toast.LENGTH_LONG).show();
            isTesting = TEST_NONE;
        }
    }

    private void reloadData(){

        List<TmpModel> stored = DataBase.query(TmpModel.class);
        // With no stored readings, the list, adapter and text views keep their current contents.
        if(stored == null || stored.size() == 0) return;
        stored.sort((o1,o2)->Long.compare(o2.getRecvTime(),o1.getRecvTime()));
        list = stored;
        // The adapter keeps its own list reference, so it must be pointed at the new list; the
        // redraw comes from adapter.reloadData in onReceiverAction, or from the first layout after
        // init.
        adapter.list = list;



        // After the newest-first sort, index 0 is the latest reading.
        String tmpF = ""+list.get(0).getTmpF();
        // Cut after the first decimal, not rounded. For example, 97.88 shows as 97.8 and 100.04 as
        // 100.0.
        int cut = tmpF.indexOf('.') + 2;
        if(tmpF.length() > cut){
            tmpF = tmpF.substring(0,cut);
        }
        tv_tmp.setText(""+list.get(0).getTmp());
        tv_tmp_c.setText(""+list.get(0).getTmp());
        tv_tmp_f.setText(tmpF);
    }
}
