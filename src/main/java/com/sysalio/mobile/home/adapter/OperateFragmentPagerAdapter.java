package com.sysalio.mobile.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * The pages of an OperateFragment dialog; same paging as MainFragmentPagerAdapter.
 */
public class OperateFragmentPagerAdapter extends MainFragmentPagerAdapter {

    public OperateFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
