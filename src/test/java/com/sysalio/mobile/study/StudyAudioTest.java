package com.sysalio.mobile.study;

import static com.sysalio.mobile.leaveMsg.LeaveMessageTest.loggedInAtHub;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sysalio.mobile.AppRun;
import com.sysalio.mobile.R;
import com.sysalio.mobile.common.media.MediaManager;
import com.sysalio.mobile.study.activity.AudioPlayActivity;
import com.sysalio.mobile.study.activity.SentenceActivity;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The play bar and a sentence's record (job 36) against the backend stand-in: the screen shows what
 * the speaker plays, sends it commands and opens the sentence the speaker has scored.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyAudioTest {

    /**
     * Requests the interface path and returns the whole reply, because the "\A" delimiter makes
     * next() return the entire stream as one token; the test fails, with the reply as message,
     * unless the reply holds a true success flag. StudyScreensTest imports it too.
     */
    static String call(String pathAndQuery) throws Exception {
        URL url = new URL(AppRun.backend().baseUrl() + "sysalio-interface/" + pathAndQuery);
        try (InputStream in = url.openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            String answer = s.useDelimiter("\\A").next();
            assertTrue(answer, answer.contains("\"success\":true"));
            return answer;
        }
    }

    @Test
    public void thePlayBarFollowsWhatTheSpeakerPlays() throws Exception {
        String mac = "AA:BB:CC:00:53:01";
        String userId = loggedInAtHub("13800005301", mac);
        // a student, a plan of lesson 1 and the speaker told to play it
        call("studyStudent/add.ajax?userId=" + userId + "&name=Sam&textbookId=b1");
        String plan = call("studyPlan/add.ajax?userId=" + userId + "&textbookId=b1&sectionIds=b1-s1");
        // The (?s) flag lets .* cross newlines, and the greedy prefix picks the last planId in the
        // reply; if none is found, the reply comes back unchanged.
        String planId = plan.replaceAll("(?s).*\"planId\":\"([^\"]+)\".*", "$1");
        // The JSON message is URL-encoded so that its quotes and braces survive in the query
        // string.
        call("leaveWord/pushToTerm.ajax?userId=" + userId + "&mac=" + mac + "&message="
                + URLEncoder.encode("{\"mediaStatus\":\"play\",\"planId\":\"" + planId + "\"}", "UTF-8"));

        AppRun.open(new Intent(RuntimeEnvironment.getApplication(), AudioPlayActivity.class));
        assertEquals("Lesson 1", ((TextView) AppRun.front().findViewById(R.id.txt_header_title)).getText().toString());
        assertTrue(AppRun.texts().toString(), AppRun.texts().contains("Hi, I'm Sam."));

        // After the pushed play, next moves the index from 0 to 1 and the play button switches the
        // status to pause.
        AppRun.click(R.id.iv_next);
        assertEquals(1, MediaManager.getInstance().getCurrentIndex());
        AppRun.click(R.id.iv_play);
        assertEquals("pause", MediaManager.getInstance().getMediaInfo().getMediaStatus());

        // the speaker scores the first sentence; its record opens from the list
        call("studyRecord/report.ajax?mac=" + mac + "&planId=" + planId + "&secId=b1-s1-1&score=80");
        // The score of 80 reported for sentence b1-s1-1 must show as 80分 on the sentence screen
        // opened from the list's first row.
        RecyclerView list = (RecyclerView) AppRun.front().findViewById(R.id.rv_follow);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppRun.settle();
        assertTrue(AppRun.front() instanceof SentenceActivity);
        assertEquals("Hello!", ((TextView) AppRun.front().findViewById(R.id.tv_sentence_content)).getText().toString());
        assertEquals("80分", ((TextView) AppRun.front().findViewById(R.id.tv_sentence_score)).getText().toString());
    }
}
