/*
 * Shows step history for today, the current week or the current month. Each tab method queries
 * `StepsModel` rows with state <= 5 and `recvTime` between a start and an end time. It buckets
 * them by hour or day, writes a step total plus the `BleServie` kcal and distance text, and hands
 * the buckets to `DrawStepsView` through `drawCanvas`. The view fields are assigned by
 * `StepsHistoryActivity_ViewBinding`, and every draw method relies on them being set.
 */
package com.obnoro.profit.history;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnoro.profit.R;
import com.obnoro.profit.base.BaseActivity;
import com.obnoro.profit.ble.BleServie;
import com.obnoro.profit.data.DataBase;
import com.obnoro.profit.data.StepsModel;

import java.util.Calendar;
import java.util.List;

public class StepsHistoryActivity extends BaseActivity {

    /**
     * `tv_steps` is bound to the `tv_total_steps` id, and the `ll_` fields to the `rl_day`,
     * `rl_week` and `rl_month` ids.
     */
    TextView tv_kcal;
    TextView tv_steps;
    TextView tv_km;
    TextView tv_history_date;
    DrawStepsView canvas;
    LinearLayout tabbar;
    /**
     * Each draw method shows exactly one of `v_day`, `v_week` and `v_month`, and the same for the
     * `ll_` trio, so they mark the selected tab.
     */
    View v_day;
    View v_month;
    View v_week;
    LinearLayout ll_day;
    LinearLayout ll_week;
    LinearLayout ll_month;

    @Override
    protected int getResourceId() {
        return R.layout.activity_steps_history;
    }

    /**
     * 3600000 ms is one hour, so day spans below are written as HOUR_MILLIS * 24.
     */
    static final long HOUR_MILLIS = 3600000;


    /**
     * The screen opens on the day tab.
     */
    @Override
    protected void init() {
        setToolbarTitle(R.string.history_record);
        drawDay();
    }

