package com.obnoro.profit.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obnoro.profit.data.UserData;

import butterknife.ButterKnife;

/**
 * Base of the tabs and pages: inflates getViewID into rootView, binds the fragment's
 * ButterKnife _ViewBinding, then calls initView.
 */
public abstract class BaseFragment extends Fragment {
    protected View rootView;
    protected UserData userData;

    public abstract int getViewID();

    public abstract void initView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getViewID(), container, false);
        ButterKnife.bind(this, rootView);
        userData = UserData.getInstance();
        initView();
        return rootView;
    }

    /**
     * Refreshes the shown values; MainActivity calls it on both tabs for every broadcast.
     */
    public void updateUI() {
    }
}
