/*
 * Draws a night of sleep as a horizontal band of colored blocks, one block per gap between
 * consecutive StepsModel samples, scaled so 660 minutes fill the view's width. setList replaces
 * the sample list and invalidates, and onDraw walks it in list order, coloring each block by the
 * state of the sample that opens it.
 */
package com.obnoro.profit.sleep;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.obnoro.profit.R;
import com.obnoro.profit.data.StepsModel;

import java.util.List;

public class SleepView extends View {

    /**
     * Held by reference from setList; nothing is drawn while it is null or empty.
     */
    List<StepsModel> data;

    public SleepView(Context context) {
        super(context);
    }

    public SleepView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if(data == null || data.isEmpty()) return;
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.sleep_deep));
        Paint lightPaint = new Paint();
        lightPaint.setColor(getResources().getColor(R.color.sleep_light));
        Paint awakePaint = new Paint();
        awakePaint.setColor(getResources().getColor(R.color.sleep_awake));

        // 11 hours (22:00 - 09:00) in minutes across the full width
        float minuteWidth = (float)getWidth()/(60*11);

        float startx = 0;
        int state = data.get(0).getState();
        long time = data.get(0).getRecvTime();
        // The first sample only seeds state and time, so a list of one sample draws no blocks and
        // the last sample's state never gets a block.
        for(int i=1;i<data.size();i++){
            // Whole minutes, truncated: a 90 s gap gives 1 minute, and a gap under 60 s gives a
            // zero-width block.
            int minutes = (int)((data.get(i).getRecvTime() - time)/60/1000);

            if(state == SleepAnalyze.DEEP){
                canvas.drawRect(startx,getHeight(),startx+minutes*minuteWidth,0,paint);

            }else if(state == SleepAnalyze.LIGHT){
                canvas.drawRect(startx,getHeight(),startx+minutes*minuteWidth,0,lightPaint);
            }else{
                // Any state other than DEEP or LIGHT is drawn in the awake color.
                canvas.drawRect(startx,getHeight(),startx+minutes*minuteWidth,0,awakePaint);
            }

            startx += minutes*minuteWidth;
            state = data.get(i).getState();
            time = data.get(i).getRecvTime();
        }
        Paint textPaint = new Paint();
        textPaint.setColor( Color.BLACK);
        textPaint.setTextSize(getResources().getDimension(R.dimen.picker_size));
        canvas.drawText("22:00",0,getHeight(),textPaint);
        canvas.drawText("09:00",getWidth()-85,getHeight(),textPaint);
    }

    public void setList(List<StepsModel> data){
        this.data = data;
        invalidate();
    }
}
