/*
 * Edits the sedentary reminder, a SedentaryModel holding an enable flag, a reminder interval in
 * minutes, and start and end times in minutes since midnight. init loads the model from userData
 * and fills the views. Each picker or switch change updates the model, saves it whole with
 * saveSedentary and sets isEdit, so onPause sends one com.profit.sedentary broadcast. Times are
 * shown as hh:mm but edited in whole hours.
 */
package com.obnoro.profit.setting;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.obnoro.profit.R;
import com.obnoro.profit.base.BaseActivity;
import com.obnoro.profit.base.NoDivPicker;
import com.obnoro.profit.model.SedentaryModel;

import java.lang.reflect.Field;

public class SedentaryActivity extends BaseActivity {
    SwitchCompat enable;
    TextView tv_sedentary;
    TextView tv_sedentary_end;
    TextView tv_sedentary_start;
    SedentaryModel model;
    ConstraintLayout rootview;
    /**
     * Marks that the model was saved since the last pause broadcast.
     */
    boolean isEdit = false;

    @Override
    protected void init() {
        setToolbarTitle(R.string.sedentary);
        model = userData.getSedentary();
        // The view binding fills the switch and labels but not rootview, so it is looked up here;
        // onPicker needs it to host the overlay.
        rootview = (ConstraintLayout) findViewById(R.id.root_view);
        // Minutes are split into hours and minutes, so a start of 570 shows as "09:30".
        tv_sedentary_start.setText("" + String.format("%02d:%02d", model.getStart() / 60, model.getStart() % 60));
        tv_sedentary_end.setText("" + String.format("%02d:%02d", model.getEnd() / 60, model.getEnd() % 60));
        tv_sedentary.setText(model.getSedentary() + "分钟");
        enable.setChecked(model.isEnable());
        enable.setOnCheckedChangeListener((buttonView, isChecked) -> {
            model.setEnable(isChecked);
            userData.saveSedentary(model);
            isEdit = true;
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isEdit) {
            sendBroadcast(new Intent("com.profit.sedentary"));
            isEdit = false;
        }
    }

    /**
     * Routes the three bound rows; any other id does nothing.
     */
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.rl_sedentary_end:
                onEnd();
                break;
            case R.id.rl_sedentary_hold:
                onHole();
                break;
            case R.id.rl_sedentary_start:
                onSedentaryStart();
                break;
            default:
                break;
        }
    }

    private void onHole() {
        // Interval choices in minutes. The picker index selects one and its string is parsed back,
        // so index 3 stores 120.
        String[] Values = new String[]{"30", "60", "90", "120"};
        onPicker(Values, getHoleValue(model.getSedentary()), view -> {
            NumberPicker picker = (NumberPicker) view;
            int sedentary = Integer.parseInt(Values[picker.getValue()]);
            model.setSedentary(sedentary);
            userData.saveSedentary(model);
            tv_sedentary.setText(model.getSedentary() + "分钟");
            isEdit = true;
        });

    }

    private void onEnd() {
        String[] Values = new String[24];
        for (int i = 0; i < 24; i++) {
            Values[i] = String.format("%02d:00", i);
        }
        // The picker works in hours, so the stored minutes are divided by 60 (570 gives index 9).
        // The choice is multiplied back (9 gives 540), dropping any minutes.
        onPicker(Values, model.getEnd() / 60, view -> {
            NumberPicker picker = (NumberPicker) view;
            int end = picker.getValue() * 60;
            model.setEnd(end);
            userData.saveSedentary(model);
            tv_sedentary_end.setText("" + Values[picker.getValue()]);
            isEdit = true;
        });
    }

    private void onSedentaryStart() {
        String[] Values = new String[24];
        for (int i = 0; i < 24; i++) {
            Values[i] = String.format("%02d:00", i);
        }
        // Uses the same hour conversion as onEnd, applied to the start time.
        onPicker(Values, model.getStart() / 60, view -> {
            NumberPicker picker = (NumberPicker) view;
            int start = picker.getValue() * 60;
            model.setStart(start);
            userData.saveSedentary(model);
            tv_sedentary_start.setText("" + Values[picker.getValue()]);
            isEdit = true;
        });

    }

    private String formatTime(int time) {
        return String.format("%02d:%02d", time / 60, time % 60);
    }

    /**
     * Adds an overlay to rootview with a picker over Values, starting at index defualt. OK passes
     * the picker itself to the callback, which casts it back to read the chosen index, and then
     * removes the overlay. Cancel only removes it.
     */
    private void onPicker(String[] Values, int defualt, View.OnClickListener onClickListener) {
        View pickerView = LayoutInflater.from(this).inflate(R.layout.sedentary_dialog, rootview, false);
        rootview.addView(pickerView);
        NoDivPicker np_numbepicker = pickerView.findViewById(R.id.np_numbepicker);
        np_numbepicker.setDisplayedValues(Values);
        np_numbepicker.setSeparation();
        // Keeps the picker's inner text field from taking focus, so values can only be scrolled,
        // not typed.
        np_numbepicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        np_numbepicker.setMaxValue(Values.length - 1);
        np_numbepicker.setMinValue(0);
        np_numbepicker.setValue(defualt);
        pickerView.findViewById(R.id.btn_ok).setOnClickListener(view -> {
            onClickListener.onClick(np_numbepicker);
            rootview.removeView(pickerView);

        });
        pickerView.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            rootview.removeView(pickerView);
        });
    }

    private void setSeparation(NumberPicker picker) {
        Field[] fields = NumberPicker.class.getDeclaredFields();
        for (Field f : fields) {
            if (f.getName().equals("mSelectionDivider")) {
                f.setAccessible(true);
                try {
                    f.set(picker, new ColorDrawable(getResources().getColor(R.color.transport)));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Maps a stored interval to its picker index: 30 to 0, 60 to 1, 90 to 2 and 120 to 3. Any
     * other value opens at index 1, the 60-minute entry.
     */
    private int getHoleValue(int sedentary) {
        if (sedentary == 30)
            return 0;
        if (sedentary == 60)
            return 1;
        if (sedentary == 90)
            return 2;
        if (sedentary == 120)
            return 3;
        return 1;
    }

    @Override
    protected int getResourceId() {
        return R.layout.activity_sedentary;
    }
}
