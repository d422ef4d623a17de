/*
 * Supplies the page fragments that OperateFragment asks for: a new list holding the two F4 content
 * pages, first page first.
 */
package com.sysalio.mobile.home.fragment;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class F4OperateFragment extends OperateFragment {
    @Override
    protected List<Fragment> createAdapterFragments() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new F4OperateContentFragment1());
        fragments.add(new F4OperateContentFragment2());
        return fragments;
    }
}
