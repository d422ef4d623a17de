/*
 * Shows a dialog whose ViewPager pages through the child fragments a subclass returns from
 * createAdapterFragments, with a cancel image that dismisses the dialog and left and right arrow
 * images that step one page. onViewCreated finds the four views, lets the subclass adjust the
 * cancel image, wires the listeners, then builds the adapter on the child fragment manager. The
 * arrows hide while the user drags and reappear once the pager is idle, except the left arrow on
 * the first page and the right arrow on the last.
 */
package com.sysalio.mobile.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.home.adapter.OperateFragmentPagerAdapter;

import java.util.List;

public abstract class OperateFragment extends DialogFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private static final String TAG = "OperateFragment";
    protected ViewPager viewPager;
    protected ImageView iv_cancel;
    protected ImageView iv_to_left;
    protected ImageView iv_to_right;
    protected OperateFragmentPagerAdapter adapter;

    /**
     * Protected listener with the same effect as a click on iv_cancel: it dismisses this dialog.
     */
    protected View.OnClickListener childCancelClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            OperateFragment.this.dismiss();
        }
    };

    @Override
    public int getTheme() {
        return R.style.sim_card_mana_style;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the subclass layout without attaching it; onViewCreated expects that layout to
        // hold the viewPager, iv_cancel, iv_to_left and iv_to_right ids, otherwise a lookup yields
        // null and the listener wiring below throws.
        return inflater.inflate(layoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager=(ViewPager)view.findViewById(R.id.viewPager);
        iv_cancel=(ImageView)view.findViewById(R.id.iv_cancel);
        iv_to_left=(ImageView)view.findViewById(R.id.iv_to_left);
        iv_to_right=(ImageView)view.findViewById(R.id.iv_to_right);
        // Runs after iv_cancel is found, so an override may set its image; the default does
        // nothing.
        setIvCancelSrc();
        viewPager.addOnPageChangeListener(this);
        iv_cancel.setOnClickListener(this);
        iv_to_left.setOnClickListener(this);
        iv_to_right.setOnClickListener(this);
        // The pages are nested inside this dialog fragment, so the adapter uses the child fragment
        // manager; the page list is asked for again on every view creation.
        adapter=new OperateFragmentPagerAdapter(getChildFragmentManager(),createAdapterFragments());
        viewPager.setAdapter(adapter);
        // Only the right arrow is set here: with one page it is hidden, with two or more it shows,
        // while the left arrow keeps its layout visibility until the first idle state.
        iv_to_right.setVisibility(adapter.getCount()<2?View.GONE:View.VISIBLE);
    }

    protected int layoutId() {
        return R.layout.fragment_operate;
    }

    protected void setIvCancelSrc(){

    }

    @Override
    public void onClick(View v) {
        if (v==iv_cancel){
            dismiss();
        }else if (v==iv_to_left){
            // ViewPager clamps the target to the adapter range, so a click on the first or last
            // page leaves the page unchanged.
            viewPager.setCurrentItem(viewPager.getCurrentItem()-1,true);
        }else if (v==iv_to_right){
            viewPager.setCurrentItem(viewPager.getCurrentItem()+1,true);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Logger.d(TAG, "onPageScrolled-position:" + position + ",positionOffset:" + positionOffset + ",positionOffsetPixels:" + positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        Logger.d(TAG, "onPageSelected-position:"+position);
    }
    @Override
    public void onPageScrollStateChanged(int state) {
        Logger.d(TAG, "onPageScrollStateChanged-state:" + state);
        // SCROLL_STATE_SETTLING matches neither branch, so after a drag the arrows stay hidden
        // until idle, and after an arrow click they stay visible during the smooth scroll.
        if (state==ViewPager.SCROLL_STATE_DRAGGING){
            iv_to_left.setVisibility(View.GONE);
            iv_to_right.setVisibility(View.GONE);
        }else if (state==ViewPager.SCROLL_STATE_IDLE){
            int position=viewPager.getCurrentItem();
            Logger.d(TAG, "viewPager.getCurrentItem():"+position);
            iv_to_left.setVisibility(View.VISIBLE);
            iv_to_right.setVisibility(View.VISIBLE);
            // Example with three pages: idle at 0 hides only the left arrow, at 1 shows both, at 2
            // hides only the right arrow; with one page both checks hold and both arrows hide.
            if (position==0){
                iv_to_left.setVisibility(View.GONE);
            }
            if (position==adapter.getCount()-1){
                iv_to_right.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 需要在DialogFragment中显示的fragment们
     */
    protected abstract List<Fragment> createAdapterFragments();
}
