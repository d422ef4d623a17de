/*
 * Shows one skill's details and lets the user subscribe to it, unsubscribe from it, or change its
 * reminder time and weekdays, then redraws the labels from what the presenter reports back.
 * onCreate reads the ChildSkill extra, builds the views and the hour/minute picker, fills in the
 * texts, and then attaches listeners. User actions go through BaseSkillPresenter, which answers
 * through the ISkillBaseView callbacks near the end of the class. Clicks edit a clone of
 * mChildSkill, and mChildSkill itself is only replaced in subscriptionSuccess. When the server
 * asks for a forced subscription, the last clicked view is clicked again while flag is "true".
 */
package com.sysalio.mobile.skill.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.BaseActivity;
import com.sysalio.mobile.common.utils.DateUtil;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.widget.CustomDialog;
import com.sysalio.mobile.device.activity.AlarmListActivity;
import com.sysalio.mobile.device.util.DeviceListManager;
import com.sysalio.mobile.skill.bean.ChildSkill;
import com.sysalio.mobile.skill.bean.SkillListBean;
import com.sysalio.mobile.skill.presenter.BaseSkillPresenter;
import com.sysalio.mobile.skill.view.ISkillBaseView;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SkillIntroActivity extends BaseActivity implements ISkillBaseView {


    private static final String EXTRA_SKILL_BEAN="extra_skill_bean";
    private static final String EXTRA_SHOW_TIME_PICK="extra_show_time_pick";

    private static final String TAG="sysalio";
    private View mViewDivider;
    private TextView mTvMofifyTime;
    private SimpleDraweeView mImgViewSkillIcon;
    private TextView mTvSkillName;
    private TextView mTvSkillRole;
    private TextView mTvSkillPlayDec;
    private TextView mTvSkillIntro;
    private TextView mTvSkillSubStatus;
    private TextView mTvSkillNextNotice;
    private TimePickerView timePickerView;
    private ChildSkill mChildSkill;
    private BaseSkillPresenter presenter;
    private Button mBtnDialogSub;
    /**
     * Read from the extra in onCreate; when true, initData opens the picker in subscribe mode as
     * soon as the screen is filled.
     */
    private Boolean isShowTimePick;
    /**
     * Read in onTimeSelect to choose between modifySubTime and subscriptionService; the status
     * click sets it false and the notice click sets it true.
     */
    private boolean isModifyTime;
    /**
     * Built by the picker's confirm button from the tags of the checked boxes, just before the
     * picker returns its time, and read in onTimeSelect.
     */
    private StringBuffer weekSelectedSb;
    private TextView txt_header_title;
    private NestedScrollView scrollView;

    //没订阅之前的点击事件
    private View mLastClickView;
    //强制订阅标示
    private String flag="false";

    public static void startActivity(Context context,ChildSkill childSkill){
        Intent intent=new Intent(context,SkillIntroActivity.class);
        intent.putExtra(EXTRA_SKILL_BEAN,childSkill);
        context.startActivity(intent);
    }
    /**
     * The only starter that sets EXTRA_SHOW_TIME_PICK; the other two leave it to default to false
     * in onCreate.
     */
    public static void startActivity(Context context,ChildSkill childSkill,boolean showTimePick){
        Intent intent=new Intent(context,SkillIntroActivity.class);
        intent.putExtra(EXTRA_SKILL_BEAN,childSkill);
        intent.putExtra(EXTRA_SHOW_TIME_PICK,showTimePick);
        context.startActivity(intent);
    }
    /**
     * Starts from a Fragment, so the result is delivered back to that fragment under requestCode.
     */
    public static void startActivityForResult(Fragment context,ChildSkill childSkill,int requestCode){
        Intent intent=new Intent(context.getContext(),SkillIntroActivity.class);
        intent.putExtra(EXTRA_SKILL_BEAN,childSkill);
        context.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skill_intro);
        // The order below matters: initView builds the picker from mChildSkill, initData may call
        // showTimePickDialog, which needs that picker, and setListener needs every view to be
        // found first.
        presenter=new BaseSkillPresenter(this);
        mChildSkill=(ChildSkill)getIntent().getSerializableExtra(EXTRA_SKILL_BEAN);
        isShowTimePick=getIntent().getBooleanExtra(EXTRA_SHOW_TIME_PICK,false);
        initView();
        initData();
        setListener();
    }

    private void initView() {
        if (mChildSkill!=null){

        }
       mImgViewSkillIcon=(SimpleDraweeView)findViewById(R.id.imgView_icon);
        mTvSkillName=(TextView)findViewById(R.id.tv_skill_name);
        mTvSkillRole=(TextView)findViewById(R.id.tv_skill_role);
        mTvSkillPlayDec=(TextView)findViewById(R.id.tv_play_dec);
        mTvSkillIntro=(TextView)findViewById(R.id.tv_intro);
        mTvSkillSubStatus=(TextView)findViewById(R.id.tv_skill_status);
        mTvSkillNextNotice=(TextView)findViewById(R.id.tv_next_notice);
        mViewDivider=(View)findViewById(R.id.view_divider);
        scrollView=(NestedScrollView)findViewById(R.id.scrollView);
        txt_header_title=(TextView)findViewById(R.id.txt_header_title);
        // Builds the picker here so that timePickerView exists before initData or any click can
        // show it.
        initTimePicker(mChildSkill.getWeek());
    }
    //初始化时间控件

    /**
     *
     * @param loopWeek 每周重复
     */
    private void initTimePicker(final String loopWeek) {

        // The picker opens at the saved reminder time when the skill is subscribed (substate "0"),
        // and at 20:00 otherwise.
        Calendar calendar=Calendar.getInstance();
        if (mChildSkill.getSubStates().equals("0")){
            java.util.Date date= DateUtil.getDate(mChildSkill.getRemindTime(),new SimpleDateFormat("HH:mm"));
            calendar.set(Calendar.HOUR_OF_DAY,date.getHours());
            calendar.set(Calendar.MINUTE,date.getMinutes());
        }else {
            calendar.set(Calendar.HOUR_OF_DAY,20);
            calendar.set(Calendar.MINUTE,0);
        }

        //时间选择的范围
        Calendar startDate=Calendar.getInstance();
        // The range runs from 1 January of last year to today's date next year; only hour and
        // minute wheels are shown, so the range only limits the hidden date part.
        startDate.set(startDate.get(Calendar.YEAR)-1,0,1);
        Calendar endDate=Calendar.getInstance();
        endDate.set(Calendar.YEAR,endDate.get(Calendar.YEAR)+1);

        timePickerView=new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(java.util.Date date, View v) {
                // The selected value is reduced to "HH:mm", for example 07:30.
                String time= DateUtil.getFormatDateStr(date,new SimpleDateFormat("HH:mm"));
                try {
                    // Works on a clone so mChildSkill keeps its old values until the server
                    // confirms and subscriptionSuccess stores the returned skill.
                    ChildSkill childSkill=(ChildSkill)mChildSkill.clone();
                    // weekSelectedSb was filled by the confirm button just before the picker
                    // returned data, so it holds the chosen weekdays.
                    childSkill.setWeek(weekSelectedSb.toString());
                    childSkill.setRemindTime(time);
                    if (isModifyTime){
                        //修改时间请求
                        presenter.modifySubTime(childSkill);
                    }else {
                        //订阅
                        childSkill.setSubStates("0");
                        presenter.subscriptionService(childSkill,0,flag);
                    }
                    showProgressDialog();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onTimeComfirm(java.util.Date date, View v) {
            }
        }).setLayoutRes(R.layout.view_sub_time_picker, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvLoopWeek=(TextView) v.findViewById(R.id.tv_loop_week);
                final List<CheckBox> checkBoxList=new ArrayList<>();
                // Sunday's box is found first but added to the list last, so list index i stands
                // for weekday digit i+1, from 1 to 7.
                CheckBox cb_week7=(CheckBox)v.findViewById(R.id.checkbox7);
                CheckBox cb_week1=(CheckBox)v.findViewById(R.id.checkbox1);
                CheckBox cb_week2=(CheckBox)v.findViewById(R.id.checkbox2);
                CheckBox cb_week3=(CheckBox)v.findViewById(R.id.checkbox3);
                CheckBox cb_week4=(CheckBox)v.findViewById(R.id.checkbox4);
                CheckBox cb_week5=(CheckBox)v.findViewById(R.id.checkbox5);
                CheckBox cb_week6=(CheckBox)v.findViewById(R.id.checkbox6);
                checkBoxList.add(cb_week1);
                checkBoxList.add(cb_week2);
                checkBoxList.add(cb_week3);
                checkBoxList.add(cb_week4);
                checkBoxList.add(cb_week5);
                checkBoxList.add(cb_week6);
                checkBoxList.add(cb_week7);
                for (CheckBox checkbox:checkBoxList){
                        // On every change the whole list is scanned again and the weekday label is
                        // rebuilt from all checked tags, so the label never depends on which box
                        // changed.
                        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                StringBuffer stringBuffer=new StringBuffer();
                                for (CheckBox checkbox:checkBoxList){
                                    if (checkbox.isChecked()){
                                        stringBuffer.append(checkbox.getTag().toString());
                                    }
                                }
                                tvLoopWeek.setText(getWeeks(stringBuffer.toString()));
                            }
                        });
                }
                Logger.i(TAG,"loopweek="+loopWeek);
                //判断是否首次订阅
                if (mChildSkill.getSubStates().equals("1")||loopWeek.equals("")) {
                    for (CheckBox box :checkBoxList){
                        box.setChecked(true);
                    }
                }else {
                    for (int i=0;i<checkBoxList.size();i++){
                        // Checks whether the saved string contains the digit; for example, with
                        // "135" the boxes at indices 0, 2 and 4 are checked and the others
                        // cleared.
                        if (loopWeek.contains(String.valueOf(i+1))){
                            checkBoxList.get(i).setChecked(true);
                        }
                        else {
                            checkBoxList.get(i).setChecked(false);
                        }
                    }
                }


                TextView tvClose=(TextView)v.findViewById(R.id.tv_close);
                tvClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (timePickerView!=null){
                            timePickerView.dismiss();
                        }
                    }
                });
                // These two views only exist inside the picker layout, so they stay null until
                // this callback has run; showTimePickDialog checks them for null.
                mTvMofifyTime=(TextView)v.findViewById(R.id.tv_modify_time_tip);
                mBtnDialogSub=(Button)v.findViewById(R.id.confirm_btn);
                mBtnDialogSub.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //重选星期
                        weekSelectedSb=new StringBuffer();
                        for (CheckBox checkbox:checkBoxList){
                            if (checkbox.isChecked()){
                                weekSelectedSb.append(checkbox.getTag().toString());
                            }
                        }
                        // With no weekday checked the picker stays open and nothing is sent.
                        if (weekSelectedSb!=null&& "".equals(weekSelectedSb.toString())){
                            showToast("请至少选择一个");
                        }else {
                            // Asks the picker to hand over its current time, which leads into
                            // onTimeSelect with the weekdays collected above.
                            timePickerView.returnData(true);
                            // Remembered so a forced-subscription prompt can replay this confirm.
                            mLastClickView=v;
                        }

                    }
                });
            }
        }).setType(new boolean[]{false, false, false, true, true, false})
                .isCyclic(new boolean[]{false, false, false, true, true, false})// 是否循环滚动
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)//滚轮文字大小
                .setDate(calendar)
                .setRangDate(startDate,endDate)
                .setDecorView(null)
                .isDialog(true)
                .build();

    }

    //事件监听

    private void setListener() {
        mTvSkillSubStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    //订阅点击事件
                    mLastClickView=v;
                    isModifyTime=false;
                    // Edits a clone so the shown skill is not changed before the server answers.
                    ChildSkill childSkill=(ChildSkill)mChildSkill.clone();
                    String type=childSkill.getSubType();
                    final String sinceCode=childSkill.getSinceCode();
                    // Sub type "0" is a system service: it can never be unsubscribed here, and
                    // initData always shows it as subscribed or enabled.
                    if (type.equals("0")){
                        showToast("系统服务，不可取消订阅");
                    }else {
                        // Substate "0" means subscribed, so this click asks for confirmation to
                        // unsubscribe; any other state starts a subscription.
                        if (childSkill.getSubStates().equals("0")) {
                            showDisSubDialog(childSkill);
                        } else {
                            childSkill.setSubStates("0");
                            //调用订阅接口，上传相应的childSkill
                            if (sinceCode.equals("AL_EVERYDAY_SUB_SERVICE")) {
                                //必须设置一个时间
                                showTimePickDialog(false);

                            } else {
                                presenter.subscriptionService(childSkill, 0,flag);
                                showProgressDialog();
                            }
                        }
                    }
                } catch (CloneNotSupportedException e) {
                    Logger.i(TAG,"CloneNotSupportedException..");
                    e.printStackTrace();
                }
            }
        });

        mTvSkillNextNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击，更改订阅提醒时间
                isModifyTime=true;
                final String sinceCode=mChildSkill.getSinceCode();
                if (sinceCode.equals("AL_ALARM")) {
                    //跳转到闹钟
                    AlarmListActivity.startActivity(SkillIntroActivity.this, DeviceListManager.getInstance().getMainDeviceSn());

                } else if (sinceCode.equals("AL_EVERYDAY_SUB_SERVICE")) {
                    //直接弹出时间选择器，时间选择器，
                    showTimePickDialog(true);
                }
            }
        });

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The header title appears once the scroll passes the vertical middle of the name
                // view; for example, with the name at y=300 and 60 high, it appears from scrollY
                // 331.
                if (scrollY>mTvSkillName.getY()+mTvSkillName.getHeight()/2){
                    setTitle(mChildSkill.getSkillName());
                }else {
                    txt_header_title.setVisibility(View.GONE);
                }

            }
        });
    }

    private void setTitle(String skillName) {
        txt_header_title.setText(skillName);
        txt_header_title.setVisibility(View.VISIBLE);
    }


    //初始化数据
    private void initData() {
        // Every branch below sets both the status label and the notice line. The notice is only
        // shown for alarms and for subscribed daily services.
        if (mChildSkill!=null){
            mImgViewSkillIcon.setImageURI(mChildSkill.getSkillIcon());
            mTvSkillName.setText(mChildSkill.getSkillName());
            mTvSkillRole.setText(mChildSkill.getRoleName());
            final String sinceCode=mChildSkill.getSinceCode();
            if (sinceCode.equals("AL_ALARM")){
                refreshSubButton("已启用");
                refreshNoticeButton("我的闹钟");
            }else if (sinceCode.equals("AL_EVERYDAY_SUB_SERVICE")){
                // A system service (sub type "0") is shown as subscribed even when its substate is
                // not "0".
                if (mChildSkill.getSubType().equals("0")||mChildSkill.getSubStates().equals("0")){
                    refreshSubButton(getString(R.string.subscribed));
                    refreshNoticeButton("提醒 "+mChildSkill.getRemindTime()+" "+getWeeks(mChildSkill.getWeek()));
                }else {
                    refreshSubButton(getString(R.string.subscribe));
                    refreshNoticeButton("");
                }
            }else if (sinceCode.equals("AL_ONTIME_SERVICE")){
                if (mChildSkill.getSubType().equals("0")||mChildSkill.getSubStates().equals("0")){
                    refreshSubButton(getString(R.string.subscribed));
                    refreshNoticeButton("");
                }else {
                    refreshSubButton(getString(R.string.subscribe));
                    refreshNoticeButton("");
                }
            }else {
                if (mChildSkill.getSubType().equals("0")||mChildSkill.getSubStates().equals("0")){
                    refreshSubButton("已启用");
                    refreshNoticeButton("");
                }else {
                    refreshSubButton("启用");
                    refreshNoticeButton("");
                }
            }

            mTvSkillPlayDec.setText(mChildSkill.getPlayDec());
            mTvSkillIntro.setText(mChildSkill.getFunctionDesc());
            if (isShowTimePick){
                showTimePickDialog(false);
            }
        }

    }

    private void refreshSubButton(String title) {
        mTvSkillSubStatus.setText(title);
    }

    /**
     * Only exact strings get short names: "1234567" is every day, "12345" is workdays and "67" is
     * the weekend, so "76" goes to getLoopCycleWeeks. An empty string gives an empty label.
     */
    private String getWeeks(String loopCycle) {
        return loopCycle.equals("1234567")
                ? "每天":loopCycle.equals("12345")
                ?"工作日":loopCycle.equals("67")
                ?"周末":loopCycle.equals("")
                ?"":getLoopCycleWeeks(loopCycle);
    }
    public String getLoopCycleWeeks(String loopCycle) {
        // Each digit becomes its weekday name followed by a space; the trailing space is trimmed
        // and the inner spaces become 、 separators. For example, "135" gives "一 三 五 ", then
        // "周一、三、五".
        return "周"+loopCycle.replace("1", "一 ")
                .replace("2","二 ")
                .replace("3","三 ")
                .replace("4","四 ")
                .replace("5","五 ")
                .replace("6","六 ")
                .replace("7","日").trim().replace(" ","、");
    }

    private void refreshNoticeButton(String title) {
       // An empty title hides both the notice line and its divider, and any other title shows
       // both.
       if (!"".equals(title)){
           mTvSkillNextNotice.setText(title);
           mTvSkillNextNotice.setVisibility(View.VISIBLE);
           mViewDivider.setVisibility(View.VISIBLE);
       }else {
           mTvSkillNextNotice.setVisibility(View.GONE);
           mViewDivider.setVisibility(View.GONE);
       }
    }

    //弹出时间选择器
    private void showTimePickDialog(boolean isModifyTime){
        Logger.i(TAG,"showTimePickDialog "+mChildSkill.getRemindTime());
        // timePickerView is built in initView, so this check only matters if initView did not get
        // that far.
        if (timePickerView!=null){
            if (isModifyTime){
                if (mBtnDialogSub!=null){
                    mBtnDialogSub.setText("保存");
                }
                if (mTvMofifyTime!=null){
                    mTvMofifyTime.setVisibility(View.VISIBLE);
                }
            }else {
                if (mBtnDialogSub!=null){
                    mBtnDialogSub.setText("订阅");
                }
                if (mTvMofifyTime!=null){
                    mTvMofifyTime.setVisibility(View.GONE);
                }
            }

            timePickerView.show(false);
        }
    }


    @Override
    public void showLoading() {

    }

    @Override
    public void loadingSkillsSuccess(SkillListBean data) {

    }

    @Override
    public void loadingSkillsFailed(String errorMsg) {

    }


    @Override
    public void subscriptionSuccess(String message,ChildSkill childSkill,int position) {
        // Closes the progress dialog and the picker first, then stores the skill returned by the
        // server as the new state for later clicks.
        closeProgressDialog();
        //关掉alert
        if (timePickerView!=null){
            timePickerView.dismiss();
        }
        mChildSkill=childSkill;
        // The returned substate decides the wording: subscription services say subscribed or
        // unsubscribed, and all other services say enabled or closed.
        if (childSkill.getSubStates().equals("0")){
            if (childSkill.getSinceCode().equals("AL_EVERYDAY_SUB_SERVICE")||childSkill.getSinceCode().equals("AL_ONTIME_SERVICE")){
                refreshSubButton("已订阅");
                showToast("订阅成功");
                if (childSkill.getSinceCode().equals("AL_EVERYDAY_SUB_SERVICE")) {
                    // Only the daily service shows its reminder time and weekdays after
                    // subscribing.
                    refreshNoticeButton("提醒："+childSkill.getRemindTime()+" "+getWeeks(childSkill.getWeek()));
                }else {
                    refreshNoticeButton("");
                }
            }else {
                refreshSubButton("已启用");
                showToast("启用成功");
            }
        }else {
            if (childSkill.getSinceCode().equals("AL_EVERYDAY_SUB_SERVICE")||childSkill.getSinceCode().equals("AL_ONTIME_SERVICE")){
                refreshSubButton("订阅");
                showToast("已取消订阅");
            }else {
                refreshSubButton("启用");
                showToast("已关闭");
            }
            // After an unsubscribe or close, the notice line and divider are hidden for every
            // service type.
            refreshNoticeButton("");
        }
    }

    @Override
    public void subscriptionFailed(String errorMsg) {
        closeProgressDialog();
        showToast(errorMsg);
    }
    @Override
    public void modifyTimeSuccess(ChildSkill childSkill) {
        closeProgressDialog();
        if (timePickerView!=null){
            timePickerView.dismiss();
        }
        // Only the notice text is updated from the returned skill; the status label stays
        // unchanged.
        refreshNoticeButton("提醒："+childSkill.getRemindTime()+ " "+getWeeks(childSkill.getWeek()));
        showToast("修改时间成功");

    }

    @Override
    public void modifyTimeFailed(String errorMsg) {
        closeProgressDialog();
        showToast("修改时间失败（"+errorMsg+"）");
    }

    @Override
    public void showChangeNewSub(String message) {
        //后台提示强制订阅
        //显示弹框订阅
        closeProgressDialog();
        // The server's message is shown and the user decides whether to force the subscription.
        showForceSubDialog(message);
    }
    private void showForceSubDialog(String message) {
        CustomDialog.Builder builder=new CustomDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
                // The replayed click runs its listener while flag is "true", so a request sent
                // during that call carries the force marker. flag is set back to "false" right
                // after, so later clicks are not forced.
                flag="true";
                if (mLastClickView!=null){
                    mLastClickView.performClick();
                }
                flag="false";
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                 dialogInterface.dismiss();
            }
        });
        CustomDialog customDialog=builder.create();
        customDialog.show();
    }

    //弹出取消订阅提示框
    private void showDisSubDialog(final ChildSkill childSkill) {
        // The clone is marked unsubscribed before asking, so confirming sends substate "1";
        // cancelling drops the clone and leaves mChildSkill unchanged.
        childSkill.setSubStates("1");
        CustomDialog.Builder builder=new CustomDialog.Builder(this);
        builder.setMessage("您确定要取消订阅该服务吗？");
        // Captures flag now, because showForceSubDialog sets it back to "false" as soon as the
        // replayed click returns, which is before the user confirms here.
        final String force = flag;
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //取消订阅
                dialogInterface.cancel();
                presenter.subscriptionService(childSkill,0,force);
                showProgressDialog();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                 dialogInterface.dismiss();
            }
        });
        CustomDialog customDialog=builder.create();
        customDialog.show();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also lets the presenter release what it holds once the screen is gone.
        presenter.onDestroy();
    }
}
