/*
 * Shows the stored height, weight, gender and birthday, and opens an editor for each one when its
 * row is tapped. Height and weight go through PickerActivity, gender through GenderActivity, and
 * the birthday through a date dialog. The editors write userData themselves, and onResume re-reads
 * userData so the labels refresh on return. Each pause broadcasts a set_userinfo intent.
 */
package com.obnoro.profit.profile;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obnoro.profit.R;
import com.obnoro.profit.base.BaseActivity;

import java.util.Calendar;
import java.util.Locale;

public class ProfileActivity extends BaseActivity {

    TextView height;
    TextView weight;
    TextView gender;
    TextView age;

    @Override
    protected int getResourceId() {
        return R.layout.activity_profile;
    }

    @Override
    protected void init() {
        setToolbarTitle(R.string.setting);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateui();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Sent on every pause, including when an editor opens on top, and not only when the screen
        // is left.
        sendBroadcast(new Intent("com.profit.set_userinfo"));
    }

    private void updateui() {
        height.setText(userData.getHeight() + "");
        weight.setText(userData.getWeight() + "");
        // A 0 shows male and any other value shows female, matching GenderActivity.
        gender.setText(userData.getGender() == 0 ? R.string.male : R.string.female);
        Calendar birthday = userData.getBirthday();
        // Calendar months start at 0, hence the +1: a March birthday has month 2 and prints as 03.
        age.setText(String.format(Locale.CHINA, "%04d-%02d-%02d", birthday.get(Calendar.YEAR),
                (birthday.get(Calendar.MONTH) + 1),
                birthday.get(Calendar.DAY_OF_MONTH)));
    }

    public void OnClick(View view) {
        // Taps on views without a case here do nothing.
        switch (view.getId()) {
            case R.id.rl_age:
                onAge();
                break;
            case R.id.rl_gender:
                onGender();
                break;
            case R.id.rl_height:
                onHeight();
                break;
            case R.id.rl_weight:
                onWeight();
                break;
        }
    }

    private void onAge() {
        Calendar birthday = userData.getBirthday();

        new DatePickerDialog(ProfileActivity.this, (view, year, month, dayOfMonth) -> {
            // The dialog reports a 0-based month, which is converted to 1-based before
            // setBirthday.
            userData.setBirthday(year, month + 1, dayOfMonth);
            age.setText(String.format(Locale.CHINA, "%04d-%02d-%02d", year, (month + 1), dayOfMonth));
        }, birthday.get(Calendar.YEAR), birthday.get(Calendar.MONTH), birthday.get(Calendar.DAY_OF_MONTH)
        ).show();
    }

    private void onGender() {
        startActivity(new Intent(this, GenderActivity.class));
    }


    private void onHeight() {

        // Range 100 to 200 with step 1 offers 100 to 199 cm.
        PickerActivity.newPickerActivity(this, getString(R.string.height), 100, 200, 1,
                userData.getHeight(), getString(R.string.cm), PickerActivity.HEIGHT_RESULT);

    }

    private void onWeight() {
        // Range 40 to 100 with step 1 offers 40 to 99 kg.
        PickerActivity.newPickerActivity(this, getString(R.string.weight), 40, 100, 1,
                userData.getWeight(), getString(R.string.kg), PickerActivity.WEIGHT_RESULT);
    }
}
