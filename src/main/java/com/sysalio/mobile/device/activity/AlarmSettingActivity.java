/*
 * Lets the user add a new alarm or edit an existing one for the device whose mac arrives in the
 * intent, then saves or deletes it through AlarmSettingPresenter. onCreate reads the extras and
 * builds or loads mAlarmBean. initView then fills the rows and embeds a picker, and setListener
 * wires the clicks. mAlarmBean is the shared state: the repeat dialogs, the tag dialog, the seek
 * bar, the wheel picker and the ring-list result all write into it, and the save button hands it
 * to addAlarm or editAlarm. pvCustomOptions is rebuilt whenever the repeat mode changes: one-time
 * alarms get day, hour and minute wheels, and repeating alarms get hour and minute only. The
 * presenter reports back through the success and failed callbacks, and a success finishes the
 * screen with RESULT_OK.
 */
package com.sysalio.mobile.device.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.BaseActivity;
import com.sysalio.mobile.common.utils.ButtonUtils;
import com.sysalio.mobile.common.utils.DateUtil;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.widget.CustomDialog;
import com.sysalio.mobile.common.widget.SettingsItemView;
import com.sysalio.mobile.device.adapter.MultiChoiceAdapter;
import com.sysalio.mobile.device.adapter.SingleChoiceAdapter;
import com.sysalio.mobile.device.adapter.base.BaseListAdapter;
import com.sysalio.mobile.device.bean.AlarmBeans;
import com.sysalio.mobile.device.bean.LoopCycleBean;
import com.sysalio.mobile.device.bean.RingBeans;
import com.sysalio.mobile.device.presenter.AlarmSettingPresenter;
import com.sysalio.mobile.device.view.IAlarmSettingView;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.view.WheelOptions;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 闹钟设置
 */
public class AlarmSettingActivity extends BaseActivity implements View.OnClickListener, IAlarmSettingView {

    //只响一次，星期一到星期五，每天，自定义
    private static final int INDEX_REPEAT_ONCE = 0;
    private static final int INDEX_REPEAT_WORK_DAY = 1;
    private static final int INDEX_REPEAT_EVERY_DAY = 2;
    /**
     * These indexes point into REPEAT_TIEMS and are stored in mAlarmRepeatIndex. Custom has no
     * fixed loopCycle; choosing it opens the weekday multi-choice dialog instead.
     */
    private static final int INDEX_REPEAT_EVERY_CUSTOME = 3;
    private static final String TAG = "lampapp";

    /**
     * onActivityResult accepts the ring selection only when it arrives with this request code and
     * RESULT_OK.
     */
    public static final int REQUEST_CODE_SET_SOURCE_ID = 1001;

    /**
     * These keys are shared by both startActivity overloads and by onCreate and initAlarmBean, so
     * they must stay identical in all of them.
     */
    private static final String EXTRA_IS_EDIT_ALARM = "extra_is_edit";
    private static final String EXTRA_ALARM_BEAN = "extran_alarm_bean";
    private static final String EXTRA_DEVICE_SN = "extra_device_sn";

    private SettingsItemView mLlAlarmRepeat, mLlAlarmTime, mLlAlarmTag, mLlAlarmRings;
    private LinearLayout mLlDateTimeView;
    private SeekBar mSeekBarAlarmVolume;
    private TextView mTvAlarmVolume;
    private Button mBtnDeleteAlarm;

