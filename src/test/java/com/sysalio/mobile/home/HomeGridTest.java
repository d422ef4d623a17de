package com.sysalio.mobile.home;

import static com.sysalio.mobile.SpeakerOwnerSteps.clickRow;
import static com.sysalio.mobile.SpeakerOwnerSteps.lastToast;
import static com.sysalio.mobile.SpeakerOwnerSteps.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.sysalio.mobile.AppRun;
import com.sysalio.mobile.R;
import com.sysalio.mobile.SpeakerOwnerSteps;
import com.sysalio.mobile.common.activity.WebActivity;
import com.sysalio.mobile.home.activity.MainActivity;
import com.sysalio.mobile.home.adapter.MainFragmentPagerAdapter;
import com.sysalio.standin.StandInStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The home grid after a login with a speaker (jobs 9-12): product pages, the schedule list, the
 * personal hub and the device page, reached as a user swipes the 3x3 grid (each swipe ends as the
 * pagers' setCurrentItem: up/down on the column in sight, then left/right), then tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeGridTest {
    private static final int[] COLUMNS = {R.id.check_one, R.id.check_two, R.id.check_Three};

    /** Swipes to the page in column col, row row (Fragment 3*row+col+1) and returns its view. */
    static View page(int col, int row) throws Exception {
        Activity main = AppRun.front();
        ViewPager columns = main.findViewById(R.id.viewPager_horizontal);
        ((ViewPager) main.findViewById(COLUMNS[columns.getCurrentItem()])).setCurrentItem(row);
        columns.setCurrentItem(col);
        AppRun.settle();
        ViewPager column = main.findViewById(COLUMNS[col]);
        return ((MainFragmentPagerAdapter) column.getAdapter()).getItem(row).getView();
    }

    private static void back() throws Exception {
        AppRun.front().onBackPressed();
        AppRun.settle();
    }

    private static String front() {
        return AppRun.front().getClass().getSimpleName();
    }

    // 9: Fragment1's five product pages, stepped with the arrow, closed; Fragment3's buy button
    @Test
    public void productPagesOpenFromTheirTiles() throws Exception {
        SpeakerOwnerSteps.loginWithSpeaker("13700000009", "AA:BB:CC:00:00:09");
        page(0, 0).findViewById(R.id.animationView).performClick();
        AppRun.settle();
        Dialog products = ShadowDialog.getLatestDialog();
        ViewPager pages = products.findViewById(R.id.viewPager);
        assertEquals(5, pages.getAdapter().getCount());
        products.findViewById(R.id.iv_to_right).performClick();
        AppRun.settle();
        assertEquals(1, pages.getCurrentItem());
        products.findViewById(R.id.iv_cancel).performClick();
        AppRun.settle();
        assertFalse(products.isShowing());

        page(2, 0).findViewById(R.id.iv_buy).performClick();
        AppRun.settle();
        Dialog shop = ShadowDialog.getLatestDialog();
        assertEquals(3, ((ViewPager) shop.findViewById(R.id.viewPager)).getAdapter().getCount());
        shop.findViewById(R.id.btn_buy).performClick();
        AppRun.settle();
        // no shop app on the phone: the product page opens on the web screen
        assertTrue(AppRun.front() instanceof WebActivity);
        assertTrue(shadowOf((WebView) AppRun.front().findViewById(R.id.web_view)).getLastLoadedUrl().contains("item.htm"));
    }

    // 10: the subscribe buttons of Fragment4, 7 and 9 (Fragment5's is ScheduleJobsTest's way in)
    @Test
    public void theScheduleListOpensFromThePages() throws Exception {
        SpeakerOwnerSteps.loginWithSpeaker("13700000010", "AA:BB:CC:00:00:10");
        int[][] pages = {{0, 1}, {0, 2}, {2, 2}};
        for (int[] p : pages) {
            page(p[0], p[1]).findViewById(R.id.iv_btn_subscribe).performClick();
            AppRun.settle();
            assertEquals("ScheduleListActivity", front());
            back();
            assertTrue(AppRun.front() instanceof MainActivity);
        }
    }

    // 11: the user's name from the server, the speaker's coming alarm, which can be switched off here
    @Test
    public void theHubShowsTheUserAndTheComingAlarm() throws Exception {
        SpeakerOwnerSteps.loginWithSpeaker("13700000011", "AA:BB:CC:00:00:11");
        StandInStore store = AppRun.backend().store();
        View hub = page(1, 1);
        assertEquals(store.userByPhone("13700000011").name, ((TextView) hub.findViewById(R.id.txt_name)).getText().toString());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.txt_notice_empty).getVisibility());

        SpeakerOwnerSteps.seedAlarm("AA:BB:CC:00:00:11", "Wake", "07:30");
        page(1, 0);
        View again = page(1, 1);
        assertEquals("Wake", ((TextView) again.findViewById(R.id.txt_alarm_name)).getText().toString());
        assertEquals("07:30", ((TextView) again.findViewById(R.id.txt_alarm_time)).getText().toString());
        again.findViewById(R.id.btn_close_alarm).performClick();
        settleUntil(() -> again.findViewById(R.id.lay_alarm).getVisibility() == View.GONE);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ui_alarm_closed), lastToast());
        synchronized (store) {
            assertEquals("0", store.alarms.get(store.alarms.size() - 1).status);
        }
    }

    // 12: the speaker's details, adding a speaker, the skills, customer service
    @Test
    public void theDevicePageLeadsOnward() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
        SpeakerOwnerSteps.loginWithSpeaker("13700000012", "AA:BB:CC:00:00:12");
        page(1, 2);
        assertEquals(1, SpeakerOwnerSteps.rows(R.id.recycleView_device_list));
        clickRow(R.id.recycleView_device_list, 0);
        assertEquals("DeviceDetailInfoActivity", front());
        back();
        int[] buttons = {R.id.btn_add, R.id.tv_cus_service};
        String[] screens = {"NetworkDescriptionActivity", "FeedbackActivity"};
        for (int i = 0; i < buttons.length; i++) {
            page(1, 2).findViewById(buttons[i]).performClick();
            AppRun.settle();
            assertEquals(screens[i], front());
            back();
        }
        page(1, 2);
        clickRow(R.id.recycleView_main_skill_list, 0);
        assertEquals("SkillListActivity", front());
    }
}
