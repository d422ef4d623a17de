/*
 * Form for creating a child's profile. The user enters a name, picks gender and parent role in
 * list dialogs, and picks a textbook on SelectBookActivity. On return, onResume shows the book
 * name that StudyConfig holds. submit checks that the name and StudyConfig's book id aren't empty,
 * then passes all four values to CreateStudentPresenter. On success, a local broadcast goes out
 * and the screen closes.
 */
package com.sysalio.mobile.study.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.BaseActivity;
import com.sysalio.mobile.common.utils.StringUtils;
import com.sysalio.mobile.common.widget.CommonDialog;
import com.sysalio.mobile.device.adapter.DelayOptionAdapter;
import com.sysalio.mobile.device.adapter.base.ClickableRecyclerAdapter;
import com.sysalio.mobile.study.manager.StudyConfig;
import com.sysalio.mobile.study.presenter.CreateStudentPresenter;
import com.sysalio.mobile.study.view.CreateStudentView;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 创建学生信息
 */
public class CreateStudentInfoActivity extends BaseActivity implements View.OnClickListener, CreateStudentView {
    private RelativeLayout genderRow;
    private RelativeLayout bookRow;
    private RelativeLayout elderRow;
    private EditText nameEdit;
    private TextView genderText;
    private TextView bookNameText;
    private TextView elderText;
    private Button completeButton;
    private CreateStudentPresenter presenter;
    /**
     * Used by onSuccess to send the book-id update as a local in-app broadcast.
     */
    protected LocalBroadcastManager broadcastManager;