    private OptionsPickerView pvCustomOptions;
    /**
     * The order must match the INDEX_REPEAT_* constants, because the code reads labels with
     * REPEAT_TIEMS[index] and the single-choice dialog position is used directly as the index.
     */
    private String[] REPEAT_TIEMS = {"只响一次", "周一到周五", "每天", "自定义"};
    /**
     * New alarms start with this ring resource id; the ring list can replace it later.
     */
    private String DEFAULT_RESOURCE_ID = "1";
    /**
     * Seven weekday entries with ids "1" (Monday) through "7" (Sunday). The ids are the digits
     * that make up loopCycle strings, for example "12345" for weekdays and "1234567" for every
     * day. The list is fixed-size because it comes from Arrays.asList.
     */
    public static final List<LoopCycleBean> ALL_WEEKS = Arrays.asList(new LoopCycleBean("1", "周一", false),
            new LoopCycleBean("2", "周二", false),
            new LoopCycleBean("3", "周三", false),
            new LoopCycleBean("4", "周四", false),
            new LoopCycleBean("5", "周五", false),
            new LoopCycleBean("6", "周六", false),
            new LoopCycleBean("7", "周日", false));

    /**
     * showDatePickerView fills this list; the first wheel's selected position is used as an index
     * into it to get the alarm's start date.
     */
    private List<AlarmSettingPresenter.Week> mWeeks = new ArrayList<>();
    /**
     * initView replaces both lists with the presenter's lists. The pickers select positions by
     * passing the hour-of-day and minute values directly, so index n is expected to hold the value
     * n.
     */
    private List<String> mHours = new ArrayList<>();
    private List<String> mMins = new ArrayList<>();

    /**
     * Besides driving the repeat label and dialogs, this index decides on save whether the alarm
     * must lie in the future.
     */
    private int mAlarmRepeatIndex;//暂存闹钟重复模式位置
    private boolean isEditAlarm;//编辑或添加闹钟的标志

    private AlarmSettingPresenter mPresenter;
    private AlarmBeans.ArrayAlarmBean mAlarmBean;

    /**
     * The caller receives RESULT_OK in onActivityResult after a successful add, edit or delete.
     * alarmBean is read back only when isEditAlarm is true.
     */
    public static void startActivity(Activity activity, boolean isEditAlarm, AlarmBeans.ArrayAlarmBean alarmBean, String mac, int requestCode) {
        Intent intent = new Intent(activity, AlarmSettingActivity.class);
        intent.putExtra(EXTRA_IS_EDIT_ALARM, isEditAlarm);
        intent.putExtra(EXTRA_ALARM_BEAN, alarmBean);
        intent.putExtra(EXTRA_DEVICE_SN, mac);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * for fragment
     */
    public static void startActivity(Fragment fragment, boolean isEditAlarm, AlarmBeans.ArrayAlarmBean alarmBean, String mac, int requestCode) {
        // Uses the same extras as the Activity overload; starting through the fragment delivers
        // the result to the fragment's onActivityResult.
        Intent intent = new Intent(fragment.getContext(), AlarmSettingActivity.class);
        intent.putExtra(EXTRA_IS_EDIT_ALARM, isEditAlarm);
        intent.putExtra(EXTRA_ALARM_BEAN, alarmBean);
        intent.putExtra(EXTRA_DEVICE_SN, mac);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_setting);

        mPresenter = new AlarmSettingPresenter(this);
        isEditAlarm = getIntent().getBooleanExtra(EXTRA_IS_EDIT_ALARM, false);
        String mac = getIntent().getStringExtra(EXTRA_DEVICE_SN);

        // Must run before initView, because every init step and picker reads mAlarmBean.
        // setListener comes last, since it attaches to the views that initView finds.
        initAlarmBean(mac);

        initView();

        setListener();

    }

