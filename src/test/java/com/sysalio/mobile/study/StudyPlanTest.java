package com.sysalio.mobile.study;

import static com.sysalio.mobile.leaveMsg.LeaveMessageTest.loggedInAtHub;
import static com.sysalio.mobile.leaveMsg.LeaveMessageTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.sysalio.mobile.AppRun;
import com.sysalio.mobile.R;
import com.sysalio.mobile.study.activity.SelectCourseActivity;
import com.sysalio.mobile.study.manager.StudyManager;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Making a learning plan (job 35) against the backend stand-in: a plan needs a lesson.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyPlanTest {

    /**
     * Unlike StudyAudioTest's helper, it does not assert success, so it can read any reply; it
     * returns the whole body.
     */
    private static String call(String pathAndQuery) throws Exception {
        URL url = new URL(AppRun.backend().baseUrl() + "sysalio-interface/" + pathAndQuery);
        try (InputStream in = url.openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    @Test
    public void aPlanNeedsALesson() throws Exception {
        String userId = loggedInAtHub("13800005401", "AA:BB:CC:00:54:01");
        call("studyStudent/add.ajax?userId=" + userId + "&name=Sam&textbookId=b1");
        StudyManager.getInstance().refresh();
        AppRun.settle();
        AppRun.open(new Intent(RuntimeEnvironment.getApplication(), SelectCourseActivity.class));
        // Locale.US keeps the digits and separators in the plain yyyy-MM-dd form that the query
        // sends.
        String today = "studyPlan/queryByDate.ajax?userId=" + userId + "&date="
                + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

        // With no lesson chosen the button only shows a toast, and an empty data array for today
        // shows that nothing was created.
        AppRun.click(R.id.btn_create_plan);
        assertEquals("请选择课程", toast());
        assertTrue(call(today).contains("\"data\":[]"));

        // the lessons are listed under their units: Unit 1, Lesson 1, Lesson 2, Unit 2, Lesson 3
        ListView lessons = (ListView) AppRun.front().findViewById(R.id.lv_course);
        // Position 4 in the listed order is Lesson 3, so the plan made next must carry section
        // b1-s3.
        lessons.performItemClick(lessons.getChildAt(4), 4, 4);
        AppRun.click(R.id.btn_create_plan);
        // Either the screen is finishing or another screen is in front; both count as the plan
        // having been made.
        assertTrue(AppRun.front().isFinishing() || !(AppRun.front() instanceof SelectCourseActivity));
        assertTrue(call(today), call(today).contains("\"sectionId\":\"b1-s3\""));
    }
}
