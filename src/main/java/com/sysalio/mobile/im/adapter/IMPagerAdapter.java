/*
 * Backs a ViewPager with the list passed in: page i is the fragment at index i, and the page count
 * follows that list's size.
 */
package com.sysalio.mobile.im.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per fragment, in list order.
 */
public class IMPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragmentList;

    public IMPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of failing.
        return fragmentList == null ? 0 : fragmentList.size();
    }
}
