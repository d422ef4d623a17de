/*
 * Shows the lessons of the textbook named in StudyConfig's student info as a multiple-choice list,
 * and sends the ticked lessons to the server as a plan dated today. onCreate first checks that a
 * textbook id exists. Then loadCourse fetches the course, and showCourse flattens each chapter
 * into a title row followed by its lesson rows in the rows list. createPlan maps the checked list
 * positions back into rows to collect section ids, and closes the screen on success. Both requests
 * go into one CompositeSubscription, which onDestroy clears.
 */
package com.sysalio.mobile.study.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.BaseActivity;
import com.sysalio.mobile.common.bean.UserBean;
import com.sysalio.mobile.study.bean.CourseBean;
import com.sysalio.mobile.study.bean.LearningPlanBean;
import com.sysalio.mobile.study.bean.RightBean;
import com.sysalio.mobile.study.bean.StudBean;
import com.sysalio.mobile.study.http.StudyHttpObservables;
import com.sysalio.mobile.study.manager.StudyConfig;
import com.sysalio.mobile.version.HttpResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.subscriptions.CompositeSubscription;

/**
 * The lessons of the student's textbook, by chapter; the ticked ones become today's learning plan.
 */
public class SelectCourseActivity extends BaseActivity {
    private ListView courseList;
    /**
     * Backs the adapter one to one, so a checked list position is also an index into this list.
     * Title rows sit between lesson rows, e.g. a chapter with two lessons takes positions 0
     * (title), 1 and 2, and the next chapter's title is at 3.
     */
    private final List<RightBean> rows = new ArrayList<>();
    /**
     * Holds both the course request and the plan request, so onDestroy can cancel whichever is
     * still running.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private String textbookId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_activity_select_course);
        setTitleText("选择课程");
        courseList = (ListView) findViewById(R.id.lv_course);
        // Multiple choice makes the list keep the checked positions that createPlan reads.
        courseList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        Button createButton = (Button) findViewById(R.id.btn_create_plan);
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createPlan();
            }
        });
        StudBean student = StudyConfig.getInstance().getStudyInfo();
        // Without a textbook id there is nothing to load, so the screen closes; the return keeps
        // loadCourse from running.
        if (student == null || student.getStaData() == null || TextUtils.isEmpty(student.getStaData().getTextbookId())) {
            showToast("请先创建孩子信息");
            finish();
            return;
        }
        textbookId = student.getStaData().getTextbookId();
        loadCourse();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        subscriptions.clear();
    }

    private void loadCourse() {
        showLoading();
        subscriptions.add(StudyHttpObservables.call(StudyHttpObservables.service().getCourse(textbookId),
                new StudyHttpObservables.Result<HttpResult<CourseBean>>() {
                    @Override
                    public void onData(HttpResult<CourseBean> result) {
                        hideLoading();
                        showCourse(result.data);
                    }

                    @Override
                    public void onFail(String message) {
                        hideLoading();
                        showToast(message);
                    }
                }));
    }

    private void showCourse(CourseBean course) {
        // Clearing first keeps a repeated load from appending a second copy of the chapters.
        rows.clear();
        for (CourseBean.LangDataBean chapter : course.getLangData()) {
            RightBean title = new RightBean();
            // A title row carries only the chapter name in its tag; lesson rows carry the same tag
            // plus their own fields.
            title.setTitle(true);
            title.setTag(chapter.getChapter());
            rows.add(title);
            for (CourseBean.LangDataBean.ChapListBean lesson : chapter.getChapList()) {
                RightBean row = new RightBean();
                row.setTag(chapter.getChapter());
                row.setModule(lesson.getModule());
                row.setContent(lesson.getContent());
                row.setSectionId(lesson.getSectionId());
                rows.add(row);
            }
        }
        courseList.setAdapter(new ArrayAdapter<RightBean>(this, android.R.layout.simple_list_item_multiple_choice, rows) {
            @Override
            public int getViewTypeCount() {
                // Two view types keep a recycled title view from being handed to a lesson row or
                // the reverse, which matters because getView inflates only when convertView is
                // null.
                return 2;
            }

            @Override
            public int getItemViewType(int position) {
                return getItem(position).isTitle() ? 0 : 1;
            }

            @Override
            public boolean isEnabled(int position) {
                // Disabled title rows can't be clicked, so they never become checked and
                // createPlan only reads section ids from lesson rows.
                return !getItem(position).isTitle();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                RightBean row = getItem(position);
                // Both built-in layouts have a TextView as their root, which is what makes the
                // cast below work.
                View view = convertView != null ? convertView : getLayoutInflater().inflate(row.isTitle()
                        ? android.R.layout.simple_list_item_1 : android.R.layout.simple_list_item_multiple_choice, parent, false);
                ((TextView) view).setText(row.isTitle() ? row.getTag() : row.getModule() + "  " + row.getContent());
                return view;
            }
        });
    }

    /**
     * A plan needs at least one lesson.
     */
    private void createPlan() {
        List<String> sectionIds = new ArrayList<>();
        // The array can be null, and it keeps entries with the value false for rows that were
        // ticked and then unticked, so the loop tests both.
        SparseBooleanArray checked = courseList.getCheckedItemPositions();
        for (int i = 0; checked != null && i < checked.size(); i++) {
            if (checked.valueAt(i)) {
                // keyAt gives the list position, which indexes rows directly.
                sectionIds.add(rows.get(checked.keyAt(i)).getSectionId());
            }
        }
        if (sectionIds.isEmpty()) {
            showToast("请选择课程");
            return;
        }
        showLoading();
        // Locale.US keeps the year-month-day digits in ASCII whatever the device language.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // The ids are sent as one comma-joined string, e.g. ticked lessons with ids 11 and 12 give
        // "11,12".
        subscriptions.add(StudyHttpObservables.call(StudyHttpObservables.service().addPlan(UserBean.getInstance().getUserId(),
                textbookId, TextUtils.join(",", sectionIds), today),
                new StudyHttpObservables.Result<HttpResult<LearningPlanBean.DataBean>>() {
                    @Override
                    public void onData(HttpResult<LearningPlanBean.DataBean> result) {
                        hideLoading();
                        // The returned plan is not read; closing the screen is the only effect of
                        // success.
                        finish();
                    }

                    @Override
                    public void onFail(String message) {
                        hideLoading();
                        showToast(message);
                    }
                }));
    }
}
