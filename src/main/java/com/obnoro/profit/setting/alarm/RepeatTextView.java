/*
 * Day toggle that shows its checked state as a top compound drawable, switching between two icons.
 * The check flag starts out false.
 */
package com.obnoro.profit.setting.alarm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.obnoro.profit.R;

public class RepeatTextView extends AppCompatTextView {
    private boolean check;

    public RepeatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCheck(boolean check) {
        // An unchanged state returns early, so setting false on a new view keeps whatever drawable
        // the layout gave it.
        if (check == this.check)
            return;
        this.check = check;
        Drawable drawable= getDrawable(getContext(),check?R.mipmap.ac_add_prompt_icon_click:R.mipmap.ac_add_prompt_icon);
        setCompoundDrawables(null, drawable, null, null);
    }

    public boolean isCheck(){
        return check;
}

    public static Drawable getDrawable(Context context, int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        // setCompoundDrawables only draws drawables that have bounds, so the bitmap's own size is
        // set as the bounds.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }
}
