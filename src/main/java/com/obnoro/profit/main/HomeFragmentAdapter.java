/*
 * Serves prebuilt tab fragments and their titles to a view pager by position; the page count comes
 * from the fragment list alone.
 */
package com.obnoro.profit.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.obnoro.profit.base.BaseFragment;

import java.util.ArrayList;

/**
 * Pages of the main tabs, titled from titles by position.
 */
public class HomeFragmentAdapter extends FragmentPagerAdapter {
    private ArrayList<BaseFragment> list;
    private String[] titles;

    public HomeFragmentAdapter(FragmentManager fm, ArrayList<BaseFragment> list, String[] titles) {
        super(fm);
        this.list = list;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the instance already held in the list rather than creating a new fragment.
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs an entry for every fragment position, or this throws
        // ArrayIndexOutOfBoundsException.
        return titles[position];
    }
}
