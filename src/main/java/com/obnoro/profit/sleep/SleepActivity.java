/*
 * Shows up to 31 nights of sleep, from today back 30 days, as a horizontal strip of dates. Tapping
 * a date or resuming the screen redraws the charts and text for the selected night. init builds
 * two parallel lists, the SleepData objects and their date labels. The date adapter reports taps
 * by position, and selectIndex turns the chosen night's deep, light and awake seconds into
 * percentages and a total sleep time.
 */
package com.obnoro.profit.sleep;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obnoro.profit.R;
import com.obnoro.profit.base.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SleepActivity extends BaseActivity {

    RecyclerView datelist;
    SleepDateAdapter adapter = null;
    SleepView sleepView;
    SleepMinuteView sleepMinuteView;
    TextView tv_sleep_minute, tv_deep_minute, tv_light_minute, tv_awake_minute;
    List<SleepData> sleepList;
    /**
     * Position in sleepList of the night currently shown. It starts at 0, the newest night that
     * has records.
     */
    private int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the value is already in place while the base class sets up
        // the activity.
        barcolor = R.color.sleep_bar;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init() {
        setToolbarTitle(R.string.sleep);
        tv_sleep_minute.setText(String.format(getString(R.string.main_time_format), 0, 0));

        sleepList = new ArrayList<>();
        List<String> dates = new ArrayList<>();
        int day = 30;
        Calendar calendar = Calendar.getInstance();
        // Runs for day values 30 down to 0, which is 31 calendar days, from today backwards. Days
        // with no records are skipped, so list positions are not day offsets.
        do {

            SleepData sleepData = SleepAnalyze.querySleepData(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            if (sleepData != null && sleepData.getList().size() > 0) {
                sleepList.add(sleepData);
                dates.add(sleepData.getDate());
            }

            day--;
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        } while (day >= 0);

        adapter = new SleepDateAdapter(dates, this);
        datelist.setAdapter(adapter);
        datelist.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    public void selectIndex(int index) {
        // A position outside the list leaves the current display unchanged.
        if (index >= sleepList.size()) {
            return;
        }
        this.index = index;

        SleepData data = sleepList.get(index);
        int total = data.getAwake() + data.getDeep() + data.getLight();
        // A night with only awake time gets a total of 0, so every percentage stays 0 and no
        // division by zero occurs.
        total = (data.getLight() + data.getDeep()) == 0 ? 0 : total;
        float deep_percent, light_percent, awake_percent;
        deep_percent = light_percent = awake_percent = 0f;
        if (total != 0) {
            deep_percent = data.getDeep() / (float) total;
            light_percent = data.getLight() / (float) total;
            awake_percent = data.getAwake() / (float) total;
        }
        sleepView.setList(sleepList.get(index).getList());
        sleepMinuteView.setSleepData(sleepList.get(index), deep_percent, light_percent, awake_percent);
        // Seconds become whole minutes, then hours and minutes; for example 27000 s gives 450
        // minutes, shown as 7 and 30.
        int sleep_minute = (data.getLight() + data.getDeep()) / 60;
        tv_sleep_minute.setText(String.format(getString(R.string.main_time_format), sleep_minute / 60, sleep_minute % 60));
        // Each percentage is shown with two decimals, for example 0.25 becomes "25.00%".
        tv_deep_minute.setText(getString(R.string.deep_percent) + String.format("%.2f", (deep_percent * 100)) + "%");
        tv_light_minute.setText(getString(R.string.light_percent) + String.format("%.2f", (light_percent * 100)) + "%");
        tv_awake_minute.setText(getString(R.string.awake_percent) + String.format("%.2f", (awake_percent * 100)) + "%");
    }

    @Override
    protected int getResourceId() {
        return R.layout.activity_sleep;
    }

    @Override
    public void onResume() {
        super.onResume();
        // index keeps the day last selected, so that day is shown again; at first it is the
        // newest.
        if (sleepList.size() > 0) {
            selectIndex(index);
        }
    }
}
