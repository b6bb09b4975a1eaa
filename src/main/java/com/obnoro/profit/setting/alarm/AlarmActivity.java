/*
 * Lists the saved alarms, of which there can be at most three, and lets the user add, edit or
 * delete them through an editor laid over the list. The list from userData is shared with
 * AlarmAdapter, so the activity changes it directly and then tells the adapter to refresh. The
 * editor has an hour picker, a minute picker and seven day toggles in the week array, and it
 * writes time and repeat days back into the selected AlarmModel. Every change is saved, and isEdit
 * makes onPause send the set-alarm broadcast once.
 */
package com.obnoro.profit.setting.alarm;

import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;

import com.obnoro.profit.R;
import com.obnoro.profit.base.AdapterCallback;
import com.obnoro.profit.base.BaseActivity;
import com.obnoro.profit.base.NoDivPicker;
import com.obnoro.profit.model.AlarmModel;

import java.util.List;

public class AlarmActivity extends BaseActivity {

    @BindView(R.id.rv_alarm)
    RecyclerView recyclerView;
    @BindView(R.id.root_view)
    ConstraintLayout root_view;

    View addAlarmView;

    AlarmAdapter adapter;

    List<AlarmModel> alarmList;

    AlarmModel selectedAlarm;
    /**
     * Slot i holds the toggle for the day whose bit is 1 << i, so the slots line up with the
     * SUN..STA constants below.
     */
    RepeatTextView[] week = new RepeatTextView[7];

    private boolean isEdit = false;

    /**
     * One bit per day, with SUN as bit 0 and STA as bit 6, matching the week array slots.
     */
    public static final int SUN = 1;
    public static final int MON = 2;
    public static final int TUE = 4;
    public static final int WED = 8;
    public static final int THU = 16;
    public static final int FRI = 32;
    public static final int STA = 64;

    /**
     * The combined masks are sums of day bits: WORK_DAY = MON..FRI = 2+4+8+16+32 = 62, WEEK_END =
     * SUN+STA = 1+64 = 65, and EVERY_DAY = all seven bits = 127.
     */
    public static final int WORK_DAY = 62;
    public static final int WEEK_END = 65;
    public static final int EVERY_DAY = 127;

    @Override
    protected int getResourceId() {
        return R.layout.activity_alarm;
    }

