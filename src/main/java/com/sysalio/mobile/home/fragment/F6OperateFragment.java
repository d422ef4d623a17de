package com.sysalio.mobile.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.home.presenter.F6OperateFragmentPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Page container for the F6 section that ties voice playback to paging. It supplies three content
 * pages and creates an F6OperateFragmentPresenter once its view exists. Each page selection plays
 * the voice for that position, onResume plays position 0, and onPause stops playback. The
 * presenter is set in onViewCreated, which the lifecycle runs before onResume.
 */
public class F6OperateFragment extends OperateFragment {

    private F6OperateFragmentPresenter presenter;



    private static final String TAG = "F6OperateFragment";

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new F6OperateFragmentPresenter();
    }

    @Override
    protected List<Fragment> createAdapterFragments() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new F6OperateContentFragment1().setCancelClickListener(childCancelClickListener));
        fragments.add(new F6OperateContentFragment2().setCancelClickListener(childCancelClickListener));
        fragments.add(new F6OperateContentFragment3().setCancelClickListener(childCancelClickListener));
        return fragments;
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        presenter.playVoice(position);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d(TAG, "onResume");
        // Playback restarts from position 0 on every resume, whatever page was showing before the
        // pause.
        presenter.playVoice(0);
    }



    @Override
    public void onPause() {
        super.onPause();
        Logger.d(TAG, "onPause");
        // Stopping here means no voice keeps playing while the fragment is paused.
        presenter.stopVoice();
    }

}
