/*
 * Lets the user choose male or female and writes the choice to userData. The activity shows the
 * choice by swapping each label's top drawable and text colour. init loads the stored gender into
 * the pending field, and taps on the two labels change only that field. OnClick, which the binding
 * class attaches to the commit button, saves the field and closes the screen, while onGenderCommit
 * saves it without closing.
 */
package com.obnoro.profit.profile;

import android.view.View;
import android.widget.TextView;

import com.obnoro.profit.R;
import com.obnoro.profit.base.BaseActivity;
import com.obnoro.profit.setting.alarm.RepeatTextView;

public class GenderActivity extends BaseActivity {

    TextView male;
    TextView female;

    /**
     * Pending choice, reaching userData only on commit: 0 is male, and any other value is shown as
     * female.
     */
    int gender = 0;

    @Override
    protected int getResourceId() {
        return R.layout.activity_gender;
    }

    @Override
    protected void init() {
        setToolbarTitle(R.string.gender);

        setGender(userData.getGender());

        male.setOnClickListener(v -> setGender(0));
        female.setOnClickListener(v -> setGender(1));

    }

    private void setGender(int gender) {
        this.gender = gender;
        // Any value other than 0 falls to the female branch, so a stored 2 would display as female
        // and be saved back unchanged.
        if (gender == 0) {
            male.setCompoundDrawables(null, RepeatTextView.getDrawable(this, R.mipmap.pi_gender_man_pitch_on),
                    null, null);
            female.setCompoundDrawables(null, RepeatTextView.getDrawable(this, R.mipmap.pi_gender_female_no),
                    null, null);
            male.setTextColor(getResources().getColor(R.color.text_green));
            female.setTextColor(getResources().getColor(R.color.tab_gray));
        } else {
            male.setCompoundDrawables(null, RepeatTextView.getDrawable(this, R.mipmap.pi_gender_man_no),
                    null, null);
            female.setCompoundDrawables(null, RepeatTextView.getDrawable(this, R.mipmap.pi_gender_female_pitch_on),
                    null, null);
            female.setTextColor(getResources().getColor(R.color.text_green));
            male.setTextColor(getResources().getColor(R.color.tab_gray));
        }
    }

    public void OnClick(View view) {
        userData.setGender(gender);
        finish();
    }

    /**
     * Saves the same pending value as OnClick but leaves the screen open.
     */
    public void onGenderCommit(View view) {
        userData.setGender(gender);
    }
}
