/*
 * A generic numeric picker screen. newPickerActivity packs the title, range, step, current value,
 * unit and result code into the intent, and it also copies the code, start and step into static
 * fields. init builds the wheel labels from start towards end by step and preselects the entry
 * equal to the current value. On commit, OnClick turns the picked index back into start + index *
 * step, writes it to the userData field chosen by the result code, then closes.
 */
package com.obnoro.profit.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obnoro.profit.R;
import com.obnoro.profit.base.BaseActivity;
import com.obnoro.profit.base.NoDivPicker;

public class PickerActivity extends BaseActivity {
    public static final String PICKER_TITLE = "title";
    public static final String PICKER_START = "start";
    public static final String PICKER_END = "end";
    public static final String PICKER_OFFSET = "offset";
    public static final String PICKER_VALUE = "value";
    public static final String PICKER_UNIT = "unit";
    public static final String PICKER_RESULT = "result";


    @Override
    protected int getResourceId() {
        return R.layout.picker_unit;
    }

    /**
     * Closes without writing anything to userData.
     */
    public void onComfig(View view) {
        finish();
    }

  @Override
  public void init() {
        Intent intent = getIntent();
        setToolbarTitle(intent.getStringExtra(PICKER_TITLE));

        int start = intent.getIntExtra(PICKER_START, 0);
        int end = intent.getIntExtra(PICKER_END, 0);
        int offset = intent.getIntExtra(PICKER_OFFSET, 1);
        int value = intent.getIntExtra(PICKER_VALUE, 0);
        String unit = intent.getStringExtra(PICKER_UNIT);
        // A screen restored after the process was killed has lost the statics but keeps its intent.
        sResult = intent.getIntExtra(PICKER_RESULT, sResult);
        // Start and step are reset from this intent so the conversion in OnClick matches the
        // labels built below.
        sOffset = offset;
        sStart = start;

        NoDivPicker picker = (NoDivPicker) findViewById(R.id.np_numbepicker);
      picker.setDescendantFocusability(NoDivPicker.FOCUS_BLOCK_DESCENDANTS);
      picker.setWrapSelectorWheel(false);

      // Number of entries, with the end value itself excluded: start 100, end 200 and step 1 give
      // 100 labels, 100 to 199. The step must be non-zero.
      int len = (end - start) / offset;

      String[] values = new String[len];

      // If no entry equals value, because it is off the step grid or out of range, the first entry
      // stays preselected.
      int defValue = 0;
      for (int i = 0; i < values.length; i++) {
        int v = (i * offset) + start;
        if (v == value) {
          defValue = i;
        }
        values[i] = "" + v;
      }

        picker.setDisplayedValues(values);
        // The wheel's own values are indices 0 to len-1, and the labels are only what it displays.
        picker.setMaxValue(len - 1);
        picker.setMinValue(0);
      picker.setValue(defValue);
      picker.setSeparation();

        TextView unitText = (TextView) findViewById(R.id.tv_picker_unit);
        unitText.setText(unit);
    }

    /**
     * These codes double as the request code passed to startActivityForResult and as the selector
     * in OnClick.
     */
    public static final int STEPS_RESULT = 0X64;
    public static final int HEIGHT_RESULT = 0X65;
    public static final int WEIGHT_RESULT = 0X66;

    // Kept from newPickerActivity so the picked index can be turned back into a value
    public static int sResult;
    public static int sOffset;
    public static int sStart;

    public void OnClick(View view) {
        NoDivPicker picker = (NoDivPicker) findViewById(R.id.np_numbepicker);

      // A code other than the three constants saves nothing, but the screen still closes.
      if (sResult == STEPS_RESULT) {
        // Example: start 40, step 1 and picked index 25 store 65.
        userData.setTargetSteps(sStart + picker.getValue() * sOffset);
      } else if (sResult == HEIGHT_RESULT) {
        userData.setHeight(sStart + picker.getValue() * sOffset);
      } else if (sResult == WEIGHT_RESULT) {
        userData.setWeight(sStart + picker.getValue() * sOffset);
      }

        finish();
    }

    public static void newPickerActivity(Context context, String title,
                                         int start, int end, int offset,
                                         int value, String unit, int result) {
        Intent intent = new Intent(context, PickerActivity.class);
        intent.putExtra(PICKER_TITLE, title);
        intent.putExtra(PICKER_END, end);
        intent.putExtra(PICKER_START, start);
        intent.putExtra(PICKER_UNIT, unit);
        intent.putExtra(PICKER_OFFSET, offset);
        intent.putExtra(PICKER_VALUE, value);
        intent.putExtra(PICKER_RESULT, result);
        // The statics are set before launch as well as in init, so each path leaves them matching
        // this request.
        sResult = result;
        sOffset = offset;
        sStart = start;
        ((Activity) context).startActivityForResult(intent, result);
    }

}
