/*
 * Lets the user create or edit one habit (a time of day, a name, an optional spoken text and an
 * optional play action) and hands the edited HabitBean back to the caller under the "habit" result
 * extra. Callers start it through one of the two startActivity helpers, passing the existing habit
 * list and, when editing, the habit itself. onCreate reads the bean, fills the views and builds an
 * embedded hour/minute picker that writes into the same habitBean. Choosing a play action goes out
 * to AudioSortActivity and comes back through onActivityResult, which merges the chosen action
 * fields into habitBean. Saving checks the name, the content and time clashes against the list
 * before returning; deleting returns the same bean flagged as deleted.
 */
package com.sysalio.mobile.schedule.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.BaseActivity;
import com.sysalio.mobile.common.utils.ButtonUtils;
import com.sysalio.mobile.common.utils.DateUtil;
import com.sysalio.mobile.common.utils.InputMethodUtils;
import com.sysalio.mobile.common.widget.SettingsItemView;
import com.sysalio.mobile.schedule.bean.HabitBean;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class HabitEditActivity
        extends BaseActivity
        implements View.OnClickListener {
    /**
     * Intent keys: the bean is read once in onCreate, the list only at save time for the
     * time-clash check.
     */
    private static final String EXTRA_HABIT_LIST = "extra_habit_list";
    private static final String EXTRA_HABIT_BEAN = "extra_habit_bean";

    private LinearLayout mItemViewName;
    private EditText mEtName;

    private SettingsItemView mItemViewAction;

    private EditText mEtTalkToMe;
    private TextView mTvWordCount;

    private Button mBtnDel;

    private HabitBean habitBean;
    private TimePickerView timePickerView;

    private static final int REQUESTCODE_EDIT_ACTION = 1001;

    /**
     * Opens the editor for a new habit; the list must be Serializable at runtime because of the
     * cast, and lets save reject a time already taken by another habit.
     */
    public static void startActivity(
            Activity activity,
            List<HabitBean> appBeanList,
            int requestCode) {
        Intent intent = new Intent(activity, HabitEditActivity.class);
        intent.putExtra(EXTRA_HABIT_LIST, (Serializable) appBeanList);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the editor on an existing habit; its secIdTemp lets the clash check skip the habit's
     * own entry in the list.
     */
    public static void startActivity(
            Activity activity,
            List<HabitBean> appBeanList,
            HabitBean habitBean,
            int requestCode) {
        Intent intent = new Intent(activity, HabitEditActivity.class);
        intent.putExtra(EXTRA_HABIT_BEAN, habitBean);
        intent.putExtra(EXTRA_HABIT_LIST, (Serializable) appBeanList);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_habit_edit);
        // Null when started for a new habit; initView uses this to choose between filling the
        // views and creating a fresh bean.
        habitBean = (HabitBean) getIntent().getSerializableExtra(EXTRA_HABIT_BEAN);
        initView();
        setListener();
        initData();
    }

    private void initView() {
        setHeaderTitle(getString(R.string.schedule_my_habit));
        initSaveButton();
        mItemViewName = (LinearLayout) findViewById(R.id.itemView_name);
        mEtName = (EditText) findViewById(R.id.et_name);
        mEtName.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mItemViewAction = (SettingsItemView) findViewById(R.id.itemView_action);
        mEtTalkToMe = (EditText) findViewById(R.id.et_tlak_to_me);
        mEtName.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mTvWordCount = (TextView) findViewById(R.id.tv_word_count);
        // The counter starts at 0; the TextWatcher added later in setListener updates it on each
        // change.
        mTvWordCount.setText(getString(R.string.schedule_word_count, 0));
        mBtnDel = (Button) findViewById(R.id.btn_del);
        if (habitBean != null) {
            mBtnDel.setVisibility(View.VISIBLE);
            mEtName.setText(habitBean.getName());
            mItemViewAction.setSettingValues(habitBean.getModelName());
            mEtTalkToMe.setText(habitBean.getRemindText());
            // Places the cursor after the existing remind text.
            mEtTalkToMe.setSelection(habitBean.getRemindText().length());
        } else {
            // New habit: a random 32-character lowercase hex id (a UUID without dashes) tells it
            // apart from list entries in the clash check, and model id "none" marks that no play
            // action is chosen yet, which save tests.
            habitBean = new HabitBean();
            String secIdTemp = UUID.randomUUID().toString().replace("-", "").toLowerCase();
            habitBean.setSecIdTemp(secIdTemp);
            habitBean.setModelName("无");
            habitBean.setModelId("none");
            habitBean.setContextId("");
            habitBean.setInputText("");
        }
        // An empty time makes showTimePick start from the current clock time.
        showTimePick(habitBean.getTime());
    }

    private void setListener() {
        mEtName.setOnClickListener(mOnClickListener);

        mEtTalkToMe.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Returning false leaves the touch for the EditText itself to handle after the
                // parent is told not to intercept.
                return false;
            }
        });

        mEtTalkToMe.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts every character of the whole text, so typing "hello" shows 5.
                mTvWordCount.setText(getString(R.string.schedule_word_count, s.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mItemViewAction.setOnClickListener(mOnClickListener);
        mBtnDel.setOnClickListener(mOnClickListener);
    }

    /**
     * Shared handler for the name field, the action row, the delete button and the header save
     * button registered in initSaveButton, whose view is handled by the lay_right case.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.et_name:
                    // Makes the field focusable on tap before requesting focus, so the keyboard
                    // has a target.
                    mEtName.setFocusableInTouchMode(true);
                    mEtName.setFocusable(true);
                    mEtName.requestFocus();
                    InputMethodUtils.showSoftInput(mEtName);
                    break;
                case R.id.itemView_action:
                    InputMethodUtils.hideSoftInput(mEtName);
                    Intent intent = new Intent();
                    // Passes the current bean so the next screen can work from the habit's present
                    // action.
                    intent.putExtra("habit",habitBean);
                    intent.setClass(getApplicationContext(), AudioSortActivity.class);
                    startActivityForResult(intent, REQUESTCODE_EDIT_ACTION);
                    break;
                case R.id.btn_del:
                    // Delete returns the bean with its del flag set; the caller decides what
                    // removal means.
                    habitBean.setDel(true);
                    back();
                    break;
                case R.id.lay_right:
                    // Ignores a repeated tap on the same view inside ButtonUtils' interval, so one
                    // save does not run twice.
                    if (ButtonUtils.isFastDoubleClick(v.getId())) return;
                    // Makes the picker report its current value through onTimeSelect, which writes
                    // HH:mm into habitBean before the checks below read getTime().
                    timePickerView.returnData();
                    String name = mEtName.getText().toString().trim();
                    if (TextUtils.isEmpty(name)) {
                        showToast("名称不能为空");
                        return;
                    }
                    habitBean.setName(name);
                    habitBean.setRemindText(mEtTalkToMe.getText().toString().trim());
                    // At least one of play action or remind text must be set: model id "none"
                    // together with empty text is rejected.
                    if (habitBean.getModelId().equals("none") && habitBean.getRemindText().equals("")) {
                        showToast("播放内容和对我说至少设置一个。");
                        return;
                    }
                    List<HabitBean> appBeanList = (List<HabitBean>) getIntent().getSerializableExtra(EXTRA_HABIT_LIST);
                    if (appBeanList != null && !appBeanList.isEmpty()) {
                        for (HabitBean bean : appBeanList) {
                            // A clash is the same HH:mm text with a different secIdTemp; editing
                            // the 07:30 habit and keeping 07:30 passes, while a new habit at 07:30
                            // is refused.
                            if (habitBean.getTime().equals(bean.getTime()) && !habitBean.getSecIdTemp().equals(bean.getSecIdTemp())) {
                                showToast("该时间点下已有一个习惯.");
                                return;
                            }
                        }
                    }
                    back();

                    break;
            }
        }
    };

    private void initData() {

    }

    private void initSaveButton() {
        setRightButtonResource(R.drawable.device_ic_save, mOnClickListener);
    }

    /**
     * Builds an inline picker inside R.id.view_time that shows only hours and minutes, both
     * cycling; dateStr is parsed as HH:mm and only its hour and minute are copied onto today, so
     * "07:05" starts the picker at today 07:05.
     */
    private void showTimePick(String dateStr) {
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(dateStr)) {
            Date date = DateUtil.getDate(dateStr, new SimpleDateFormat("HH:mm"));
            calendar.set(Calendar.HOUR_OF_DAY, date.getHours());
            calendar.set(Calendar.MINUTE, date.getMinutes());
        }
        Calendar startDate = Calendar.getInstance();
        // Range runs from January 1 of last year to the same moment next year; it only bounds the
        // hidden date columns.
        startDate.set(startDate.get(Calendar.YEAR) - 1, Calendar.JANUARY, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(Calendar.YEAR, endDate.get(Calendar.YEAR) + 1);
        timePickerView = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Every selection is stored as a zero-padded 24-hour string, e.g. 7:05 pm becomes
                // "19:05", which the clash check compares as text.
                String dateStr = new SimpleDateFormat("HH:mm").format(date);
                habitBean.setTime(dateStr);
            }

            @Override
            public void onTimeComfirm(Date date, View v) {

            }
        })
                .setLayoutRes(R.layout.view_schedule_time_picker, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                    }
                })
                .isDialog(false)
                .setOutSideCancelable(false)
                .setBackgroundId(0x00000000)
                //年月日时分秒 的显示与否，不设置则默认全部显示
                .setType(new boolean[]{false, false, false, true, true, false})
                .isCyclic(new boolean[]{false, false, false, true, true, false})
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setDate(calendar)
                .setRangDate(startDate, endDate)
                .setDecorView((LinearLayout) findViewById(R.id.view_time))
                .build();
        // Back-key and outside-touch dismissal are both off, so the picker stays on screen as part
        // of the form.
        timePickerView.setKeyBackCancelable(false);
        timePickerView.show(findViewById(R.id.view_time), false);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Common exit for save and delete: hides the keyboard and returns the whole bean with
     * RESULT_OK.
     */
    private void back() {
        InputMethodUtils.hideSoftInput(mEtName);
        Intent intent = new Intent();
        intent.putExtra("habit", habitBean);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void finish() {
        // Hides the keyboard on every finish, including the system back key, not only on save or
        // delete.
        InputMethodUtils.hideSoftInput(HabitEditActivity.this);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the action picker is merged; a cancel leaves the current
        // action as it was.
        if (requestCode == REQUESTCODE_EDIT_ACTION && resultCode == RESULT_OK) {
            HabitBean bean = (HabitBean) data.getSerializableExtra("habit");
            // Fields are copied one by one into the existing bean, so the name, time, remind text
            // and secIdTemp set on this screen are kept.
            habitBean.setModelId(bean.getModelId());
            habitBean.setInputText(bean.getInputText());
            habitBean.setContextId(bean.getContextId());
            habitBean.setModelName(bean.getModelName());
            habitBean.setContent(bean.getContent());
            refreshPlayAction(habitBean.getModelName());
        }
    }


    private void refreshPlayAction(String modeName) {
        mItemViewAction.setSettingValues(modeName);
    }

}