    @Override
    protected void init() {
        alarmList = userData.getAlarm();
        setToolbarTitle(R.string.band_alarm);
        setRightVisible();

        ((ImageView) findViewById(R.id.iv_right)).setOnClickListener(view -> {
            // The add button makes new alarms only while fewer than three exist, otherwise it
            // shows the limit message.
            if (alarmList.size() < 3)
                addAlarm();
            else
                Toast.makeText(this, R.string.alarm_limit, Toast.LENGTH_LONG).show();
        });
        adapter = new AlarmAdapter(AlarmActivity.this, alarmList);
        adapter.setCallback(callback);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    private void addAlarm() {
        isEdit = true;
        selectedAlarm = new AlarmModel();
        // The new model joins the list before the editor is confirmed; cancel takes it out again.
        adapter.addAlarm(selectedAlarm);
        setAlarm(selectedAlarm);
    }

    private void setAlarm(AlarmModel alarm) {
        // Only one editor can be open at a time, so a second request while it is showing does
        // nothing.
        if (addAlarmView != null)
            return;
        addAlarmView = LayoutInflater.from(this).inflate(R.layout.add_alarm, root_view, false);
        root_view.addView(addAlarmView);
        selectedAlarm = alarm;

        NoDivPicker hourPicker = (NoDivPicker) addAlarmView.findViewById(R.id.np_numbepicker_hour);
        NoDivPicker minutePicker = (NoDivPicker) addAlarmView.findViewById(R.id.np_numbepicker_minute);

        hourPicker.setPicker(0, 24, alarm.getHour());
        minutePicker.setPicker(0, 60, alarm.getMinute());

        setPeriod(addAlarmView, alarm.getRepeat());

        // The editor has already been added to root_view, so this search finds its buttons.
        Button buttonCancel = (Button) root_view.findViewById(R.id.btn_cancel);
        Button buttonOk = (Button) root_view.findViewById(R.id.btn_ok);
        buttonCancel.setOnClickListener(view -> {
            // Only a new alarm is still off (OK switches every alarm on), so it was never set.
            if (!alarm.isEnable()) {
                alarmList.remove(alarm);
                adapter.notifyDataSetChanged();
            }
            root_view.removeView(addAlarmView);
            addAlarmView = null;
            selectedAlarm = null;
        });
        buttonOk.setOnClickListener(view -> {
            int hour = hourPicker.getValue();
            int minute = minutePicker.getValue();
            // bit i set when week[i] is checked (bit 0 = Sunday)
            byte repeat = 0;
            for (int i = 0; i < week.length; i++) {
                if (week[i].isCheck())
                    repeat |= (1 << i);
            }
            alarm.setRepeat(repeat);
            // Time is stored as minutes since midnight, so 07:30 becomes 7 * 60 + 30 = 450.
            alarm.setTime(hour * 60 + minute);
            alarm.setEnable(true);
            adapter.notifyDataSetChanged();
            selectedAlarm = null;
            root_view.removeView(addAlarmView);
            addAlarmView = null;
            // Saving here and marking isEdit makes onPause send the broadcast and save again.
            userData.saveAlarm(alarmList);
            isEdit = true;
        });
    }

    /**
     * Clicking a day only flips its check mark; the state is read when OK is pressed.
     */
    View.OnClickListener listener = view -> {
        RepeatTextView repeatTextView = ((RepeatTextView) view);
        repeatTextView.setCheck(!repeatTextView.isCheck());
    };

    private void setPeriod(View repeatView, int repeat) {
        RepeatTextView mon = (RepeatTextView) repeatView.findViewById(R.id.tv_mon);
        RepeatTextView tue = (RepeatTextView) repeatView.findViewById(R.id.tv_tue);
        RepeatTextView wed = (RepeatTextView) repeatView.findViewById(R.id.tv_wed);
        RepeatTextView thu = (RepeatTextView) repeatView.findViewById(R.id.tv_thu);
        RepeatTextView fri = (RepeatTextView) repeatView.findViewById(R.id.tv_fri);
        RepeatTextView sta = (RepeatTextView) repeatView.findViewById(R.id.tv_sta);
        RepeatTextView sun = (RepeatTextView) repeatView.findViewById(R.id.tv_sun);

        week[0] = sun;
        week[2] = tue;
        week[3] = wed;
        week[4] = thu;
        week[5] = fri;
        week[6] = sta;
        week[1] = mon;
        // Each open of the editor inflates new views, so listeners and check states are set again
        // every time; a day is checked exactly when its bit is in repeat.
        for (int i = 0; i < week.length; i++) {
            week[i].setOnClickListener(listener);
            if ((1 << i & repeat) != 0) {
                week[i].setCheck(true);
            }else{
                week[i].setCheck(false);
            }
        }
    }

    /**
     * Closes the editor whatever view was clicked, leaving selectedAlarm and the list as they are.
     */
    public void OnClick(View view) {
        switch (view.getId()) {
            default:
                root_view.removeView(addAlarmView);
                addAlarmView = null;
                break;
        }

    }

    AdapterCallback callback = new AdapterCallback() {
        @Override
        public void deleteItem(int position) {
            // The alarm is removed by its list position and the list is saved at once.
            alarmList.remove(position);
            adapter.notifyDataSetChanged();
            userData.saveAlarm(alarmList);
            isEdit = true;
        }

        @Override
        public void selectItem(int position) {
            // Opens the editor on the stored model itself, so OK changes that alarm in place.
            setAlarm(alarmList.get(position));
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // The flag stops pauses with no changes from broadcasting again.
        if (isEdit) {
            sendBroadcast(new Intent("com.profit.set_alarm"));
            userData.saveAlarm(alarmList);
            isEdit = false;
        }
    }
}
