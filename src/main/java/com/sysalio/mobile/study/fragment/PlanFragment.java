/*
 * Shows the learning plans for the day passed to newInstance, in a two-line list. The day is
 * stored in the fragment arguments as milliseconds and turned into a yyyy-MM-dd string on each
 * onResume to query getPlans. The request runs between onResume and onPause: its Subscription is
 * kept and cancelled on pause, so an answer never arrives after the views are paused. A success
 * rebuilds the adapter, and a failure shows the message in the empty-text view. Tapping a row
 * hands that row's plan object to LearningTaskActivity.
 */
package com.sysalio.mobile.study.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.bean.UserBean;
import com.sysalio.mobile.study.activity.LearningTaskActivity;
import com.sysalio.mobile.study.bean.LearningPlanBean;
import com.sysalio.mobile.study.http.StudyHttpObservables;
import com.sysalio.mobile.version.HttpResult;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import rx.Subscription;

/**
 * The learning plans of one day; a plan opens in LearningTaskActivity.
 */
public class PlanFragment extends Fragment {
    /**
     * Argument key under which newInstance stores the day and onResume reads it back.
     */
    private static final String ARG_DATE = "arg_date";

    private ListView planList;
    private TextView emptyText;
    private Subscription subscription;

    /**
     * Goes through the arguments Bundle rather than a field, because Android restores fragment
     * arguments when it re-creates the fragment, but not fields.
     */
    public static PlanFragment newInstance(Calendar date) {
        PlanFragment fragment = new PlanFragment();
        Bundle args = new Bundle();
        // Only the instant is kept, not the Calendar's time zone; onResume formats it in the
        // device's default zone, so the string matches the Calendar's own day only when both zones
        // agree.
        args.putLong(ARG_DATE, date.getTimeInMillis());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.learning_fragment_plan, container, false);
        planList = (ListView) root.findViewById(R.id.lv_plan);
        emptyText = (TextView) root.findViewById(R.id.tv_no_plan);
        // Rows are the DataBean objects given to the adapter in showPlans, so the cast on the
        // clicked item holds.
        planList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LearningTaskActivity.start(getContext(), (LearningPlanBean.DataBean) parent.getItemAtPosition(position));
            }
        });
        return root;
    }

    /** Loads again on each return, so a plan added meanwhile shows. */
    @Override
    public void onResume() {
        super.onResume();
        // DateFormat.format(Object) takes the boxed Long as a Number and reads it as milliseconds
        // since the epoch; Locale.US keeps the digits ASCII, which is the form the date query
        // parameter is sent in.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(getArguments().getLong(ARG_DATE));
        // Stored so onPause can cancel the request; each onResume replaces it with a new one.
        subscription = StudyHttpObservables.call(StudyHttpObservables.service().getPlans(UserBean.getInstance().getUserId(), date),
                new StudyHttpObservables.Result<HttpResult<List<LearningPlanBean.DataBean>>>() {
                    @Override
                    public void onData(HttpResult<List<LearningPlanBean.DataBean>> result) {
                        showPlans(result.data);
                    }

                    @Override
                    public void onFail(String message) {
                        // The backend's or the subscriber's message takes the empty text's place,
                        // while any list from an earlier load stays on screen.
                        emptyText.setText(message);
                        emptyText.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unsubscribing means neither callback runs after the fragment pauses, so none touches
        // views that may be gone.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    private void showPlans(List<LearningPlanBean.DataBean> plans) {
        // Resets the text, because an earlier onFail may have replaced it with an error message.
        emptyText.setText(R.string.study_no_plan);
        emptyText.setVisibility(plans.isEmpty() ? View.VISIBLE : View.GONE);
        // A new adapter is set on each load instead of updating the old one, so the list always
        // mirrors the latest answer.
        planList.setAdapter(new ArrayAdapter<LearningPlanBean.DataBean>(getContext(), android.R.layout.simple_list_item_2,
                android.R.id.text1, plans) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView inflates simple_list_item_2 and writes the item's toString into
                // text1; the lines below overwrite both text views.
                View view = super.getView(position, convertView, parent);
                // text2 shows the progress text, followed by two spaces and the start time unless
                // the start time is the empty string.
                LearningPlanBean.DataBean plan = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(plan.getTitle());
                ((TextView) view.findViewById(android.R.id.text2)).setText(plan.getProgressText()
                        + ("".equals(plan.getStartTime()) ? "" : "  " + plan.getStartTime()));
                // Returns the recycled or newly inflated row.
                return view;
            }
        });
    }
}
