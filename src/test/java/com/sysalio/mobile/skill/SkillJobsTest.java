package com.sysalio.mobile.skill;

import static com.sysalio.mobile.SpeakerOwnerSteps.lastToast;
import static com.sysalio.mobile.SpeakerOwnerSteps.loginWithSpeaker;
import static com.sysalio.mobile.SpeakerOwnerSteps.seedSubscription;
import static com.sysalio.mobile.SpeakerOwnerSteps.settleUntil;
import static com.sysalio.mobile.SpeakerOwnerSteps.toDeviceDetails;
import static com.sysalio.mobile.SpeakerOwnerSteps.toDevicePage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.sysalio.mobile.AppRun;
import com.sysalio.mobile.R;
import com.sysalio.mobile.common.bean.UserBean;
import com.sysalio.mobile.skill.activity.MySkillListActivity;
import com.sysalio.mobile.skill.activity.SkillIntroActivity;
import com.sysalio.mobile.skill.activity.SkillListActivity;
import com.sysalio.mobile.skill.bean.ChildSkill;
import com.sysalio.mobile.skill.bean.ISkillType;
import com.sysalio.standin.StandInStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs 31-33: the skill list and its subscriptions, the subscription time on the skill's page, and
 * "my skills", from the device page and the device details, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SkillJobsTest {

    /** Job 31: the skill list from the device page; a skill is switched on from its row. */
    @Test
    public void aSkillIsSwitchedOnFromTheList() throws Exception {
        loginWithSpeaker("13700003101", "AA:31:00:00:00:01");
        toDevicePage();
        AppRun.click(R.id.btn_more);
        assertTrue(AppRun.front() instanceof SkillListActivity);

        // The click's effect reaches the store only once the app's request has been handled, so
        // the test polls the store before it checks the toast and the row's new label.
        subscribeButton("Poems").performClick();
        settleUntil(() -> subscriptions("AA:31:00:00:00:01").containsKey(6));
        AppRun.settle();
        assertEquals("订阅成功", lastToast());
        assertEquals("已启用", subscribeButton("Poems").getText().toString());
    }

    /** Job 32: a daily service is subscribed on its page at the time and days chosen; no day, no request. */
    @Test
    public void aDailyServiceIsSubscribedAtTheChosenTime() throws Exception {
        loginWithSpeaker("13700003201", "AA:32:00:00:00:01");
        toDevicePage();
        AppRun.click(R.id.btn_more);
        // Subscribing a daily service from the list opens its intro page with a time and day
        // picker dialog instead of subscribing at once.
        subscribeButton("Morning news").performClick();
        AppRun.settle();
        assertTrue(AppRun.front() instanceof SkillIntroActivity);

        Dialog picker = ShadowDialog.getLatestDialog();
        // With every day box cleared, confirming must show the at-least-one toast and leave the
        // store empty, which shows that no request was sent.
        for (int id : new int[]{R.id.checkbox1, R.id.checkbox2, R.id.checkbox3, R.id.checkbox4, R.id.checkbox5,
                R.id.checkbox6, R.id.checkbox7}) {
            ((CheckBox) picker.findViewById(id)).setChecked(false);
        }
        picker.findViewById(R.id.confirm_btn).performClick();
        AppRun.settle();
        assertEquals("请至少选择一个", lastToast());
        assertTrue(subscriptions("AA:32:00:00:00:01").isEmpty());

        for (int id : new int[]{R.id.checkbox1, R.id.checkbox3, R.id.checkbox5}) {
            ((CheckBox) picker.findViewById(id)).setChecked(true);
        }
        // The wheels are found by walking the dialog's view tree, and in that depth-first order
        // the first wheel is the hour and the second the minute. So 7 and 15, with boxes 1, 3 and
        // 5 checked, must be stored as remindTime 07:15 and week 135.
        List<NumberPicker> wheels = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), wheels);
        wheels.get(0).setValue(7);
        wheels.get(1).setValue(15);
        picker.findViewById(R.id.confirm_btn).performClick();
        settleUntil(() -> !subscriptions("AA:32:00:00:00:01").isEmpty());
        AppRun.settle();

        StandInStore.Subscription sub = subscriptions("AA:32:00:00:00:01").get(3);
        assertEquals("07:15", sub.remindTime);
        assertEquals("135", sub.week);
        assertEquals("提醒：07:15 周一、三、五",
                ((TextView) AppRun.front().findViewById(R.id.tv_next_notice)).getText().toString());
    }

    /** Job 33: "my skills" (from the device details, and its own page) lists only what is switched on. */
    @Test
    public void mySkillsListOnlyTheSubscribedOnes() throws Exception {
        loginWithSpeaker("13700003301", "AA:33:00:00:00:01");
        // Only Poems is seeded here; Weather and Alarm clock are expected in the list without any
        // subscription being made in this test.
        seedSubscription("AA:33:00:00:00:01", 6);
        toDeviceDetails();
        AppRun.click(R.id.ll_device_my_skill);
        assertEquals("我的技能", ((TextView) AppRun.front().findViewById(R.id.txt_header_title)).getText().toString());
        assertEquals("[Weather, Alarm clock, Poems]", skillNames().toString());

        // The same three names are then checked on the screen opened directly by intent, the
        // second way to reach it.
        AppRun.open(new Intent(RuntimeEnvironment.getApplication(), MySkillListActivity.class));
        assertEquals("[Weather, Alarm clock, Poems]", skillNames().toString());
    }

    /**
     * Waits for the adapter to have items, then returns the skill names in adapter order, skipping
     * items that are not ChildSkill so that only skill rows count.
     */
    private static List<String> skillNames() throws Exception {
        settleUntil(() -> list().getAdapter().getItemCount() > 0);
        List<String> names = new ArrayList<>();
        for (ISkillType item : items()) {
            if (item instanceof ChildSkill) {
                names.add(((ChildSkill) item).getSkillName());
            }
        }
        return names;
    }

    /** The subscribe button in the row of the named skill, scrolled into sight. */
    private static TextView subscribeButton(String skill) throws Exception {
        // Scrolling and settling first makes RecyclerView bind a holder for that position, since
        // findViewHolderForAdapterPosition returns null for a row that is not laid out; if no row
        // matches, an AssertionError names the skill.
        settleUntil(() -> list().getAdapter().getItemCount() > 0);
        List<ISkillType> items = items();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof ChildSkill && skill.equals(((ChildSkill) items.get(i)).getSkillName())) {
                list().scrollToPosition(i);
                AppRun.settle();
                return (TextView) list().findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_is_subscribe);
            }
        }
        throw new AssertionError("no skill " + skill);
    }

    /**
     * Looked up on each call so that it refers to the activity currently in front, which changes
     * as screens open.
     */
    private static RecyclerView list() {
        return (RecyclerView) AppRun.front().findViewById(R.id.recyclerView);
    }

    /**
     * The cast works only while the front screen's recyclerView uses SkillListAdapter; otherwise
     * it throws.
     */
    private static List<ISkillType> items() {
        return ((com.sysalio.mobile.skill.adapter.SkillListAdapter) list().getAdapter()).getItems();
    }

    private static Map<Integer, StandInStore.Subscription> subscriptions(String mac) throws Exception {
        return AppRun.backend().store().subsOf(UserBean.getInstance().getUserId(), mac);
    }

    /**
     * NumberPicker is itself a ViewGroup, so it is tested first and its inner views are not
     * searched; any other group is walked child by child, collecting wheels in depth-first order.
     */
    private static void collect(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) {
            out.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
