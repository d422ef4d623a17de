/*
 * Loads a list of fill-in-the-blank templates for one model from the server, shows one selectable
 * row per template, and returns the chosen row's completed text to the caller. onCreate reads the
 * "habit" and "AudioSortBean" extras, binds the views, then initData requests the list; its
 * callback fills mlist and calls refreshItemView, which builds one ItemView per entry through
 * createExampleView and createView. In those rows each ${label} placeholder becomes a text field.
 * mlist and itemViews are kept in the same order, so a row index also indexes its data. Pressing
 * complete reads the checked row, joins its field values with "$", writes them into habitBean and
 * finishes with RESULT_OK.
 */
package com.sysalio.mobile.schedule.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.BaseActivity;
import com.sysalio.mobile.common.bean.UserBean;
import com.sysalio.mobile.common.net.SysalioHttpClient;
import com.sysalio.mobile.common.utils.DomainUrl;
import com.sysalio.mobile.common.utils.InputMethodUtils;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.utils.Util;
import com.sysalio.mobile.device.util.DeviceListManager;
import com.sysalio.mobile.im.util.TDevice;
import com.sysalio.mobile.schedule.bean.AudioBean;
import com.sysalio.mobile.schedule.bean.AudioSortBean;
import com.sysalio.mobile.schedule.bean.HabitBean;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Editable list
 */
