package com.sysalio.mobile.study;

import static com.sysalio.mobile.leaveMsg.LeaveMessageTest.loggedInAtHub;
import static com.sysalio.mobile.leaveMsg.LeaveMessageTest.toast;
import static com.sysalio.mobile.study.StudyAudioTest.call;
import static com.sysalio.mobile.study.StudyProfileTest.profileOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sysalio.mobile.AppRun;
import com.sysalio.mobile.R;
import com.sysalio.mobile.study.activity.LearningPlanActivity;
import com.sysalio.mobile.study.activity.LearningTaskActivity;
import com.sysalio.mobile.study.activity.ReportInfoActivity;
import com.sysalio.mobile.study.activity.StudentInfoActivity;
import com.sysalio.mobile.study.activity.StudyReportActivity;
import com.sysalio.mobile.study.adapter.PlanPagerAdapter;
import com.sysalio.mobile.study.manager.StudyManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The study screens that use the picker and the login SDK (jobs 34-36) against the backend stand-in:
 * each opened as the host would (nothing in the app opens them) by a user with a speaker and a student.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyScreensTest {

    /** A logged-in user with a bound speaker and a student of textbook b1; returns the user id. */
    private static String withStudent(String phone, String mac) throws Exception {
        // The Chinese name is URL-encoded for the query; refreshing StudyManager and settling lets
        // the app load the new student before any screen opens.
        String userId = loggedInAtHub(phone, mac);
        call("studyStudent/add.ajax?userId=" + userId + "&name=" + java.net.URLEncoder.encode("小明", "UTF-8") + "&textbookId=b1");
        StudyManager.getInstance().refresh();
        AppRun.settle();
        return userId;
    }

    /**
     * When the front activity is not the requested screen, the failure message gives the simple
     * name of the one that came up.
     */
    private static void open(Class<?> screen) throws Exception {
        AppRun.open(new Intent(RuntimeEnvironment.getApplication(), screen));
        assertTrue(AppRun.front().getClass().getSimpleName(), screen.isInstance(AppRun.front()));
    }

    /**
     * Creates a plan for the comma-separated section ids and extracts its id with the same
     * last-match regex as StudyAudioTest; if no id is found, the whole reply is returned.
     */
    private static String planOf(String userId, String sectionIds) throws Exception {
        return call("studyPlan/add.ajax?userId=" + userId + "&textbookId=b1&sectionIds=" + sectionIds)
                .replaceAll("(?s).*\"planId\":\"([^\"]+)\".*", "$1");
    }

    /**
     * The cast to TextView also covers EditText fields such as edt_name.
     */
    private static String text(int id) {
        return ((TextView) AppRun.front().findViewById(id)).getText().toString();
    }

    @Test
    public void theProfileIsShownAndEdited() throws Exception {
        String userId = withStudent("13800005601", "AA:BB:CC:00:56:01");
        open(StudentInfoActivity.class);
        assertEquals("小明", text(R.id.edt_name));
        assertEquals("English Grade 3, Volume 1", text(R.id.txt_book));
        assertEquals("填写生日", text(R.id.txt_birthday));

        // the birthday picker opens on today; confirming takes it
        AppRun.click(R.id.rl_birthday);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        assertEquals(today, text(R.id.txt_birthday));
        AppRun.type(R.id.edt_name, "小刚");

        // leaving the screen saves the profile
        AppRun.front().finish();
        AppRun.settle();
        String profile = profileOf(userId);
        assertTrue(profile, profile.contains("\"name\":\"小刚\"") && profile.contains("\"birthday\":\"" + today + "\""));
    }

    @Test
    public void aPlannedTaskStartsOnTheSpeaker() throws Exception {
        String mac = "AA:BB:CC:00:57:01";
        String userId = withStudent("13800005701", mac);
        String planId = planOf(userId, "b1-s1,b1-s3");
        open(LearningPlanActivity.class);
        // today's page lists the plan; tapping it opens its tasks
        ViewPager pager = (ViewPager) AppRun.front().findViewById(R.id.viewpager);
        // The pager is expected to open on page 7, today's page, and that fragment's plan list is
        // reached through PlanPagerAdapter.getItem.
        assertEquals(7, pager.getCurrentItem());
        ListView plans = (ListView) ((PlanPagerAdapter) pager.getAdapter()).getItem(7).getView().findViewById(R.id.lv_plan);
        plans.performItemClick(plans.getChildAt(0), 0, 0);
        AppRun.settle();
        assertTrue(AppRun.front() instanceof LearningTaskActivity);
        // The task screen must list both planned lessons, b1-s1 and b1-s3, each under its unit.
        assertTrue(AppRun.texts().toString(), AppRun.texts().containsAll(Arrays.asList(
                "Unit 1 Hello", "1. Lesson 1", "Greetings", "Unit 2 Colours", "1. Lesson 3", "马上开始学习")));

        AppRun.click(R.id.btn_go_report);
        assertEquals("开始学习", toast());
        String status = call("studyMedia/getStatus.ajax?userId=" + userId + "&mac=" + mac);
        assertTrue(status, status.contains("\"mediaStatus\":\"play\"") && status.contains("\"planId\":\"" + planId + "\""));
    }

    @Test
    public void aReportOpensFromTheList() throws Exception {
        String mac = "AA:BB:CC:00:58:01";
        String userId = withStudent("13800005801", mac);
        String planId = planOf(userId, "b1-s2");
        // Worked numbers for the report: scores 90 and 50 average to 70, one of the two counts as
        // not good, and 65000 plus 60000 ms make 125 seconds, shown as 2 minutes 5 seconds.
        call("studyRecord/report.ajax?mac=" + mac + "&planId=" + planId + "&secId=b1-s2-1&score=90&duration=65000");
        call("studyRecord/report.ajax?mac=" + mac + "&planId=" + planId + "&secId=b1-s2-2&score=50&duration=60000");
        open(StudyReportActivity.class);
        assertEquals(View.GONE, AppRun.front().findViewById(R.id.tv_no_report).getVisibility());

        ArrayList<View> rows = new ArrayList<>();
        // The row is found by its title text, and the test clicks the text view's parent.
        AppRun.front().getWindow().getDecorView().findViewsWithText(rows, "Lesson 2 A greeting song", View.FIND_VIEWS_WITH_TEXT);
        ((View) rows.get(0).getParent()).performClick();
        AppRun.settle();
        assertTrue(AppRun.front() instanceof ReportInfoActivity);
        assertEquals("小明的学习报告", text(R.id.tv_report_title));
        assertEquals("70", text(R.id.tv_score));
        assertEquals("1个", text(R.id.tv_not_good));
        assertEquals("学习时长2分5秒", text(R.id.tv_learning_duration));
        assertTrue(AppRun.texts().toString(), AppRun.texts().contains("课文音频"));
    }

    @Test
    public void anEmptyReportListSaysSo() throws Exception {
        withStudent("13800005901", "AA:BB:CC:00:59:01");
        open(StudyReportActivity.class);
        // With no reported records the no-report text is visible, the reverse of the report test.
        assertEquals(View.VISIBLE, AppRun.front().findViewById(R.id.tv_no_report).getVisibility());
    }
}