    /**
     * Removes every character outside the common CJK range as the user types.
     */
    private TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
           // 未用
        }

        @Override
        public void onTextChanged(CharSequence s,
                                  int start, int before, int count) {
            String editable = nameEdit.getText().toString();
            String str = filterChinese(editable.toString());
            // Only a changed string is written back. setText calls this watcher again, but the
            // filtered text filters to itself, so the loop stops after one pass.
            if (!editable.equals(str)) {
                nameEdit.setText(str);
                // setText resets the cursor, so it is moved to the end of the filtered text.
                nameEdit.setSelection(str.length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
           // 未用
        }
    };
    /**
     * Holds the last dialog created by either picker; each new dialog replaces it.
     */
    CommonDialog dialog = null;

    private String[] genderOptions = new String[]{"男", "女"};
    /**
     * Index into genderOptions. Taps in the dialog change it at once; the text changes only on OK.
     */
    private int selectedGender = 0;


    private String[] elderOptions = new String[]{"妈妈", "爸爸", "爷爷", "奶奶", "外公", "外婆", "其他"};
    /**
     * Index into elderOptions, updated the same way as selectedGender.
     */
    private int selectedElder = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_activity_create_student_info);
        presenter = new CreateStudentPresenter(this);
        broadcastManager = LocalBroadcastManager.getInstance(this);
        initViews();
    }

    private void initViews() {
        setHeaderTitle("创建孩子信息");

        genderRow = (RelativeLayout) findViewById(R.id.rl_sex);
        bookRow = (RelativeLayout) findViewById(R.id.rl_book);
        elderRow = (RelativeLayout) findViewById(R.id.rl_elder);
        nameEdit = (EditText) findViewById(R.id.edt_name);
        genderText = (TextView) findViewById(R.id.txt_sex);
        bookNameText = (TextView) findViewById(R.id.txt_book_name);
        elderText = (TextView) findViewById(R.id.txt_elder);
        completeButton = (Button) findViewById(R.id.btn_complete);

        genderRow.setOnClickListener(this);
        bookRow.setOnClickListener(this);
        elderRow.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        nameEdit.addTextChangedListener(nameWatcher);
    }

    /**
     * Keeps only characters from U+4E00 to U+9FA5, then trims. Example: "Tom小明 1" gives "小明", and
     * an all-Latin name gives "".
     */
    private String filterChinese(String cc) throws PatternSyntaxException {
        String regEx = "[^\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(cc);
        String s = m.replaceAll("").trim();
        return s;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs again on return from SelectBookActivity, so the book chosen there shows here. A
        // null name leaves the old text.
        if (StudyConfig.getInstance().getBookName() != null) {
            bookNameText.setText(StudyConfig.getInstance().getBookName());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_sex:
                showGenderDialog();
                break;
            case R.id.rl_book:
                // The "create" extra is read by SelectBookActivity; the choice comes back through
                // StudyConfig, not a result intent.
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), SelectBookActivity.class);
                intent.putExtra("create", true);
                startActivity(intent);
                break;
            case R.id.rl_elder:
                showElderDialog();
                break;
            case R.id.btn_complete:
                submit();
                break;
        }
    }

    private void showGenderDialog() {
        String gender = genderText.getText().toString();
        // Selects the option matching the shown text. If nothing matches, such as before any
        // choice, the last index is kept (0 at first).
        for (int i = 0; i < genderOptions.length; i++) {
            if (genderOptions[i].equals(gender)) {
                selectedGender = i;
                break;
            }
        }
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        // Reuses the alarm-repeat layout and DelayOptionAdapter as a single-choice list.
        View root = LinearLayout.inflate(this, R.layout.dialog_alarm_repeat, null);
        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.recylcerview_alarm_repeat);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        final DelayOptionAdapter adapter = new DelayOptionAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setItems(Arrays.asList(genderOptions));
        adapter.setOnItemClickListener(new ClickableRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                adapter.setSelectedPosition(position);
                selectedGender = position;
            }
        });
        builder.setTitle("性别");
        builder.setView(root);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // selectedGender is an index into genderOptions, so the shown text is always one
                // of the two options.
                genderText.setText(genderOptions[selectedGender]);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Marks the current choice before showing, so the dialog opens on it.
        adapter.setSelectedPosition(selectedGender);
        dialog = builder.create();
        dialog.show();
    }

    private void showElderDialog() {
        String elder = elderText.getText().toString();
        // Same matching as the gender dialog, against the seven parent roles.
        for (int i = 0; i < elderOptions.length; i++) {
            if (elderOptions[i].equals(elder)) {
                selectedElder = i;
                break;
            }
        }
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        View root = LinearLayout.inflate(this, R.layout.dialog_alarm_repeat, null);
        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.recylcerview_alarm_repeat);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        final DelayOptionAdapter adapter = new DelayOptionAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setItems(Arrays.asList(elderOptions));
        adapter.setOnItemClickListener(new ClickableRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                adapter.setSelectedPosition(position);
                selectedElder = position;
            }
        });
        builder.setTitle("家长身份");
        builder.setView(root);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Shows the chosen role; cancel leaves the text, though taps have already changed
                // selectedElder.
                elderText.setText(elderOptions[selectedElder]);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        adapter.setSelectedPosition(selectedElder);
        dialog = builder.create();
        dialog.show();
    }

    private void submit() {
        String gender = genderText.getText().toString();
        String name = nameEdit.getText().toString();
        // The textbook is read from StudyConfig, where SelectBookActivity stores it, not from the
        // text on screen.
        String diacType = StudyConfig.getInstance().getBookId();
        String elder = elderText.getText().toString();

        // Only the name and book are required; gender and role are sent as whatever text is shown.
        if (StringUtils.isEmpty(name)) {
            showToast("请填写您的小孩名字");
            return;
        }

        if (StringUtils.isEmpty(diacType)) {
            showToast("请先选择教材");
            return;
        }
        // The loading view stays until onSuccess or onFailure hides it.
        showLoading();
        presenter.createStudent(gender, elder, name, diacType);
    }

    @Override
    public void onSuccess() {
        hideLoading();
        // Tells other screens that the book id may have changed before this screen closes.
        Intent intent = new Intent("com.sysalio.mobile.ACTION_UPDATA_BOOKID");
        broadcastManager.sendBroadcast(intent);
        finish();
    }

    @Override
    public void onFailure(String message) {
        hideLoading();
        showToast(message);
    }
}
