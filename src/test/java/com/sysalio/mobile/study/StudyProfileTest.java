package com.sysalio.mobile.study;

import static com.sysalio.mobile.leaveMsg.LeaveMessageTest.loggedInAtHub;
import static com.sysalio.mobile.leaveMsg.LeaveMessageTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sysalio.mobile.AppRun;
import com.sysalio.mobile.R;
import com.sysalio.mobile.study.activity.CreateStudentInfoActivity;
import com.sysalio.mobile.study.activity.SelectBookActivity;
import com.sysalio.mobile.study.manager.StudyConfig;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The student profile (job 34) against the backend stand-in: creating it with the textbook picked
 * on the way, and what the create screen refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyProfileTest {

    /** The stand-in's answer for the user's student profile. */
    static String profileOf(String userId) throws Exception {
        // Success is not asserted, since the refusal test expects success false for a user with no
        // profile; StudyScreensTest imports it.
        URL url = new URL(AppRun.backend().baseUrl() + "sysalio-interface/studyStudent/query.ajax?userId=" + userId);
        try (InputStream in = url.openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    private static void openCreateScreen() throws Exception {
        // nothing in the app opens it: it is opened as the host would
        AppRun.open(new Intent(RuntimeEnvironment.getApplication(), CreateStudentInfoActivity.class));
        assertTrue(AppRun.front() instanceof CreateStudentInfoActivity);
    }

    @Test
    public void aProfileIsCreatedWithTheBookPickedOnTheWay() throws Exception {
        String userId = loggedInAtHub("13800005101", "AA:BB:CC:00:51:01");
        openCreateScreen();
        // The book at adapter position 1 is expected to be English Grade 4, Volume 1 with id b2,
        // which is checked both on screen and in the saved profile.
        AppRun.click(R.id.rl_book);
        assertTrue(AppRun.front() instanceof SelectBookActivity);
        RecyclerView books = (RecyclerView) AppRun.front().findViewById(R.id.rv_book);
        books.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppRun.settle();

        assertTrue(AppRun.front() instanceof CreateStudentInfoActivity);
        assertEquals("English Grade 4, Volume 1", ((TextView) AppRun.front().findViewById(R.id.txt_book_name)).getText().toString());
        AppRun.type(R.id.edt_name, "小明");
        AppRun.click(R.id.btn_complete);

        // The message names the front activity, so a failure shows which screen came up instead.
        assertTrue(AppRun.front().getClass().getSimpleName(), AppRun.front().isFinishing() || !(AppRun.front() instanceof CreateStudentInfoActivity));
        String profile = profileOf(userId);
        assertTrue(profile, profile.contains("\"name\":\"小明\"") && profile.contains("\"textbookId\":\"b2\""));
        assertEquals("小明", StudyConfig.getInstance().getUser().getStaData().getName());
    }

    @Test
    public void aProfileNeedsANameAndABook() throws Exception {
        // a new app process has no textbook picked yet
        StudyConfig.getInstance().setTextbookId(null);
        // The book name is cleared along with the id, because StudyConfig is one shared instance
        // that may still hold both from an earlier test.
        StudyConfig.getInstance().setBookName(null);
        String userId = loggedInAtHub("13800005201", "AA:BB:CC:00:52:01");
        openCreateScreen();

        // "Tom 3" is refused with the name toast, so the book check is reached only once a name
        // the screen accepts is typed.
        AppRun.type(R.id.edt_name, "Tom 3");
        AppRun.click(R.id.btn_complete);
        assertEquals("请填写您的小孩名字", toast());

        AppRun.type(R.id.edt_name, "小红");
        AppRun.click(R.id.btn_complete);
        assertEquals("请先选择教材", toast());

        assertTrue(AppRun.front() instanceof CreateStudentInfoActivity);
        assertTrue(profileOf(userId).contains("\"success\":false"));
    }
}
