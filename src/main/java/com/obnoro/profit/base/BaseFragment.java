package com.obnoro.profit.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obnoro.profit.data.UserData;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the tabs and pages: inflates getViewID into rootView, binds the fragment's
 * ButterKnife _ViewBinding, then calls initView.
 */
public abstract class BaseFragment extends Fragment {
    protected View rootView;
    protected UserData userData;
    private Unbinder unbinder;

    public abstract int getViewID();

    public abstract void initView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getViewID(), container, false);
        unbinder = ButterKnife.bind(this, rootView);
        userData = UserData.getInstance();
        initView();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Refreshes the shown values; MainActivity calls it on both tabs for every broadcast.
     */
    public void updateUI() {
    }
}