public class EditableListActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Passed in by the caller; its context id and input text preselect and prefill a row, and it
     * is updated and sent back as the result.
     */
    private HabitBean habitBean;
    private AudioSortBean audioSortBean;
    /**
     * Template entries in server order; entry i backs row i in itemViews, which onClick relies on
     * when it reads mlist.get(i).
     */
    private List<AudioBean> mlist = new ArrayList<AudioBean>();
    private Button btn_complete;
    /**
     * Rows in the same order as mlist; the selection listeners uncheck all of them before checking
     * one.
     */
    private List<ItemView> itemViews = new ArrayList<ItemView>();
    private LinearLayout mViewContent;
    private View mViewError;
    private View mViewLoading;
    private View mViewData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_activity_editable_list);
        // Both this extra and "AudioSortBean" must be present, as their getters are called without
        // a null check.
        habitBean = (HabitBean) getIntent().getSerializableExtra("habit");
        initView();
        initData();
        setListener();
    }

    private void initView() {
        audioSortBean = (AudioSortBean) getIntent().getSerializableExtra(
                "AudioSortBean");
        setHeaderTitle(audioSortBean.getModelName());
        btn_complete = (Button) findViewById(R.id.btn_complete);
        mViewContent = (LinearLayout) findViewById(R.id.view_content);
        mViewData = findViewById(R.id.view_data);
        mViewError = findViewById(R.id.view_error);
        mViewLoading = findViewById(R.id.view_loading);

    }

    /**
     * showData, showError and showLoading each make exactly one of the three panels visible.
     */
    private void showData() {
        mViewData.setVisibility(View.VISIBLE);
        mViewError.setVisibility(View.GONE);
        mViewLoading.setVisibility(View.GONE);
    }

    private void showError() {
        mViewError.setVisibility(View.VISIBLE);
        mViewData.setVisibility(View.GONE);
        mViewLoading.setVisibility(View.GONE);
    }

    /**
     * Restarts the loading indicator each time it is shown; the other two states only hide its
     * panel.
     */
    public void showLoading() {
        mViewLoading.setVisibility(View.VISIBLE);
        AVLoadingIndicatorView avi = (AVLoadingIndicatorView) mViewLoading
                .findViewById(R.id.avi);
        avi.show();
        mViewData.setVisibility(View.GONE);
        mViewError.setVisibility(View.GONE);
    }

    /**
     * Called once from onCreate and again on each tap of the error panel, so the list and rows are
     * rebuilt from scratch every time.
     */
    private void initData() {
        showLoading();
        UserBean.getInstance().getUserId();
        DeviceListManager.getInstance().getMainDeviceSn();
        // The query carries the model id from the extra, the current user id and the main device
        // serial.
        String url = DomainUrl.GetDomainUrl(1) + "/sysalio-interface/userHabitCtx/queryModeContent.ajax?modelId=" + audioSortBean.getModelId() + "&userId=" + UserBean.getInstance().getUserId() + "&mac=" + DeviceListManager.getInstance().getMainDeviceSn();
        Logger.d("jing","name url="+url );
        SysalioHttpClient sysalioHttpClient = new SysalioHttpClient(url,
                new SysalioHttpClient.CallBack() {
                    @Override
                    public void onResponse(String response) {
                        Logger.d("jing", "response= " + response);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            // A missing or mistyped key anywhere in the body throws JSONException
                            // and ends in the error panel, not a partial list.
                            final boolean isSuccess = jsonObject.getBoolean("success");
                            if (isSuccess) {
                                // Cleared before parsing so a retry does not append to the list
                                // from an earlier load.
                                mlist.clear();
                                JSONObject json = jsonObject.getJSONObject("data");
                                JSONArray jsonArray = json.getJSONArray("list");
                                // Each item must have all seven fields; "introduction" becomes the
                                // example line and "name" the editable template.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    AudioBean listBean = new AudioBean();
                                    listBean.setName(object.getString("name"));
                                    listBean.setId(object.getString("id"));
                                    listBean.setDescrption(object.getString("introduction"));
                                    listBean.setIconUrl(object.getString("icon"));
                                    listBean.setPlayUrl(object.getString("audioUrl"));
                                    listBean.setCopyRight(object.getString("copyright"));
                                    listBean.setDuration(object.getString("duration"));
                                    mlist.add(listBean);
                                }
                                // Rows are built before the data panel is made visible.
                                refreshItemView(mlist);
                                showData();
                                closeProgressDialog();
                            } else {
                                closeProgressDialog();
                                showError();
                            }

                        } catch (JSONException e) {
                            closeProgressDialog();
                            showError();
                        }

                    }


                    @Override
                    public void onErrorResponse(String msg) {
                        // Server errors and no network both lead to the error panel, where a tap
                        // retries.
                        closeProgressDialog();
                        showError();
                    }
                    @Override
                    public void onNoNetwork(String msg) {
                        closeProgressDialog();
                        showError();
                    }
                }
        );
        sysalioHttpClient.start();
    }

    /**
     * Rebuilds every row from datas, discarding old rows so repeated loads do not stack.
     */
    private void refreshItemView(List<AudioBean> datas) {
        itemViews.clear();
        mViewContent.removeAllViews();
        for (int i = 0; i < datas.size(); i++) {
            ItemView itemView = new ItemView(this);
            // Only the row whose id equals the habit's saved context id is prechecked and gets the
            // saved text; every other row gets an empty string, so its fields start blank.
            String inputText = "";
            if (datas.get(i).getId()
                    .equals(habitBean.getContextId())) {
                itemView.getIv_check().setChecked(true);
                inputText = habitBean.getInputText();
            }
            createExampleView(itemView.getLay_example(),
                    datas.get(i).getDescrption());
            createView(itemView.getLay_content(), inputText, datas.get(i)
                    .getName(), i);
            // Tapping a row unchecks all rows and checks this one.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (ItemView itemview : itemViews) {
                        itemview.getIv_check().setChecked(false);
                    }
                    itemView.getIv_check().setChecked(true);
                }
            });
            itemViews.add(itemView);
            mViewContent.addView(itemView);
        }

    }

    /**
     * Lays out one template: the literal pieces become centred labels and each ${label} becomes a
     * text field with that label as its hint, prefilled from inputText. pos is the row's index in
     * itemViews.
     */
    private void createView(LinearLayout lay_content, String inputText,
                            String customStyle, int pos) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        LinearLayout.LayoutParams ep = new LinearLayout.LayoutParams((int) density * 65,
                LinearLayout.LayoutParams.MATCH_PARENT);
        String[] inputTexts = null;
        if (!Util.isEmpty(inputText)) {
            // Saved values are stored joined with "$" (see onClick), so splitting on "$" gives one
            // value per field in order.
            inputTexts = inputText.split("\\$");
        }
        String bodyPat = "\\$\\{([\\s\\S]*?)\\}";
        // The -1 limit keeps empty pieces, so parts always has one more entry than there are
        // placeholders. Example: "Wake at ${time} daily" gives parts ["Wake at ", " daily"] and
        // list ["time"]; "${a}${b}" gives parts ["", "", ""] and list ["a", "b"].
        String[] parts = customStyle.split(bodyPat, -1);
        String pattern = "\\$\\{([\\s\\S]*?)\\}";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(customStyle);
        List<String> list = new ArrayList<String>();
        // Collects placeholder labels in order by stripping the "${" and "}" around each match.
        while (m.find()) {
            list.add(m.group().replace("${", "").replace("}", ""));
        }

        lay_content.removeAllViews();
        // Interleaves piece i and field i; tracing "Wake at ${time} daily" adds label "Wake at ",
        // a field hinted "time", then label " daily", and no field on the last pass because list
        // has one entry.
        for (int i = 0; i < parts.length; i++) {
            // Empty pieces, such as those before a leading placeholder or between two adjacent
            // ones, add no label.
            if (!parts[i].equals("")) {
                TextView tv = new TextView(this);
                tv.setTextAppearance(this, R.style.txt_middle_black_style);
                tv.setText(parts[i]);
                tv.setLayoutParams(params);
                tv.setGravity(Gravity.CENTER);
                lay_content.addView(tv);
            }
            if (i < list.size()) {
                EditText editText = new EditText(this);
                editText.setTextAppearance(this, R.style.edit_text_layout_style);
                editText.setHint(list.get(i));
                editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                editText.setMaxLines(1);
                editText.setGravity(Gravity.CENTER);
                editText.setInputType(5);
                editText.setBackgroundResource(R.drawable.schedule_line);
                editText.setPadding(0, 0, 0, 0);
                editText.setLayoutParams(ep);
                // Focusing a field also selects its row. The lookup by pos runs only when focus
                // arrives, after refreshItemView has added every row to itemViews.
                editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            Logger.i("sysalio", "pos=" + pos);
                            for (ItemView itemview : itemViews) {
                                itemview.getIv_check().setChecked(false);
                            }
                            itemViews.get(pos).getIv_check().setChecked(true);
                        }
                    }

                });

                // A saved text with fewer values than fields leaves the later fields blank.
                if (inputTexts != null && inputTexts.length > i) {
                    editText.setText(inputTexts[i]);
                }
                // The layout params passed to addView here set the field's size, a width of 70 dp.
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams((int) (70 * TDevice
                        .getDisplayMetrics().density), LinearLayout.LayoutParams.WRAP_CONTENT);
                lay_content.addView(editText, params1);
            }
        }
    }

    /**
     * Renders the example line like createView, but the placeholder labels are shown as plain
     * black text between the gray literal pieces instead of as fields.
     */
    private void createExampleView(LinearLayout lay_example, String example) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        String bodyPat = "\\$\\{([\\s\\S]*?)\\}";
        String[] parts = example.split(bodyPat, -1);
        String pattern = "\\$\\{([\\s\\S]*?)\\}";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(example);
        List<String> list = new ArrayList<String>();
        while (m.find()) {
            list.add(m.group().replace("${", "").replace("}", ""));
        }

        lay_example.removeAllViews();
        for (int i = 0; i < parts.length; i++) {
            if (!parts[i].equals("")) {
                TextView tv = new TextView(this);
                tv.setTextAppearance(this, R.style.txt_super_small_gray_style);
                tv.setText(parts[i]);
                tv.setLayoutParams(params);
                tv.setGravity(Gravity.CENTER);
                lay_example.addView(tv);
            }
            // Example: "Wake at ${7:00}" gives a gray "Wake at " followed by a black "7:00".
            if (i < list.size()) {
                TextView tv = new TextView(this);
                tv.setTextAppearance(this, R.style.txt_super_small_black_style);
                tv.setText(list.get(i));
                tv.setLayoutParams(params);
                tv.setGravity(Gravity.CENTER);
                lay_example.addView(tv);
            }
        }
    }

    private void setListener() {
        btn_complete.setOnClickListener(this);
        // A tap on the error panel retries the whole load.
        mViewError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                initData();
            }
        });
    }

    /**
     * One row: a checkbox plus an example line and a content line, filled in later by the
     * activity.
     */
    class ItemView extends LinearLayout {

        public View itemView;

        private LinearLayout lay_content;
        private LinearLayout lay_example;
        private CheckBox iv_check;

        public ItemView(Context context) {
            super(context);
            initView();
        }


        /**
         * The layout is inflated without a parent and then added, so the lookups below search this
         * row's own children.
         */
        private void initView() {
            View view = LayoutInflater.from(getContext()).inflate(
                    R.layout.schedule_item_editable, null);
            this.addView(view);
            lay_content = (LinearLayout) findViewById(R.id.lay_content);
            lay_example = (LinearLayout) findViewById(R.id.lay_example);
            iv_check = ((CheckBox) findViewById(R.id.iv_check));
        }


        public View getItemView() {
            return itemView;
        }

        public void setItemView(View itemView) {
            this.itemView = itemView;
        }

        public LinearLayout getLay_content() {
            return lay_content;
        }

        public void setLay_content(LinearLayout lay_content) {
            this.lay_content = lay_content;
        }

        public LinearLayout getLay_example() {
            return lay_example;
        }

        public void setLay_example(LinearLayout lay_example) {
            this.lay_example = lay_example;
        }

        public CheckBox getIv_check() {
            return iv_check;
        }

        public void setIv_check(CheckBox iv_check) {
            this.iv_check = iv_check;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Hides the soft keyboard that a template field may have opened before the activity closes,
     * both after complete and on any other call to finish().
     */
    @Override
    public void finish() {
        InputMethodUtils.hideSoftInput(this);
        super.finish();
    }

    /**
     * Only btn_complete is registered here; the first checked row is used and the loop ends once
     * the result is set.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_complete:
                for (int i = 0; i < itemViews.size(); i++) {
                    boolean isChecked = itemViews.get(i).getIv_check()
                            .isChecked();
                    if (isChecked) {
                        int count = itemViews.get(i).getLay_content()
                                .getChildCount();
                        // Stays null until the first non-empty value is read, so values are joined
                        // as "a$b$c" with no leading separator.
                        String inputText = null;
                        StringBuilder content = new StringBuilder();
                        for (int j = 0; j < count; j++) {
                            View viewChild = itemViews.get(i).getLay_content()
                                    .getChildAt(j);
                            // EditText extends TextView, so the field check must come first,
                            // otherwise field values would be read as labels.
                            if (viewChild instanceof EditText) {
                                // "$" is stripped from typed text because it is the separator
                                // between saved values; an entry of only "$" becomes empty.
                                String editText = ((EditText) viewChild)
                                        .getText().toString()
                                        .replace("$", "");
                                // An empty field aborts with a toast asking for complete input and
                                // returns without setting a result, so the user can fill it and
                                // press complete again.
                                if (!Util.isEmpty(editText)) {
                                    Logger.d("sysalio", "EditText=" + editText);
                                    content.append(editText);
                                    if (inputText != null) {
                                        inputText += "$" + editText;
                                    } else {
                                        inputText = editText;
                                    }
                                } else {
                                    showToast("请填入完成的信息");
                                    return;
                                }
                            } else if (viewChild instanceof TextView) {
                                content.append(((TextView) viewChild).getText());
                                Logger.d("sysalio", "TextView="
                                        + ((TextView) viewChild).getText());
                            }

                        }
                        // content is the full sentence, labels and values in display order;
                        // inputText keeps only the values for prefilling later.
                        habitBean.setModelId(audioSortBean.getModelId());
                        habitBean.setModelName(audioSortBean.getModelName());
                        habitBean.setInputText(inputText);
                        // Relies on row i having been built from mlist entry i in refreshItemView.
                        habitBean.setContextId(mlist.get(i).getId());
                        habitBean.setContent(content.toString());
                        Logger.i("sysalio", "content=" + content);
                        Logger.i("sysalio", "inputText=" + inputText);
                        Intent intent = new Intent();
                        // The caller receives the updated habit under the same "habit" key it
                        // passed in.
                        intent.putExtra("habit", habitBean);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        break;
                    }

                }
                break;
            default:
                break;
        }
    }
}
