/*
 * Shows the user's activity and health figures on the home screen, taking them from stored rows
 * and user settings. Step figures are today's count against the goal. Sleep comes from the newest
 * day, today or up to 30 days back, that has sleep data. initView binds the text views once and
 * then calls initUI. initUI reads every value again each time it runs, while updateStep only
 * rewrites the step count, kcal and distance. A receiver registered in initView and removed in
 * onDestroy shows or hides the temperature card. Card clicks reach OnClick through the generated
 * binding.
 */
package com.obnoro.profit.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.obnoro.profit.R;
import com.obnoro.profit.base.BaseFragment;
import com.obnoro.profit.ble.BleServie;
import com.obnoro.profit.bpm.BPMActivity;
import com.obnoro.profit.data.BPModel;
import com.obnoro.profit.data.DataBase;
import com.obnoro.profit.data.HeartRateModel;
import com.obnoro.profit.data.TmpModel;
import com.obnoro.profit.data.UserData;
import com.obnoro.profit.history.StepsHistoryActivity;
import com.obnoro.profit.sleep.SleepActivity;
import com.obnoro.profit.sleep.SleepAnalyze;
import com.obnoro.profit.sleep.SleepData;
import com.obnoro.profit.tmp.TmpActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Home tab showing today's steps, the latest heart rate, blood pressure and temperature readings,
 * and the most recent night's sleep. Values are rebuilt by initUI on every onResume and
 * on each broadcast MainActivity passes on (updateUI).
 */
public class HomeFragment extends BaseFragment {

    /**
     * Bound once in initView and written by initUI, updateStep and the sleep helpers, so none of
     * those may run before initView.
     */
    private TextView target_percent;
    private TextView kcal;
    private TextView km;
    private TextView today_steps;
    private TextView today_date;
    private TextView target_steps;
    private TextView bmp;
    private TextView bp;
    private TextView bp_date;
    private TextView sleep_minute;
    private TextView sleep_quality;
    private TextView tvTmpC;
    private TextView tvTmpF;
    private TextView tvTmpDate;

