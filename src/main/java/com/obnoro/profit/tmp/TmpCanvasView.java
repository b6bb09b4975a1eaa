/*
 * Draws a half-circle gauge over the top half of a square the width of the view: a white outline,
 * labels 0 to 200, and a thick gradient arc. The arc starts at the left end and sweeps clockwise
 * over the top by rate degrees. setRate stores the sweep and invalidates, and TmpActivity drives
 * it from 0 up to 169.5 during a test.
 */
package com.obnoro.profit.tmp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.obnoro.profit.R;

public class TmpCanvasView extends RelativeLayout {



    public TmpCanvasView(Context context) {
        super(context);
    }

    public TmpCanvasView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default; this lets the gauge draw when inflated from XML.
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

        // Start 0 with sweep -180 runs counterclockwise from the right end over the top to the
        // left end.
        canvas.drawArc(50,50,getWidth()-50,getWidth()-50,0,-180,
                false,paint);

        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(getResources().getDimension(R.dimen.picker_size));
        canvas.drawText("0",20,getHeight(),paint);
        canvas.drawText("100",getWidth()/2,20,paint);
        canvas.drawText("200",getWidth()-50,getHeight(),paint);
        canvas.drawText("50",120,getHeight()/2-50,paint);
        canvas.drawText("150",getWidth()-150,getHeight()/2-50,paint);
        gradient = new SweepGradient(canvas.getWidth() / 2-40,canvas.getWidth() / 2-40,
                new int[] {getResources().getColor(R.color.bpm), Color.YELLOW}, null);
        Paint p = new Paint();
        p.setColor(getResources().getColor(R.color.bpm));
        p.setStrokeWidth(40);
        p.setStyle(Paint.Style.STROKE);
        p.setShader(gradient);
        p.setStrokeCap(Paint.Cap.ROUND);
        // Inset 80 instead of 50: with a 40 px stroke, the band spans insets 60 to 100, inside the
        // white outline.
        canvas.drawArc(80,80,getWidth()-80,getWidth()-80,-180,rate,
                false,p);

    }

    public void setRate(float rate){
        this.rate = rate;
        invalidate();
    }
}
