/*
 * Draws a bar chart of step counts. `setData` scales each value so that `maxSteps` fills the
 * `step_view` height and stores the bar width. `drawCentenLine` toggles a faint full-height guide
 * line behind each bar. `onDraw` spaces the bars evenly across the view. `setData` has to run
 * before the first draw, because `onDraw` reads `data.length`.
 */
package com.obnoro.profit.history;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.obnoro.profit.R;

public class DrawStepsView extends View {

	private int[] data;
	private boolean iscenter;
	private int width;

	public DrawStepsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public void setData(int[] steps, int lineW, int maxSteps) {
		int stepView = getResources().getDimensionPixelSize(R.dimen.step_view);
		// Pixels per step. For example, a 200 px `step_view` with `maxSteps` 10000 gives 0.02, so
		// 5000 steps becomes a 100 px bar.
		float per = (float) stepView / maxSteps;

		data = new int[steps.length];
		for (int i = 0; i < steps.length; i++) {
			data[i] = (int) (steps[i] * per);
		}
		width = lineW;
		invalidate();
	}

	public void drawCentenLine(boolean iscenter) {
		this.iscenter = iscenter;
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setStrokeWidth(width);
		paint.setColor(getResources().getColor(R.color.text_green));

		// With n bars, dividing by n+1 puts them at gap, 2·gap … n·gap with equal margins. For
		// example, 800 px and 7 bars gives gap 100 and bars at 100 through 700.
		int gap = getWidth() / (data.length + 1);

		Paint background = new Paint();
		background.setColor(0x44000000);
		background.setStrokeWidth(2f);
		int backgroundHeight = getHeight();

		for (int i = 0; i < data.length; i++) {
			if (iscenter) {
				canvas.drawLine(gap + i * gap, backgroundHeight, gap + i * gap, 0, background);
			}
			// Bars grow upward from the bottom edge, since canvas y increases downward.
			canvas.drawLine(gap + i * gap, backgroundHeight, gap + i * gap, backgroundHeight-data[i], paint);
		}
	}
}