    /**
     * Runs on each sync-start action and reads the temperature setting again, so the temperature
     * card appears or disappears without rebuilding the rest of the screen.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CardView cv = (CardView) rootView.findViewById(R.id.cv_tmp);
            cv.setVisibility(userData.getEnableTemperature() ? View.VISIBLE : View.GONE);
        }
    };

    @Override
    public int getViewID() {
        return R.layout.home_view;
    }

    @Override
    public void initView() {
        target_percent = (TextView) rootView.findViewById(R.id.tv_steps_percen);
        kcal = (TextView) rootView.findViewById(R.id.tv_kcal);
        km = (TextView) rootView.findViewById(R.id.tv_km);
        today_steps = (TextView) rootView.findViewById(R.id.tv_steps);
        today_date = (TextView) rootView.findViewById(R.id.tv_date);
        target_steps = (TextView) rootView.findViewById(R.id.tv_steps_target);
        bmp = (TextView) rootView.findViewById(R.id.tv_bmp);
        bp = (TextView) rootView.findViewById(R.id.tv_bp);
        bp_date = (TextView) rootView.findViewById(R.id.tv_bpm_date);
        sleep_minute = (TextView) rootView.findViewById(R.id.tv_sleep_minute);
        sleep_quality = (TextView) rootView.findViewById(R.id.tv_quality);
        tvTmpC = (TextView) rootView.findViewById(R.id.tv_tmp_c);
        tvTmpF = (TextView) rootView.findViewById(R.id.tv_tmp_f);
        tvTmpDate = (TextView) rootView.findViewById(R.id.tv_tmp_date);
        // This sets the card's first visibility; later changes come only through receiver.
        CardView cv = (CardView) rootView.findViewById(R.id.cv_tmp);
        cv.setVisibility(userData.getEnableTemperature() ? View.VISIBLE : View.GONE);
        initUI();
        // Registered on the fragment's context here and unregistered in onDestroy, so the two
        // calls must stay paired.
        getContext().registerReceiver(receiver, new IntentFilter("com.profit.sync_start"));
    }

    @Override
    public void onDestroy() {
        // Skips unregistering when the fragment no longer has a context.
        if(getContext() != null){
            getContext().unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    public void initUI() {
       int steps = userData.getTodaySteps();
       // Counts below zero or above one million are shown as 0, and kcal, km and the percentage
       // are then derived from 0 as well.
       if(steps < 0 || steps > 1000000){
           steps = 0;
       }
       int target = userData.getTargetSteps();
       today_date.setText(userData.getDateString(new Date()));
       // Starts with the no-data text; getSleepData, called at the end of this method, overwrites
       // it.
       sleep_quality.setText(String.format(getString(R.string.sleep_quality),
               getString(R.string.sleep_none)));
       target_steps.setText(String.format(getString(R.string.step_target), target));
       today_steps.setText("" + steps);
       // Example: 5000 steps against a target of 8000 gives 5000 / 8000 * 100 = 62.5, which
       // step_percent formats and a percent sign follows.
       target_percent.setText(String.format(getString(R.string.step_percent),
               (float) steps / target * 100) + "%");
       kcal.setText(BleServie.getKcal(steps));
       km.setText(BleServie.getDistance(steps));

       // Each query returns the newest stored row by receive time, or null for an empty table,
       // which shows as --.
       HeartRateModel hmodel = query(HeartRateModel.class);
        if(hmodel == null){
            bmp.setText("--");
        }else {
            bmp.setText("" + hmodel.getRate());
        }
        BPModel model = query(BPModel.class);
        if(model == null){
            bp.setText("--");
        }else{
            bp.setText(model.getSystolic() + "/" + model.getDiastolic());
        }
        long hmodelRecvTime = 0;
        if(hmodel != null){
            hmodelRecvTime = hmodel.getRecvTime();
        }
        // Heart rate and blood pressure share one date label, which takes the newer receive time
        // of the two. Example: heart rate at 1000 and blood pressure at 2000 gives 2000. With
        // equal times or no blood pressure row the heart rate time is used, and with neither row
        // the value stays 0.
        long recvTime = 0;
        if(model != null && model.getRecvTime() > hmodelRecvTime){
            recvTime = model.getRecvTime();
        }else{
            recvTime = hmodelRecvTime;
        }
        Date date = new Date(recvTime);
        bp_date.setText(userData.getDateString(date, UserData.FORMAT_DATE_HOUR));

        TmpModel tmpModel = query(TmpModel.class);
       if(tmpModel == null){
            tvTmpC.setText("--");
            tvTmpF.setText("--");
            tvTmpDate.setText("--");
        }else {
            // Both the Celsius and the Fahrenheit value come straight from the stored row; nothing
            // is converted here.
            tvTmpC.setText("" + tmpModel.getTmp());
            tvTmpF.setText("" + tmpModel.getTmpF());
            tvTmpDate.setText(userData.getDateString(new Date(tmpModel.getRecvTime()), UserData.FORMAT_DATE_HOUR));
        }
        getSleepData();
    }

    private void getSleepData(){
        // The loop queries today first and stops at the first day that has data. count runs from
        // 30 down to 0, so at most 31 days are tried. The month is passed zero-based, as Calendar
        // returns it.
        int count = 30;
        SleepData sleepData = null;
        Calendar calendar = Calendar.getInstance();
        // look back day by day for the most recent night with sleep data
        do{
            sleepData = SleepAnalyze.querySleepData(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            calendar.add(Calendar.DATE, -1);
            count--;
        }while(sleepData == null && count >= 0);
        if(sleepData != null){
            // Deep and light sleep are in seconds and awake time is left out. Example: 27000 s of
            // deep plus light gives 450 minutes on the label.
            int sleepMins = (sleepData.getDeep() + sleepData.getLight()) / 60;
            setSleepMinute(sleepMins);
            // The superior check runs first, so data meeting both rules is rated superior. Awake
            // time only affects the medium rule. The limits are hours, SleepData counts seconds.
            if(sleepData.getDeep() >= 2 * 3600 && sleepData.getLight() >= 6 * 3600){
                sleep_quality.setText(R.string.sleep_superior);
            }else if(sleepData.getDeep() + sleepData.getLight() >= 8 * 3600 && sleepData.getAwake() < 2 * 3600){
                sleep_quality.setText(R.string.sleep_medium);
            }else{
                sleep_quality.setText(R.string.sleep_bad);
            }
        }else{
            // With no night found, the label still uses the styled format and shows zero hours and
            // zero minutes.
            setSleepMinute(0);
            sleep_quality.setText(R.string.sleep_none);
        }

    }

    /**
     * Splits the minutes into hours and minutes, e.g. 437 gives h = 7 and m = 17. Both numbers are
     * formatted with main_time_format and then enlarged and coloured where they stand in the text.
     */
    private void setSleepMinute(int sleepMins){
        int h = sleepMins / 60;
        int m = sleepMins - h * 60;
        String str = String.format(getString(R.string.main_time_format), h, m);
        SpannableString ss = new SpannableString(str);
        int start = str.indexOf("" + h);
        // The search for the minutes starts after the hours' digits, so h = 7 and m = 7, or h = 10
        // and m = 0, find two different places.
        int end = str.indexOf("" + m, start + ("" + h).length());
        // Each span covers one character for values 0 to 9 and two characters otherwise.
        setSpan(ss, start, h <= 9 ? start + 1 : start + 2);
        setSpan(ss, end, m <= 9 ? end + 1 : end + 2);
        sleep_minute.setText(ss);
    }

