/*
 * Draws a half-circle gauge: a thin white upper arc labelled 0, 50, 100, 150 and 200, and a thick
 * gradient arc over it. setRate stores a value and forces a redraw. The value is the gauge arc's
 * sweep in degrees, so 180 fills the half circle. BPMActivity drives it from its countdown.
 */
package com.obnoro.profit.bpm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.obnoro.profit.R;

public class BPMCanvasView extends RelativeLayout {

    public BPMCanvasView(Context context) {
        super(context);
    }

    public BPMCanvasView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // A RelativeLayout skips onDraw unless this is turned off.
        setWillNotDraw(false);
    }

    SweepGradient gradient = null;
    float rate = 0;

    @Override
    public void onDraw(Canvas canvas) {

        Paint paint = new Paint();

        paint.setColor(getResources().getColor(R.color.white));
        paint.setStrokeWidth(5);
        paint.setStyle(Paint.Style.STROKE);
        // The bounds are square, using the width for both sides. Starting at 0 degrees and
        // sweeping -180 draws the upper half from the right end to the left.
        canvas.drawArc(50, 50, getWidth() - 50, getWidth() - 50, 0, -180, false, paint);

        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(getResources().getDimension(R.dimen.picker_size));
        canvas.drawText("0", 20, getHeight(), paint);
        canvas.drawText("100", getWidth() / 2, 20, paint);
        canvas.drawText("200", getWidth() - 50, getHeight(), paint);
        canvas.drawText("50", 120, getHeight() / 2 - 50, paint);
        canvas.drawText("150", getWidth() - 150, getHeight() / 2 - 50, paint);

        // The gradient runs from the bpm colour to yellow around the point (width/2 - 40, width/2
        // - 40).
        gradient = new SweepGradient(
                canvas.getWidth() / 2 - 40, canvas.getWidth() / 2 - 40,
                new int[]{getResources().getColor(R.color.bpm), Color.YELLOW},
                null);

        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.bpm));
        paint.setStrokeWidth(40);
        paint.setStyle(Paint.Style.STROKE);
        paint.setShader(gradient);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The arc starts at the left end (-180) and sweeps clockwise by rate degrees; rate 90
        // reaches the top. The 80 px inset with a 40 px stroke keeps the bar inside the white arc,
        // which is inset 50 px.
        canvas.drawArc(80, 80, getWidth() - 80, getWidth() - 80, -180, rate, false, paint);


    }

    public void setRate(float rate) {
        this.rate = rate;
        invalidate();
    }
}
