/*
 * Serves a fixed list of BaseFragment pages to a ViewPager, where page position is the list index
 * and the count is the list size. FragmentPagerAdapter calls getItem only when it has no fragment
 * stored for a position.
 */
package com.calnozo.fit.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calnozo.fit.main.BaseFragment;

import java.util.List;

/**
 * Pages of the main screen, one fragment each.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> fragments;

    public MainPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