    private void initAlarmBean(String mac) {
        /**
         * 编辑闹钟
         */
        if (isEditAlarm) {
            mAlarmBean = (AlarmBeans.ArrayAlarmBean) getIntent().getSerializableExtra(EXTRA_ALARM_BEAN);
            // A repeating alarm needs only its time of day, so its start date is reset to today's
            // yyyy-MM-dd. This keeps the date-based calendar and the one-time picker anchored at
            // today if the user switches to one-time.
            if (mAlarmBean.getIsLoop().equals("1")) {
                mAlarmBean.setStartDate(DateUtil.getFormatDateStr(new SimpleDateFormat("yyyy-MM-dd")));
            }
        } else {
            /**
             * 添加的闹钟设置
             */
            mAlarmBean = new AlarmBeans.ArrayAlarmBean();
            // Defaults for a new alarm: volume "50", one-time ("0" for isLoop and loopCycle),
            // today's date, the current HH:mm, status "1", and the default ring id and name.
            mAlarmBean.setAlarmName(getString(R.string.device_alarm_defaul_name));
            mAlarmBean.setVolume("50");
            mAlarmBean.setStartDate(DateUtil.getFormatDateStr(new SimpleDateFormat("yyyy-MM-dd")));
            mAlarmBean.setIsLoop("0");
            mAlarmBean.setLoopCycle("0");
            mAlarmBean.setResourceId(DEFAULT_RESOURCE_ID);
            mAlarmBean.setResourceName(getString(R.string.device_alarm_default));
            mAlarmBean.setMac(mac);
            mAlarmBean.setStatus("1");
            mAlarmBean.setAlarmTime(DateUtil.getFormatDateStr(new SimpleDateFormat("HH:mm")));
        }

    }