    /**
     * Puts green colour, double size and bold on the same range, from start up to but not
     * including end.
     */
    private void setSpan(SpannableString ss, int start, int end){
        ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.text_green));
        RelativeSizeSpan rss = new RelativeSizeSpan(2.0f);
        StyleSpan ts = new StyleSpan(Typeface.BOLD);
        ss.setSpan(fcs, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(rss, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(ts, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }


    /**
     * Appends an order-by and limit clause to the class's table query, so at most one row comes
     * back, the newest by recvTime. An empty result becomes null.
     */
    private <T> T query(Class<T> clazz){
        List<T> array = DataBase.query(clazz, " order by recvTime desc limit 1");
        if(array.size() > 0){
            return array.get(0);
        }else {
            return null;
        }
    }

    /**
     * The generated binding calls this for four views. Any id other than the three cards, in
     * practice the steps background, opens the step history.
     */
    public void OnClick(View view){
        if(view.getId() == R.id.cv_bmp){
            startActivity(new Intent(getContext(), BPMActivity.class));
        }else if(view.getId() == R.id.cv_sleep){
            startActivity(new Intent(getContext(), SleepActivity.class));
        }else if(view.getId() == R.id.cv_tmp){
            startActivity(new Intent(getContext(), TmpActivity.class));
        }else{
            startActivity(new Intent(getContext(), StepsHistoryActivity.class));
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds every card each time the fragment returns, so values stored while another
        // screen was open are shown.
        initUI();
    }

    @Override
    public void updateUI() {
        // Before the views are bound there is nothing to refresh.
        if (today_steps == null)
            return;
        initUI();
    }

    /**
     * Rewrites only the step count, kcal and distance; the percentage, the target and the other
     * cards wait for initUI. MainActivity calls this on a step-change action, after its full
     * updateUI.
     */
    public void updateStep() {
        int steps = userData.getTodaySteps();
        today_steps.setText("" + steps);
        kcal.setText(BleServie.getKcal(steps));
        km.setText(BleServie.getDistance(steps));
    }
}
