/*
 * Draws one night's sleep split as a horizontal bar across the top third of the view, with deep,
 * light and awake segments from left to right. Below the bar it writes the three durations in
 * columns a third of the view wide. setSleepData stores the data and percentages and requests a
 * redraw, and nothing is drawn until it has been called.
 */
package com.obnoro.profit.sleep;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.obnoro.profit.R;

public class SleepMinuteView extends View {

    private float deep_percent, light_percent, awake_percent;
    SleepData sleepData;

    public SleepMinuteView(Context context) {
        super(context);
    }

    public SleepMinuteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes sure onDraw is called. Only this constructor sets it; the one-argument constructor
        // does not.
        setWillNotDraw(false);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        if (sleepData == null) {
            return;
        }
        int deep, light;
        // Segment widths are truncated to ints, and the awake segment runs to the right edge, so
        // it absorbs the rounding. For example, width 300 with 0.25 deep and 0.5 light gives 0–75,
        // 75–225 and 225–300.
        deep = (int) (deep_percent * getWidth());
        light = (int) (light_percent * getWidth());
        paint.setColor(getResources().getColor(R.color.sleep_deep));
        Paint lightpaint = new Paint();
        lightpaint.setColor(getResources().getColor(R.color.sleep_light));
        Paint awakepaint = new Paint();
        awakepaint.setColor(getResources().getColor(R.color.sleep_awake));

        // width and height are thirds of the view: height sets the bar's depth, and width spaces
        // the three text columns.
        int width = getWidth() / 3, height = getHeight() / 3;
        Rect deepRect = new Rect(0, 0, deep, height);
        canvas.drawRect(deepRect, paint);
        Rect lightRect = new Rect(deep, 0, deep + light, height);
        canvas.drawRect(lightRect, lightpaint);
        Rect awakeRect = new Rect(deep + light, 0, getWidth(), height);
        canvas.drawRect(awakeRect, awakepaint);
        Paint textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(getResources().getDimension(R.dimen.picker_size));
        // The text baseline sits at half the view's height, below the bar.
        int height2 = getHeight() / 2;
        canvas.drawText(formateMinute(sleepData.getDeep()), 0, height2, textPaint);
        canvas.drawText(formateMinute(sleepData.getLight()), width, height2, textPaint);
        canvas.drawText(formateMinute(sleepData.getAwake()), width * 2, height2, textPaint);
    }

    public void setSleepData(SleepData sleepData, float deep_percent, float light_percent, float awake_percent) {
        this.sleepData = sleepData;
        this.deep_percent = deep_percent;
        this.light_percent = light_percent;
        this.awake_percent = awake_percent;
        invalidate();
    }

    /**
     * Converts seconds to whole minutes and adds hours only above 60 minutes. For example, 5400 s
     * gives "1小时30分", while exactly 3600 s gives "60分".
     */
    private String formateMinute(int second) {
        second /= 60;
        if (second > 60) {
            int hour = second / 60;
            int minute = second % 60;
            return String.format("%d小时%02d分", hour, minute);
        }
        return String.format("%02d分", second);
    }
}
