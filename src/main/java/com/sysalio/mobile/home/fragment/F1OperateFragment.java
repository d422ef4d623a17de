/*
 * Page container for the F1 section: it supplies its layout and the five F1 content pages, in
 * display order, for the OperateFragment base to show.
 */
package com.sysalio.mobile.home.fragment;

import android.support.v4.app.Fragment;

import com.sysalio.mobile.R;

import java.util.ArrayList;
import java.util.List;

public class F1OperateFragment extends OperateFragment {

    @Override
    protected int layoutId() {
        return R.layout.fragment_operate_f1;
    }



    @Override
    protected List<Fragment> createAdapterFragments() {
        List<Fragment> fragmentList = new ArrayList<>();
        // Each page is given the inherited childCancelClickListener; setCancelClickListener
        // returns the fragment, which allows building and adding it in one expression.
        fragmentList.add(new F1OperateContentFragment1().setCancelClickListener(childCancelClickListener));
        fragmentList.add(new F1OperateContentFragment2().setCancelClickListener(childCancelClickListener));
        fragmentList.add(new F1OperateContentFragment3().setCancelClickListener(childCancelClickListener));
        fragmentList.add(new F1OperateContentFragment4().setCancelClickListener(childCancelClickListener));
        fragmentList.add(new F1OperateContentFragment5().setCancelClickListener(childCancelClickListener));
        return fragmentList;
    }
}