    private void initView() {
        // These are fetched before any picker is built, because initAlarmDate creates a picker
        // that indexes these lists.
        mHours = mPresenter.getHours();
        mMins = mPresenter.getMins();

        mLlDateTimeView = findViewById(R.id.view_date_time);
        mBtnDeleteAlarm = findViewById(R.id.btn_delete_alarm);
        mTvAlarmVolume = findViewById(R.id.tv_alarm_volume);
        mLlAlarmRepeat = findViewById(R.id.ll_alarm_repeat);
        mLlAlarmTime = findViewById(R.id.ll_alarm_time);
        mLlAlarmTag = findViewById(R.id.ll_alarm_tag);
        mLlAlarmRings = findViewById(R.id.ll_alarm_ring);
        mSeekBarAlarmVolume = findViewById(R.id.seekBar_alarm_volume);

        // initAlarmRepeat runs before initAlarmDate, so mAlarmRepeatIndex and the custom-day label
        // are set before the picker is chosen.
        initDelteButton();
        initTitle();
        //初始化标签
        initAlarmName();
        //初始化闹钟资源
        initAlarmResource();
        //初始化闹钟重复模式
        initAlarmRepeat();
        //初始化闹钟时间
        initAlarmDate();
        //初始化闹钟音量
        initAlarmVolume();

        refreshAlarmTime();

        setRightButtonResource(R.drawable.device_ic_save, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores a second tap that arrives too quickly, so the same add or edit request
                // is not sent twice.
                if (ButtonUtils.isFastDoubleClick(view.getId())) return;

                // The picker is embedded rather than shown as a dialog and has no confirm step.
                // returnData pushes the current wheel positions through onOptionsSelect, so the
                // bean holds exactly what is displayed before it is checked and sent.
                pvCustomOptions.returnData();

                // Only one-time alarms are compared with the present moment; repeating alarms
                // recur, so a past time today is still valid for them.
                if (mAlarmRepeatIndex == INDEX_REPEAT_ONCE) {
                    Calendar alarmCalendar = mPresenter.getCalendarByDateAndTime(mAlarmBean);
                    if (alarmCalendar.before(Calendar.getInstance())) {
                        showToast("只能设置未来时间的闹钟");
                        return;
                    }
                }

                // The progress dialog is closed by whichever add or edit success or failure
                // callback the presenter invokes.
                showProgressDialog();
                if (isEditAlarm) {
                    mPresenter.editAlarm(mAlarmBean);
                } else {
                    mPresenter.addAlarm(mAlarmBean);
                }
            }
        });
    }

    private void initAlarmVolume() {
        // The stored volume string is parsed as an int, so a non-numeric value throws
        // NumberFormatException here. This runs before setListener, so setting the progress does
        // not trigger the write-back listener.
        mSeekBarAlarmVolume.setProgress(Integer.parseInt(mAlarmBean.getVolume()));
        mTvAlarmVolume.setText(mAlarmBean.getVolume() + " %");
    }

    private void initAlarmDate() {
        // Repeating alarms get the time-only picker and one-time alarms get the date picker. For
        // custom loop cycles the label is left as initAlarmRepeat set it.
        if (isEditAlarm && mAlarmBean != null) {
            if (mAlarmBean.getIsLoop().equals("1")) {
                if (mAlarmBean.getLoopCycle().equals("1234567")) {
                    mLlAlarmRepeat.setSettingValues(REPEAT_TIEMS[INDEX_REPEAT_EVERY_DAY]);
                } else if (mAlarmBean.getLoopCycle().equals("12345")) {
                    mLlAlarmRepeat.setSettingValues(REPEAT_TIEMS[INDEX_REPEAT_WORK_DAY]);
                }
                showTimePickerView();
            } else {
                mLlAlarmRepeat.setSettingValues(REPEAT_TIEMS[INDEX_REPEAT_ONCE]);
                showDatePickerView();
            }
        } else {
            mLlAlarmRepeat.setSettingValues(REPEAT_TIEMS[INDEX_REPEAT_ONCE]);
            showDatePickerView();
        }
    }

    private void initDelteButton() {
        // Delete only makes sense for an alarm that already exists, so the button is hidden when
        // adding.
        mBtnDeleteAlarm.setVisibility(isEditAlarm ? View.VISIBLE : View.GONE);
    }

    private void initTitle() {
        if (isEditAlarm) {// 编辑闹钟
            setHeaderTitle(getString(R.string.device_alarm_edit));
        } else {
            setHeaderTitle(getString(R.string.device_alarm_add));
        }
    }

    private void initAlarmName() {
        if (mAlarmBean != null) {
            mLlAlarmTag.setSettingValues(mAlarmBean.getAlarmName());
        }
    }

    /**
     * Maps the bean to a repeat mode: "1234567" is every day and "12345" is weekdays. Any other
     * repeating cycle, such as "135", counts as custom and is labelled through
     * AlarmBeans.getLoopCycleWeeks. Non-repeating alarms and new alarms are one-time.
     */
    private void initAlarmRepeat() {
        if (isEditAlarm && mAlarmBean != null) {
            if (mAlarmBean.getIsLoop().equals("1")) {
                if (mAlarmBean.getLoopCycle().equals("1234567")) {
                    mLlAlarmRepeat.setSettingValues(REPEAT_TIEMS[INDEX_REPEAT_EVERY_DAY]);
                    mAlarmRepeatIndex = INDEX_REPEAT_EVERY_DAY;
                } else if (mAlarmBean.getLoopCycle().equals("12345")) {
                    mLlAlarmRepeat.setSettingValues(REPEAT_TIEMS[INDEX_REPEAT_WORK_DAY]);
                    mAlarmRepeatIndex = INDEX_REPEAT_WORK_DAY;
                } else {
                    mLlAlarmRepeat.setSettingValues(AlarmBeans.getLoopCycleWeeks(mAlarmBean.getLoopCycle()));
                    mAlarmRepeatIndex = INDEX_REPEAT_EVERY_CUSTOME;
                }
            } else {
                mLlAlarmRepeat.setSettingValues(REPEAT_TIEMS[INDEX_REPEAT_ONCE]);
                mAlarmRepeatIndex = INDEX_REPEAT_ONCE;
            }
        } else {
            mLlAlarmRepeat.setSettingValues(REPEAT_TIEMS[INDEX_REPEAT_ONCE]);
            mAlarmRepeatIndex = INDEX_REPEAT_ONCE;
        }
    }

    private void initAlarmResource() {
        if (mAlarmBean != null) {
            // Only the name is displayed; the resource id stays in the bean and is what gets
            // saved.
            mLlAlarmRings.setSettingValues(mAlarmBean.getResourceName());
        }
    }

    private void setListener() {
        mLlAlarmRepeat.setOnClickListener(this);
        mLlAlarmTag.setOnClickListener(this);
        mLlAlarmRings.setOnClickListener(this);
        mBtnDeleteAlarm.setOnClickListener(this);
        // Every progress change writes the volume back as a string right away, so a save does not
        // depend on the user lifting their finger.
        mSeekBarAlarmVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                Logger.i(TAG, "progress=" + i);
                mTvAlarmVolume.setText(i + " %");
                mAlarmBean.setVolume(String.valueOf(i));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_alarm_repeat:// 闹钟重复模式
                showAlarmRepeatDialog();
                break;
            case R.id.ll_alarm_tag:// 闹钟标签
                showAlarmTagDialog();
                break;
            case R.id.ll_alarm_ring:
                // Passes the current resource id to the ring list; the chosen ring comes back
                // through onActivityResult.
                RingListActivity.startActivity(this, mAlarmBean.getResourceId());
                break;
            case R.id.btn_delete_alarm:
                // Deletes immediately, without a confirmation step; a delete callback closes the
                // progress dialog.
                showProgressDialog();
                mPresenter.delAlarm(mAlarmBean);
                break;
            default:
                break;
        }
    }

    /**
     * Holds the repeat dialog so the item-click listener can dismiss it when Custom is picked.
     * Inside the button listeners, the parameter also named dialog shadows this field.
     */
    CustomDialog dialog = null;

    private void showAlarmRepeatDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        View view = LinearLayout.inflate(this, R.layout.dialog_alarm_repeat, null);
        RecyclerView recyclerView = view.findViewById(R.id.recylcerview_alarm_repeat);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        final SingleChoiceAdapter adapter = new SingleChoiceAdapter();
        recyclerView.setAdapter(adapter);
        adapter.refreshItems(Arrays.asList(REPEAT_TIEMS));
        // The one-element array lets the anonymous listener record a pick that is committed to
        // mAlarmRepeatIndex only on OK; Cancel leaves the mode unchanged.
        final int[] selected = {mAlarmRepeatIndex};

        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Picking Custom opens the weekday dialog right away and closes this dialog,
                // bypassing its OK button.
                if (pos == INDEX_REPEAT_EVERY_CUSTOME) {//自定义
                    showAlarmRepeatCustomeDialog();
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                } else {
                    adapter.setSelectedItem(pos);
                    selected[0] = pos;
                }
            }
        });

        builder.setTitle(getString(R.string.device_alarm_repeat));
        builder.setContentView(view);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Commits the pending choice. Once sets isLoop and loopCycle to "0" and rebuilds
                // the date picker. Weekdays and every day set isLoop to "1" and loopCycle to
                // "12345" or "1234567", and switch to the time-only picker.
                mAlarmRepeatIndex = selected[0];
                if (mAlarmRepeatIndex == INDEX_REPEAT_EVERY_CUSTOME) {//自定义
                    showAlarmRepeatCustomeDialog();
                } else {
                    switch (mAlarmRepeatIndex) {
                        case INDEX_REPEAT_ONCE://只响一次
                            mAlarmBean.setIsLoop("0");
                            mAlarmBean.setLoopCycle("0");//闹钟只响一次，LoopCycle无实际意义，默认为0
                            showDatePickerView();
                            break;
                        case INDEX_REPEAT_WORK_DAY://周一到周五
                            mAlarmBean.setIsLoop("1");
                            mAlarmBean.setLoopCycle("12345");
                            showTimePickerView();
                            break;
                        case INDEX_REPEAT_EVERY_DAY://每天
                            mAlarmBean.setIsLoop("1");
                            mAlarmBean.setLoopCycle("1234567");
                            showTimePickerView();
                            break;
                    }
                    mLlAlarmRepeat.setSettingValues(REPEAT_TIEMS[mAlarmRepeatIndex]);
                    // Runs after the picker swap, so the new picker's wheel positions are written
                    // into the bean and the time row is refreshed for the new mode.
                    pvCustomOptions.returnData();
                }
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Highlights the current mode before the dialog appears.
        adapter.setSelectedItem(mAlarmRepeatIndex);
        dialog = builder.create();
        dialog.show();
    }

    private void showAlarmRepeatCustomeDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        View view = LinearLayout.inflate(this, R.layout.dialog_alarm_repeat, null);
        RecyclerView recyclerView = view.findViewById(R.id.recylcerview_alarm_repeat);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        final MultiChoiceAdapter adapter = new MultiChoiceAdapter();
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        adapter.refreshItems(ALL_WEEKS);

        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                adapter.setOnChecked(view, pos);
            }
        });

        builder.setTitle(getString(R.string.device_alarm_repeat));
        builder.setContentView(view);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // An empty selection falls back to one-time, storing "" as loopCycle rather than
                // "0". Any checked days make the alarm repeat on exactly those day ids.
                String loopCycle = adapter.getCheckedLoopCycle();
                if ("".equals(loopCycle)) {
                    showDatePickerView();
                    mAlarmBean.setIsLoop("0");
                    mAlarmBean.setLoopCycle(loopCycle);
                    mLlAlarmRepeat.setSettingValues(REPEAT_TIEMS[INDEX_REPEAT_ONCE]);
                    mAlarmRepeatIndex = INDEX_REPEAT_ONCE;
                    // showDatePickerView ran before isLoop changed, so this call re-runs
                    // onOptionsSelect to refresh the time row with the new mode.
                    pvCustomOptions.returnData();
                } else {
                    showTimePickerView();
                    mAlarmBean.setIsLoop("1");
                    mAlarmBean.setLoopCycle(loopCycle);
                    mLlAlarmRepeat.setSettingValues(AlarmBeans.getLoopCycleWeeks(mAlarmBean.getLoopCycle()));
                    mAlarmRepeatIndex = INDEX_REPEAT_EVERY_CUSTOME;
                    pvCustomOptions.returnData();
                }
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Passes the current loopCycle to the adapter before the dialog is shown.
        adapter.setCheckList(mAlarmBean.getLoopCycle());
        builder.create().show();
    }

    /**
     * Converts a yyyy-MM-dd string into the yyyy年MM月dd日 display form. If parsing fails, the stack
     * trace is printed and an empty string is returned, so the time row then shows only the time.
     */
    private String getDate(String dataStr) {
        DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
        DateFormat df2 = new SimpleDateFormat("yyyy年MM月dd日");
        Date date;
        String result = "";
        try {
            date = df1.parse(dataStr);
            result = df2.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }

    private void showTimePickerView() {
        // Builds the two-wheel picker for repeating alarms. The hour and minute wheels are cyclic,
        // and both start at the time the presenter derives from the bean.
        Calendar calendar = mPresenter.getCaclendarByTime(mAlarmBean);

        //条件选择器
        pvCustomOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if (options1 != -1 && option2 != -1) {
                    // A wheel reporting -1 has no selection, so the stored time is kept. Otherwise
                    // the entries are joined as "HH:mm" from the two lists.
                    mAlarmBean.setAlarmTime(mHours.get(options1) + ":" + mMins.get(option2));
                }
                // Repeating alarms always carry today's date, which matches the reset done in
                // initAlarmBean.
                mAlarmBean.setStartDate(DateUtil.getFormatDateStr(new SimpleDateFormat("yyyy-MM-dd")));

                refreshAlarmTime();
            }
        }, new WheelOptions.OnItemSelectChanged() {
            @Override
            public void onItemChanged() {
                // Every wheel scroll calls returnData, so the bean and the time row follow the
                // wheels live instead of waiting for a confirm button.
                pvCustomOptions.returnData();
            }
        })
                .setLayoutRes(R.layout.view_alarm_date_pick, new CustomListener() {
                    @Override
                    public void customLayout(View v) {

                    }
                })
                .isDialog(false)
                .setOutSideCancelable(false)
                .setBackgroundId(0)
                .setContentTextSize(20)
                .setTextColorOut(Color.parseColor("#999999"))
                .setDecorView(mLlDateTimeView)
                .setCyclic(true, true, false)
                .build();

        pvCustomOptions.setNPicker(mHours, mMins, null);
        pvCustomOptions.setSelectOptions(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        pvCustomOptions.setKeyBackCancelable(false);
        // Both pickers share this container, so the previous picker's views are removed before the
        // new one is shown.
        mLlDateTimeView.removeAllViews();
        pvCustomOptions.show(mLlDateTimeView, false);
    }

    private void refreshAlarmTime() {
        // Repeating alarms show only the time. One-time alarms prefix it with the formatted start
        // date.
        if (mAlarmBean.getIsLoop().equals("1")) {
            mLlAlarmTime.setSettingValues(mAlarmBean.getAlarmTime());
        } else {
            mLlAlarmTime.setSettingValues(getDate(mAlarmBean.getStartDate()) + " " + mAlarmBean.getAlarmTime());
        }
    }

    private void showDatePickerView() {
        // Builds the day, hour and minute picker for one-time alarms. The day wheel is not cyclic,
        // while the hour and minute wheels wrap.
        Calendar start = mPresenter.getCalendarByDateAndTime(mAlarmBean);

        //条件选择器
        pvCustomOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if (options1 != -1) {
                    // The selected day position maps through mWeeks to that entry's date, which
                    // becomes the start date.
                    mAlarmBean.setStartDate(mWeeks.get(options1).getDate());
                }
                if (option2 != -1 && options3 != -1) {
                    mAlarmBean.setAlarmTime(mHours.get(option2) + ":" + mMins.get(options3));
                }

                refreshAlarmTime();
            }
        }, new WheelOptions.OnItemSelectChanged() {
            @Override
            public void onItemChanged() {
                pvCustomOptions.returnData();
            }
        })
                .setLayoutRes(R.layout.view_alarm_date_pick, new CustomListener() {
                    @Override
                    public void customLayout(View v) {

                    }
                })
                .isDialog(false)
                .setOutSideCancelable(false)
                .setBackgroundId(0)
                .setContentTextSize(20)
                .setTextColorOut(Color.parseColor("#999999"))
                .setDecorView(mLlDateTimeView)
                .setSmallFont(true, false, false)
                .setCyclic(false, true, true)
                .build();

        Calendar now = Calendar.getInstance();
        // Copying the alarm's time of day onto now leaves only a difference in whole days between
        // the two calendars.
        now.set(Calendar.HOUR_OF_DAY, start.get(Calendar.HOUR_OF_DAY));
        now.set(Calendar.MINUTE, start.get(Calendar.MINUTE));
        now.set(Calendar.SECOND, start.get(Calendar.SECOND));
        now.set(Calendar.MILLISECOND, start.get(Calendar.MILLISECOND));

        // One day is 86,400,000 ms, and integer division truncates. An alarm two days ahead gives
        // 172,800,000 / 86,400,000 = 2.
        int dayDistance = (int) ((start.getTimeInMillis() - now.getTimeInMillis()) / (1000 * 60 * 60 * 24));
        int weekOption;
        // A positive distance is used as the day-wheel index, for example 2 for two days ahead. A
        // distance of zero or less becomes one less than the distance, for example -1 for today.
        if (dayDistance > 0) {
            weekOption = dayDistance;
        } else {
            weekOption = dayDistance - 1;
        }

        // The presenter builds the day entries from the same distance, and their labels feed the
        // first wheel.
        mWeeks = mPresenter.getWeeks(dayDistance);

        List<String> weeks = new ArrayList<>();
        for (AlarmSettingPresenter.Week week : mWeeks) {
            weeks.add(week.getWeek());
        }

        pvCustomOptions.setNPicker(weeks, mHours, mMins);
        pvCustomOptions.setSelectOptions(weekOption, start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE));
        pvCustomOptions.setKeyBackCancelable(false);
        mLlDateTimeView.removeAllViews();
        pvCustomOptions.show(mLlDateTimeView, false);

        // The time row is updated from the bean immediately, without waiting for a wheel event.
        refreshAlarmTime();
    }

    private void showAlarmTagDialog() {
        final CustomDialog.Builder builder = new CustomDialog.Builder(this);
        final View view = LinearLayout.inflate(this, R.layout.dialog_alarm_name, null);
        final EditText editText = view.findViewById(R.id.et_alarm_name);
        // Pre-fills the current tag and places the cursor at its end.
        editText.setText(mLlAlarmTag.getSettingValues());
        editText.setSelection(mLlAlarmTag.getSettingValues().length());

        limitTagInput(editText);

        builder.setTitle(getString(R.string.device_alarm_tag));
        builder.setContentView(view);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                editText.getText().toString();
                // Stores the edited name and mirrors it on the tag row; it is saved only when the
                // alarm itself is saved.
                mAlarmBean.setAlarmName(editText.getText().toString());
                mLlAlarmTag.setSettingValues(mAlarmBean.getAlarmName());
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    private void limitTagInput(EditText editText) {
        // Three filters apply in order: a maximum of 8 characters, the emoji-range pattern, and
        // the punctuation set. When a filter returns "", the inserted text is dropped and a toast
        // explains why; when it returns null, the text is accepted.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                       int dstart, int dend) {
                Pattern emoji = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
                Matcher emojiMatcher = emoji.matcher(source);
                if (emojiMatcher.find()) {
                    showToast("不能输入表情");
                    return "";
                }
                return null;
            }
        }, new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                       int dstart, int dend) {
                // The class mixes ASCII and full-width punctuation. Because the filter sees only
                // the newly inserted text, a pasted string containing any one of these characters
                // is rejected as a whole.
                String speChat = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
                Pattern pattern = Pattern.compile(speChat);
                Matcher matcher = pattern.matcher(source.toString());
                if (matcher.find()) {
                    showToast("不能输入特殊字符");
                    return "";
                }
                return null;
            }
        }});
    }

    @Override
    public void deleteAlarmSuccess(String msg) {
        closeProgressDialog();
        showToast(msg);
        // RESULT_OK tells the opener that the alarm list changed; the screen then closes.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void deleteAlarmFailed(String msg) {
        // On failure the screen stays open with mAlarmBean intact, so the user can retry.
        closeProgressDialog();
        showToast(msg);
    }

    @Override
    public void addAlarmSuccess(String msg) {
        closeProgressDialog();
        showToast(msg);
        // A successful add returns RESULT_OK and closes, the same way a delete does.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void addAlarmFailed(String msg) {
        closeProgressDialog();
        showToast(msg);
    }

    @Override
    public void editAlarmSucccess(String msg) {
        closeProgressDialog();
        showToast(msg);
        // A successful edit also returns RESULT_OK and closes.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void editAlarmFailed(String msg) {
        closeProgressDialog();
        showToast(msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reads the chosen ring from the "resource" extra, then updates the saved resource id and
        // the displayed ring name.
        if (requestCode == REQUEST_CODE_SET_SOURCE_ID && resultCode == RESULT_OK) {
            RingBeans.ArrayResourceBean resourceBean = (RingBeans.ArrayResourceBean) data.getSerializableExtra("resource");
            mAlarmBean.setResourceId(resourceBean.getId());
            mLlAlarmRings.setSettingValues(resourceBean.getResourceName());
        }

    }
}
