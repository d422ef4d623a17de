/*
 * Shows two message tabs, unread and all messages, in a ViewPager with custom tab views, plus a
 * back button and a link to contacts. The unread and all-message fragments share the IMVoicePlayer
 * singleton. The activity stops that player whenever another page is selected and whenever the
 * activity stops, so audio from a page the user has left does not keep playing.
 */
package com.sysalio.mobile.im.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.im.adapter.IMPagerAdapter;
import com.sysalio.mobile.im.util.IMVoicePlayer;
import com.sysalio.mobile.im.widget.MessageItemView;

import java.util.ArrayList;
import java.util.List;

public class IMMainActivityV1 extends IMBaseActivity implements  View.OnClickListener {

    private static final String TAG = "im_MainActivity";
    /**
     * The order of this list sets the tab order: index 0 is unread and index 1 is all messages.
     */
    private List<Fragment> fragmentList;
    private ImageView imgView_back;
    private LinearLayout ll_to_contacts;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_main_v1);

        imgView_back = (ImageView) findViewById(R.id.imgView_back);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        ll_to_contacts = (LinearLayout) findViewById(R.id.ll_to_contacts);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        imgView_back.setOnClickListener(this);
        ll_to_contacts.setOnClickListener(this);

        fragmentList = new ArrayList<>();
        fragmentList.add(new IMUnreadMessageFragmentV1());
        fragmentList.add(new IMAllMessageFragmentV1());
        viewPager.setAdapter(new IMPagerAdapter(getSupportFragmentManager(), fragmentList));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected( int position) {
                Logger.d(TAG, "onPageSelected");
                // Checking isStopPlay first means stop is only called while something is playing.
                if(!IMVoicePlayer.getInstance(IMMainActivityV1.this).isStopPlay()){
                    IMVoicePlayer.getInstance(IMMainActivityV1.this).stop(null);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // setupWithViewPager builds the tabs from the adapter's pages, so it must run before
        // getTabAt. Two pages means tabs 0 and 1 exist.
        tabLayout.setupWithViewPager(viewPager);
        // Each tab gets its own MessageItemView, which the next lines cast back to fill in the
        // icon and title.
        tabLayout.getTabAt(0).setCustomView(new MessageItemView(this));
        tabLayout.getTabAt(1).setCustomView(new MessageItemView(this));
        ((MessageItemView)tabLayout.getTabAt(0).getCustomView()).setImageAndTitle(R.drawable.im_ic_unread_msg, R.string.im_unread_message);
        ((MessageItemView)tabLayout.getTabAt(1).getCustomView()).setImageAndTitle(R.drawable.im_ic_all_msg, R.string.im_all_message);

    }

    @Override
    protected void onStop() {
        super.onStop();
        if(!IMVoicePlayer.getInstance(this).isStopPlay()){
            IMVoicePlayer.getInstance(this).stop(null);
        }
    }

    @Override
    public void onClick(View v) {
        // The clicked view is compared by reference with the header views.
        if(v == imgView_back){
            finish();
        }else if(v == ll_to_contacts){
            startActivity(IMContactsActivity.class);
        }
    }
}
