package com.obnoro.profit.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.lang.reflect.Field;

/**
 * NumberPicker whose selection divider can be hidden.
 */
public class NoDivPicker extends NumberPicker {

    public NoDivPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Hides the selection divider.
     */
    public void setSeparation() {
        try {
            Field divider = NumberPicker.class.getDeclaredField("mSelectionDivider");
            divider.setAccessible(true);
            divider.set(this, new ColorDrawable(Color.TRANSPARENT));
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows start..end-1 and selects value, e.g. 0, 24 for the hours of a day.
     */
    public void setPicker(int start, int end, int value) {
        setMinValue(start);
        setMaxValue(end - 1);
        setValue(value);
    }
}
