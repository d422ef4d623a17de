/*
 * Supplies the two F7 content pages to OperateFragment and ties voice playback to visibility: a
 * presenter created with the view plays voice on resume and stops it on pause.
 */
package com.sysalio.mobile.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.sysalio.mobile.home.presenter.F7OperateFragmentPresenter;

import java.util.ArrayList;
import java.util.List;

public class F7OperateFragment extends OperateFragment {
    private F7OperateFragmentPresenter presenter;
    @Override
    protected List<Fragment> createAdapterFragments() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new F7OperateContentFragment1());
        fragments.add(new F7OperateContentFragment2());
        return fragments;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new presenter is made each time the view is recreated. onResume follows onViewCreated
        // in the fragment lifecycle, so presenter is set before playVoice runs.
        presenter = new F7OperateFragmentPresenter();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.playVoice();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.stopVoice();
    }
}