    /**
     * The binding routes clicks on the three tab ids here, and any other id does nothing.
     */
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.tv_history_day:
                drawDay();
                break;
            case R.id.tv_history_week:
                drawWeek();
                break;
            case R.id.tv_history_month:
                drawMonth();
                break;
        }

    }

    private void drawDay() {
        v_day.setVisibility(View.VISIBLE);
        v_week.setVisibility(View.GONE);
        v_month.setVisibility(View.GONE);

        ll_day.setVisibility(View.VISIBLE);
        ll_week.setVisibility(View.GONE);
        ll_month.setVisibility(View.GONE);

        tv_history_date.setVisibility(View.VISIBLE);
        // The calendar is moved to midnight today. `endTime` then lies 24 hours later.
        Calendar ci = Calendar.getInstance();
        ci.set(Calendar.HOUR_OF_DAY,0);
        ci.set(Calendar.MINUTE,0);
        ci.set(Calendar.SECOND,0);
        long startTime = ci.getTimeInMillis();
        long endTime = startTime + HOUR_MILLIS * 24;

        List<StepsModel> itemListm = DataBase.query(StepsModel.class,
                "where state <=5 and recvTime >= " + startTime + " and recvTime <= " + endTime + " order by recvTime");
        int[] hourSteps = new int[24];
        for (int i = 0; i < itemListm.size(); i++) {
            // The hour index is the number of whole hours since midnight, so a record at 14:30
            // lands in slot 14. Rows come sorted by `recvTime`, so the last record in an hour
            // overwrites earlier ones.
            int hour = (int) ((itemListm.get(i).getRecvTime() - startTime) / HOUR_MILLIS);
            hourSteps[hour] = itemListm.get(i).getSteps();
        }

        // Stored values are running totals for the day, so each hour's bar is its total minus the
        // previous hour's. `max` ends as the highest total seen. For example, [100, 0, 350]
        // becomes [100, 0, 250] with max 350. Slot 0 stays as its raw total.
        int previous = hourSteps[0];
        int max = hourSteps[0];
        for (int i = 1; i < 24; i++) {
            int current = hourSteps[i];
            // An hour with no record carries the last total over.
            if (current == 0) {
                current = previous;
            }
            // The subtraction uses the stored value, not the carried-over `current`, so an empty
            // hour gives 0 minus the previous total, which is then clamped to 0.
            hourSteps[i] = hourSteps[i] - previous;
            previous = current;
            if (current > max) {
                max = current;
            }
            // A reading below the previous hour's gives a 0 bar instead of a negative one.
            if (hourSteps[i] < 0) {
                hourSteps[i] = 0;
            }
        }
        // The day's highest running total is shown as its step count.
        tv_steps.setText("" + max);
        tv_kcal.setText(BleServie.getKcal(max));
        tv_km.setText(BleServie.getDistance(max));
        // Bar width 3 is not above 10, so no guide lines are drawn for the 24 hourly bars. The
        // user's target steps set the full bar height.
        drawCanvas(hourSteps, 3, userData.getTargetSteps());
        String format = getString(R.string.date_format);
        // `Calendar.MONTH` is zero-based, hence the +1.
        tv_history_date.setText(String.format(format, ci.get(Calendar.MONTH) + 1, ci.get(Calendar.DATE)));
    }

    private void drawWeek() {
        v_day.setVisibility(View.GONE);
        v_week.setVisibility(View.VISIBLE);
        v_month.setVisibility(View.GONE);

        ll_day.setVisibility(View.GONE);
        ll_week.setVisibility(View.VISIBLE);
        ll_month.setVisibility(View.GONE);

        tv_history_date.setVisibility(View.INVISIBLE);
        Calendar ci = Calendar.getInstance();
        // `DAY_OF_WEEK` is 1 for Sunday, so stepping back by that value minus 1 lands on Sunday.
        // For example, Wednesday (4) goes back 3 days. This matches the first label being `sun`.
        ci.add(Calendar.DATE, -(ci.get(Calendar.DAY_OF_WEEK)- 1));
        ci.set(Calendar.HOUR_OF_DAY,0);
        ci.set(Calendar.MINUTE,0);
        ci.set(Calendar.SECOND,0);
        long startTime = ci.getTimeInMillis();
        long endTime = startTime + HOUR_MILLIS * 24 * 7;
        int[] weeksSteps = new int[7];
        List<StepsModel> itemListm = DataBase.query(StepsModel.class,
                "where state <=5 and recvTime >= " + startTime + " and recvTime <= " + endTime + " order by recvTime");
        for (int i = 0; i < itemListm.size(); i++) {
            // The day index is whole days since Sunday midnight. Each day keeps its largest
            // reading, treating records as running totals.
            int day = (int) ((itemListm.get(i).getRecvTime() - startTime) / HOUR_MILLIS / 24);
            weeksSteps[day] = weeksSteps[day] > itemListm.get(i).getSteps() ? weeksSteps[day] : itemListm.get(i).getSteps();
        }
        // The week total is the sum of the seven daily maxima.
        int sum = weeksSteps[0] + weeksSteps[1] + weeksSteps[2] + weeksSteps[3] + weeksSteps[4] + weeksSteps[5] + weeksSteps[6];
        tv_steps.setText("" + sum);
        tv_kcal.setText(BleServie.getKcal(sum));
        tv_km.setText(BleServie.getDistance(sum));

        // Width 30 is above 10, so guide lines are drawn behind the seven bars.
        drawCanvas(weeksSteps, 30, userData.getTargetSteps());

        TextView tv_w_1 = (TextView) findViewById(R.id.tv_w_1);
        TextView tv_w_2 = (TextView) findViewById(R.id.tv_w_2);
        TextView tv_w_3 = (TextView) findViewById(R.id.tv_w_3);
        TextView tv_w_4 = (TextView) findViewById(R.id.tv_w_4);
        TextView tv_w_5 = (TextView) findViewById(R.id.tv_w_5);
        TextView tv_w_6 = (TextView) findViewById(R.id.tv_w_6);
        TextView tv_w_7 = (TextView) findViewById(R.id.tv_w_7);

        // `ci` still points at Sunday after the query. Each label is read before `ci` is advanced
        // one day, so the add/set order decides which date each column gets.
        tv_w_1.setText((ci.get(Calendar.MONTH)+1) + "/" + ci.get(Calendar.DATE)+"\n"+getString(R.string.sun));
        ci.add(Calendar.DATE, 1);
        tv_w_2.setText((ci.get(Calendar.MONTH)+1) + "/" + ci.get(Calendar.DATE)+"\n"+getString(R.string.mon));
        ci.add(Calendar.DATE, 1);
        tv_w_3.setText((ci.get(Calendar.MONTH)+1) + "/" + ci.get(Calendar.DATE)+"\n"+getString(R.string.tue));
        ci.add(Calendar.DATE, 1);
        tv_w_4.setText((ci.get(Calendar.MONTH)+1) + "/" + ci.get(Calendar.DATE)+"\n"+getString(R.string.wed));
        ci.add(Calendar.DATE, 1);
        tv_w_5.setText((ci.get(Calendar.MONTH)+1) + "/" + ci.get(Calendar.DATE)+"\n"+getString(R.string.thu));
        ci.add(Calendar.DATE, 1);
        tv_w_6.setText((ci.get(Calendar.MONTH)+1) + "/" + ci.get(Calendar.DATE)+"\n"+getString(R.string.fri));
        ci.add(Calendar.DATE, 1);
        tv_w_7.setText((ci.get(Calendar.MONTH)+1) + "/" + ci.get(Calendar.DATE)+"\n"+getString(R.string.sta));
    }

    private void drawMonth() {
        v_day.setVisibility(View.GONE);
        v_week.setVisibility(View.GONE);
        v_month.setVisibility(View.VISIBLE);

        ll_day.setVisibility(View.GONE);
        ll_week.setVisibility(View.GONE);
        ll_month.setVisibility(View.VISIBLE);

        tv_history_date.setVisibility(View.INVISIBLE);
        Calendar ci = Calendar.getInstance();
        // The calendar is moved to midnight on the first of this month. The bucket count is the
        // number of days in the month, for example 30 or 31.
        ci.set(Calendar.DAY_OF_MONTH, 1);
        ci.set(Calendar.HOUR_OF_DAY,0);
        ci.set(Calendar.MINUTE,0);
        ci.set(Calendar.SECOND,0);
        int max = ci.getActualMaximum(Calendar.DAY_OF_MONTH);
        long startTime = ci.getTimeInMillis();
        long endTime = startTime + HOUR_MILLIS * 24 * max;
        int[] monthSteps = new int[max];
        List<StepsModel> itemListm = DataBase.query(StepsModel.class,
                "where state <=5 and recvTime >= " + startTime + " and recvTime <= " + endTime + " order by recvTime");
        for (int i = 0; i < itemListm.size(); i++) {
            // This uses the same per-day maximum rule as the week view, with one slot per day of
            // the month.
            int day = (int) ((itemListm.get(i).getRecvTime() - startTime) / HOUR_MILLIS / 24);
            monthSteps[day] = monthSteps[day] > itemListm.get(i).getSteps() ? monthSteps[day] : itemListm.get(i).getSteps();
        }
        int sum = 0;
        for (int i = 0; i < max; i++) {
            sum += monthSteps[i];
        }
        tv_steps.setText("" + sum);
        tv_kcal.setText(BleServie.getKcal(sum));
        tv_km.setText(BleServie.getDistance(sum));

        // Width 3 keeps the up to 31 bars thin and without guide lines.
        drawCanvas(monthSteps, 3, userData.getTargetSteps());

        TextView tv_m_1 = (TextView) findViewById(R.id.tv_m_1);
        TextView tv_m_2 = (TextView) findViewById(R.id.tv_m_2);
        TextView tv_m_3 = (TextView) findViewById(R.id.tv_m_3);
        TextView tv_m_4 = (TextView) findViewById(R.id.tv_m_4);
        TextView tv_m_5 = (TextView) findViewById(R.id.tv_m_5);
        TextView tv_m_6 = (TextView) findViewById(R.id.tv_m_6);
        TextView tv_m_7 = (TextView) findViewById(R.id.tv_m_7);
        TextView tv_m_8 = (TextView) findViewById(R.id.tv_m_8);

        // Integer division gives 3 for months of 28 to 31 days. The first seven labels therefore
        // fall on days 1, 4, 7, 10, 13, 16 and 19.
        int gap = max / 8;
        tv_m_1.setText((ci.get(Calendar.MONTH) + 1) + "/" + String.format("%02d",ci.get(Calendar.DATE)));
        ci.add(Calendar.DATE, gap);
        tv_m_2.setText((ci.get(Calendar.MONTH) + 1) + "/" + String.format("%02d",ci.get(Calendar.DATE)));
        ci.add(Calendar.DATE, gap);
        tv_m_3.setText((ci.get(Calendar.MONTH) + 1) + "/" + String.format("%02d",ci.get(Calendar.DATE)));
        ci.add(Calendar.DATE, gap);
        tv_m_4.setText((ci.get(Calendar.MONTH) + 1) + "/" + String.format("%02d",ci.get(Calendar.DATE)));
        ci.add(Calendar.DATE, gap);
        tv_m_5.setText((ci.get(Calendar.MONTH) + 1) + "/" + String.format("%02d",ci.get(Calendar.DATE)));
        ci.add(Calendar.DATE, gap);
        tv_m_6.setText((ci.get(Calendar.MONTH) + 1) + "/" + String.format("%02d",ci.get(Calendar.DATE)));
        ci.add(Calendar.DATE, gap);
        tv_m_7.setText((ci.get(Calendar.MONTH) + 1) + "/" + String.format("%02d",ci.get(Calendar.DATE)));
        // `set` rather than `add` makes the eighth label always the month's last day, whatever the
        // gap.
        ci.set(Calendar.DATE, max);
        tv_m_8.setText((ci.get(Calendar.MONTH) + 1) + "/" + String.format("%02d",ci.get(Calendar.DATE)));
    }

    /**
     * Bars wider than 10 px get guide lines. Both calls invalidate the view, and `setData`
     * rescales against `maxSteps`.
     */
    private void drawCanvas(int[] datas, int width, int maxSteps) {
        canvas.drawCentenLine(width > 10);
        canvas.setData(datas, width, maxSteps);
    }

    /**
     * Walks the sorted records once. `j` carries across buckets, so each record is visited a
     * single time. Bucket i covers [`startTime`, `startTime` + `millis`), and each record in it is
     * added into that slot. The inner loop stops at the first record past the slot. Records at or
     * beyond the last bucket's end are never summed.
     */
    private void query(long startTime, long endTime, long millis, int size, int maxSteps) {
        List<StepsModel> itemList = DataBase.query(StepsModel.class,
                "where state <=5 and recvTime >= " + startTime + " and recvTime <= " + endTime + " order by recvTime");
        int[] monthSteps = new int[size];
        for (int i = 0, j = 0; i < size; i++) {
            for (; j < itemList.size(); j++) {
                if (itemList.get(j).getRecvTime() < startTime + millis) {
                    monthSteps[i] += itemList.get(j).getSteps();
                } else {
                    break;
                }
            }
            // Advancing `startTime` moves the window for the next bucket.
            startTime += millis;
        }
        int sum = 0;
        // Only the last bucket's value is shown as the total. When size is 0 the total is 0.
        if (size > 0) {
            sum = monthSteps[size - 1];
        }
        tv_steps.setText("" + sum);
        tv_kcal.setText(BleServie.getKcal(sum));
        tv_km.setText(BleServie.getDistance(sum));
        // More than 7 buckets get thin bars of width 3, otherwise width 30.
        drawCanvas(monthSteps, size > 7 ? 3 : 30, maxSteps);
    }

}
