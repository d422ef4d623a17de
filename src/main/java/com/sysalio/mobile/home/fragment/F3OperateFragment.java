/*
 * Page container for the F3 section: it uses the ic_nine3_close cancel icon and supplies three F3
 * content pages in display order, each given the shared child cancel listener. It keeps the base
 * layout because layoutId is not overridden here.
 */
package com.sysalio.mobile.home.fragment;

import android.support.v4.app.Fragment;

import com.sysalio.mobile.R;

import java.util.ArrayList;
import java.util.List;

public class F3OperateFragment extends OperateFragment {


    @Override
    protected void setIvCancelSrc() {
        iv_cancel.setImageResource(R.drawable.ic_nine3_close);
    }

    @Override
    protected List<Fragment> createAdapterFragments() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new F3OperateContentFragment1().setCancelClickListener(childCancelClickListener));
        fragments.add(new F3OperateContentFragment2().setCancelClickListener(childCancelClickListener));
        fragments.add(new F3OperateContentFragment3().setCancelClickListener(childCancelClickListener));
        return fragments;
    }
}
