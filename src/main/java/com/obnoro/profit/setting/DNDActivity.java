/*
 * Edits the do-not-disturb setting: an on/off switch plus start and end hours, each hour stored in
 * userData as an index from 0 to 23. onResume copies the stored values into the switch and the two
 * labels. The pickers write straight back to userData on OK. Every change sets isedit, so onPause
 * sends one com.profit.dnd broadcast for the whole visit.
 */
package com.obnoro.profit.setting;

import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.obnoro.profit.R;
import com.obnoro.profit.base.BaseActivity;
import com.obnoro.profit.base.NoDivPicker;

public class DNDActivity extends BaseActivity {
    SwitchCompat dnd;
    TextView end;
    TextView start;
    ConstraintLayout rootview;
    /**
     * Hour labels indexed by hour, so values[9] is "09:00"; filled in init and shared by both
     * labels and both pickers.
     */
    String[] values = new String[24];
    /**
     * Set by any stored change and cleared once onPause has broadcast it.
     */
    boolean isedit = false;

    @Override
    protected void init() {
        setToolbarTitle(R.string.NDNMode);

        for (int i = 0; i < 24; i++) {
            values[i] = String.format("%02d:00", i);
        }
        dnd.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Only a real change counts as an edit. If updateUI's setChecked fires this listener,
            // isChecked equals the stored value and nothing is marked.
            if (isChecked != userData.getBool("dnd")) {
                userData.setValue("dnd", isChecked);
                isedit = true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUI();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isedit) {
            sendBroadcast(new Intent("com.profit.dnd"));
            isedit = false;
        }
    }

    /**
     * Only the start and end rows are wired to this, so any id other than the start row is treated
     * as the end row.
     */
    public void OnClick(View view) {
        if (view.getId() == R.id.rl_dnd_start) {
            onSTART();
        } else {
            onEND();
        }
    }

    private void updateUI() {
        dnd.setChecked(userData.getBool("dnd"));
        // The defaults are 18 for the end and 9 for the start. The stored index goes straight into
        // values, so it must stay within 0 to 23, which the pickers' range ensures.
        end.setText(values[userData.getInt("DND_END", 18)]);
        start.setText(values[userData.getInt("DND_START", 9)]);
    }

    private void onEND() {
        onPicker(values, userData.getInt("DND_END", 18), view -> {
            NumberPicker picker = (NumberPicker) view;
            userData.setValue("DND_END", picker.getValue());
            end.setText(values[picker.getValue()]);
            isedit = true;
        });
    }

    private void onSTART() {
        onPicker(values, userData.getInt("DND_START", 9), view -> {
            NumberPicker picker = (NumberPicker) view;
            userData.setValue("DND_START", picker.getValue());
            start.setText(values[picker.getValue()]);
            isedit = true;
        });
    }

    /**
     * Adds a picker overlay to rootview that shows Values and preselects index defualt. OK hands
     * the picker itself to the callback, which casts it back to read getValue, and then removes
     * the overlay. Cancel only removes the overlay.
     */
    private void onPicker(String[] Values, int defualt, View.OnClickListener onClickListener) {
        View pickerView = LayoutInflater.from(this).inflate(R.layout.sedentary_dialog, rootview, false);
        rootview.addView(pickerView);
        NoDivPicker np_numbepicker = pickerView.findViewById(R.id.np_numbepicker);
        np_numbepicker.setDisplayedValues(Values);
        np_numbepicker.setSeparation();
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

    @Override
    protected int getResourceId() {
        return R.layout.activity_dnd;
    }
}
