/*
 * Edits a child's profile: avatar, name, sex, birthday, grade and book. On create, the values
 * stored in StudyConfig's user data are copied into the views. When the activity is destroyed, the
 * edited text is sent back through ProfilePresenter.saveProfile. An avatar can come from a camera
 * capture, a gallery pick or one of nine built-in icons; captures and picks pass through
 * ClipImageActivity for cropping, and the resulting file path is handed to presenter.uploadHeader.
 * Request codes 100 to 104 link each permission or activity result back to its step in that chain.
 */
package com.sysalio.mobile.study.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.dialog.PermissionTipDialog;
import com.sysalio.mobile.common.activity.BaseActivity;
import com.sysalio.mobile.common.utils.DateUtils;
import com.sysalio.mobile.common.utils.FileUtils;
import com.sysalio.mobile.common.utils.LogUtils;
import com.sysalio.mobile.common.utils.StringUtils;
import com.sysalio.mobile.common.widget.CommonDialog;
import com.sysalio.mobile.device.adapter.DelayOptionAdapter;
import com.sysalio.mobile.device.adapter.base.ClickableRecyclerAdapter;
import com.sysalio.mobile.personal.activity.ClipImageActivity;
import com.sysalio.mobile.study.presenter.ProfilePresenter;
import com.sysalio.mobile.study.manager.StudyConfig;
import com.sysalio.mobile.study.view.ProfileView;
import com.bigkoo.pickerview.TimePickerView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 学生资料
 */
public class StudentInfoActivity extends BaseActivity implements View.OnClickListener, ProfileView {
    //选择生日
    private TimePickerView timePicker;
    /**
     * In-process broadcast channel, used by sendUpdateBroadcast whenever onImageChanged or
     * onUpdateFinished is called.
     */
    protected LocalBroadcastManager broadcastManager;
    /**
     * Built in onCreate with this activity as its ProfileView, whose callbacks showMessage,
     * onImageChanged and onUpdateFinished are implemented below.
     */
    private ProfilePresenter presenter;
    /**
     * Holds the popup last shown by showHeadPopup. The permission requests, the cancel button and
     * the built-in icon clicks all dismiss it, so those paths need showHeadPopup to have run
     * first.
     */
    PopupWindow popupWindow;
    private SimpleDraweeView headerImage;
    /**
     * Reassigned every time the sex or grade dialog is built, so only the latest dialog is
     * referenced.
     */
    CommonDialog dialog = null;
    /**
     * File that openCamera asks the camera app to write into. onActivityResult reads it back for
     * request 100 to start cropping, so it must keep its value between those two calls.
     */
    private File captureFile;
    /**
     * Indexes into this array are the values of selectedSex. The label itself, not the index, is
     * what sexText shows and what onDestroy saves.
     */
    private String[] sexNames = {"男", "女"};
    /**
     * -1 means nothing chosen. It is set from the shown text when the dialog opens and on each
     * item click, and it keeps its value after the dialog closes. If the shown text matches no
     * label, the previous index stays and is preselected next time.
     */
    private int selectedSex = -1;
    /**
     * Seven grade labels, used with selectedGrade and gradeText the same way sexNames is used with
     * selectedSex and sexText.
     */
    private String[] gradeNames = {"一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "初中"};
    private int selectedGrade = -1;
    /**
     * Refers to this activity itself; HeaderAdapter uses it to get its LayoutInflater.
     */
    private Context context;
    private RelativeLayout headLayout;
    private RelativeLayout bookLayout;
    private RelativeLayout birthdayLayout;
    private RelativeLayout gradeLayout;
    private RelativeLayout sexLayout;
    private TextView sexText;
    private TextView birthdayText;
    private TextView gradeText;
    private TextView bookText;
    private EditText nameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_activity_student_info);
        broadcastManager = LocalBroadcastManager.getInstance(this);
        presenter = new ProfilePresenter(this);
        this.context = this;
        // initViews must run before fillData, because fillData writes into the views it looks up.
        initViews();
        // initTimePicker must run before fillData, because fillData calls timePicker.setDate when a
        // birthday is stored; the other order would throw a NullPointerException on a null
        // timePicker.
        initTimePicker();
        fillData();
    }

    /**
     * Looks up every row and text view and makes this activity the click handler for the five
     * rows; onClick tells them apart by view id. It also attaches nameWatcher, which filters every
     * edit of the name, including the setText in fillData.
     */
    private void initViews() {
        setTitle("孩子资料");
        headerImage = (SimpleDraweeView) findViewById(R.id.img_header);
        headLayout = (RelativeLayout) findViewById(R.id.rl_head);
        bookLayout = (RelativeLayout) findViewById(R.id.rl_book);
        birthdayLayout = (RelativeLayout) findViewById(R.id.rl_birthday);
        gradeLayout = (RelativeLayout) findViewById(R.id.rl_grade);
        sexLayout = (RelativeLayout) findViewById(R.id.rl_sex);
        headLayout.setOnClickListener(this);
        bookLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        gradeLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        sexText = (TextView) findViewById(R.id.txt_sex);
        birthdayText = (TextView) findViewById(R.id.txt_birthday);
        gradeText = (TextView) findViewById(R.id.txt_grade);
        bookText = (TextView) findViewById(R.id.txt_book);
        nameEdit = (EditText) findViewById(R.id.edt_name);
        nameEdit.addTextChangedListener(nameWatcher);
    }

    /**
     * Copies the stored profile into the views. An empty birthday or grade gets placeholder text
     * instead, and onDestroy compares against those exact strings to save an empty value, so both
     * places must use identical text.
     */
    private void fillData() {
        headerImage.setImageURI(StudyConfig.getInstance().getUser().getStaData().getFaceImg());
        // Sex has no placeholder, so an empty stored sex leaves the text blank and showSexDialog
        // then finds no matching index.
        sexText.setText(StudyConfig.getInstance().getUser().getStaData().getSex());
        if (!StringUtils.isEmpty(StudyConfig.getInstance().getUser().getStaData().getBirthday())) {
            birthdayText.setText(StudyConfig.getInstance().getUser().getStaData().getBirthday());
            Calendar cal = Calendar.getInstance();
            // Parses with the same yyyy-MM-dd pattern that onTimeSelect writes, so the picker
            // opens on the stored day instead of today.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            cal.setTime(DateUtils.parse(StudyConfig.getInstance().getUser().getStaData().getBirthday(), sdf));
            timePicker.setDate(cal);
        } else {
            birthdayText.setText("填写生日");
        }
        if (!StringUtils.isEmpty(StudyConfig.getInstance().getUser().getStaData().getGrade())) {
            gradeText.setText(StudyConfig.getInstance().getUser().getStaData().getGrade());
        } else {
            gradeText.setText("选择年级");
        }
        // Because nameWatcher is already attached, a stored name containing characters outside the
        // kept range is filtered as it is displayed.
        nameEdit.setText(StudyConfig.getInstance().getUser().getStaData().getName());
    }

    /**
     * The book name is read on every resume rather than once in fillData, so a change to the
     * stored book made while the book row's SelectBookActivity was in front shows up on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        bookText.setText(StudyConfig.getInstance().getUser().getStaData().getBookName());
        LogUtils.d("jing", "onResume() ");
    }

    /**
     * Saves once, at destruction, using what the views show. An empty name falls back to the
     * stored name, a birthday or grade still showing its placeholder is sent as an empty string,
     * and sex is sent exactly as displayed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d("jing", "onDestroy() ");
        String name = nameEdit.getText().toString();
        if (StringUtils.isEmpty(name)) {
            name = StudyConfig.getInstance().getUser().getStaData().getName();
        }
        String sex = sexText.getText().toString();
        String birthday = birthdayText.getText().toString().equals("填写生日") ? "" : birthdayText.getText().toString();
        String grade = gradeText.getText().toString().equals("选择年级") ? "" : gradeText.getText().toString();
        presenter.saveProfile(name, sex, birthday, grade);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.d("jing", "onStop() ");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_head:
                showHeadPopup();
                break;
            case R.id.rl_book:
                openActivity(SelectBookActivity.class);
                break;
            case R.id.rl_birthday:
                showBirthdayPicker();
                break;
            case R.id.rl_grade:
                showGradeDialog();
                break;
            case R.id.rl_sex:
                showSexDialog();
                break;
        }
    }

    /**
     * Shows a single-choice list of sexNames in a RecyclerView with DelayOptionAdapter. The row
     * matching the current text is preselected. Item clicks only move the selection; only the OK
     * button writes the chosen label into sexText, and cancel leaves the text unchanged.
     */
    private void showSexDialog() {
        String cSex = sexText.getText().toString();
        // Finds the index of the shown label. If nothing matches, for example when the text is
        // blank, selectedSex keeps its earlier value, which starts at -1.
        for (int i = 0; i < sexNames.length; i++) {
            if (sexNames[i].equals(cSex)) {
                selectedSex = i;
                break;
            }
        }
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        View rootView = LinearLayout.inflate(this, R.layout.dialog_alarm_repeat, null);
        RecyclerView optionRecycler = (RecyclerView) rootView.findViewById(R.id.recylcerview_alarm_repeat);
        optionRecycler.setLayoutManager(new LinearLayoutManager(this));
        final DelayOptionAdapter adapter = new DelayOptionAdapter();
        optionRecycler.setAdapter(adapter);
        adapter.setData(Arrays.asList(sexNames));
        adapter.setOnItemClickListener(new ClickableRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                adapter.setSelectedPosition(position);
                selectedSex = position;
            }
        });
        builder.setTitle("性别");
        builder.setView(rootView);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 未选择时不修改
                if (selectedSex >= 0) {
                    sexText.setText(sexNames[selectedSex]);
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Marks the row found above, so the dialog opens on the current value.
        adapter.setSelectedPosition(selectedSex);
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Same flow as showSexDialog, over gradeNames with selectedGrade and gradeText. Confirming a
     * grade replaces the placeholder text, which onDestroy then saves as a real grade.
     */
    private void showGradeDialog() {
        String cGrade = gradeText.getText().toString();
        for (int i = 0; i < gradeNames.length; i++) {
            if (gradeNames[i].equals(cGrade)) {
                selectedGrade = i;
                break;
            }
        }
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        View rootView = LinearLayout.inflate(this, R.layout.dialog_alarm_repeat, null);
        RecyclerView optionRecycler = (RecyclerView) rootView.findViewById(R.id.recylcerview_alarm_repeat);
        optionRecycler.setLayoutManager(new LinearLayoutManager(this));
        final DelayOptionAdapter adapter = new DelayOptionAdapter();
        optionRecycler.setAdapter(adapter);
        adapter.setData(Arrays.asList(gradeNames));
        adapter.setOnItemClickListener(new ClickableRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                adapter.setSelectedPosition(position);
                selectedGrade = position;
            }
        });
        builder.setTitle("年级");
        builder.setView(rootView);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 未选择时不修改
                if (selectedGrade >= 0) {
                    gradeText.setText(gradeNames[selectedGrade]);
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        adapter.setSelectedPosition(selectedGrade);
        dialog = builder.create();
        dialog.show();
    }

    private void showBirthdayPicker() {
        // Does nothing if initTimePicker has not built the picker yet.
        if (timePicker != null) {
            timePicker.show(false);
        }
    }

    /**
     * Builds a dialog picker for year, month and day only. Its range runs from the start of year
     * 1900 up to the moment this method runs, and it opens on today unless fillData later calls
     * setDate with the stored birthday. Confirming in the custom layout calls returnData(true),
     * and onTimeSelect decides whether the picker closes.
     */
    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(1900, 0, 1);
        Calendar endDate = Calendar.getInstance();
        // 时间选择器
        timePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Both dates are formatted as yyyy-MM-dd before comparing, so only the calendar
                // day counts. A later day shows a toast and returns before dismiss, which leaves
                // the picker open for another choice.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String currentTime = dateFormat.format(new Date());
                String selectedTime = DateUtils.format(date, new SimpleDateFormat("yyyy-MM-dd"));
                if (DateUtils.isAfter(selectedTime, currentTime)) {
                    showToast("不能设置未来时间");
                    return;
                }
                birthdayText.setText(selectedTime);
                timePicker.dismiss();

            }

            @Override
            public void onTimeComfirm(Date date, View view) {

            }
        }, new TimePickerView.OnTimeSelectChanged() {
            @Override
            public void onTimeSelectChanged() {
            }
        })
                .setLayoutRes(R.layout.view_time_picker, new com.bigkoo.pickerview.listener.CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        Button cancel_btn = (Button) v.findViewById(R.id.cancel_btn);
                        Button confirm_btn = (Button) v.findViewById(R.id.confirm_btn);
                        cancel_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                timePicker.dismiss();
                            }
                        });
                        confirm_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                timePicker.returnData(true);
                            }
                        });
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isCyclic(new boolean[]{false, false, false, false, false, false})
                .setLabel("年", "月", "日", "", "", "")
                .isCenterLabel(false)
                .setContentSize(21)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView((ViewGroup) null)
                .isDialog(true)
                .build();
    }

    /**
     * Shows a full-width popup with camera, gallery and cancel buttons and a horizontal row of the
     * built-in icons. While it is open, the activity window is dimmed to alpha 0.3.
     */
    private void showHeadPopup() {
        final View contentView = LayoutInflater.from(this).inflate(R.layout.layout_popupwindow, null);
        TextView bt_myalbum = (TextView) contentView.findViewById(R.id.btn_camera);
        TextView bt_photo = (TextView) contentView.findViewById(R.id.btn_photo);
        TextView bt_cancel = (TextView) contentView.findViewById(R.id.btn_cancel);
        RecyclerView rvHeaderDefault = ((RecyclerView) contentView.findViewById(R.id.rv_header_default));
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        View rootview = LayoutInflater.from(this).inflate(R.layout.activity_main, null);
        popupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
        // The same LayoutParams object is changed here and again in the dismiss listener. Every
        // way of closing the popup, including an outside touch, therefore restores alpha 1.
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.3f;
        getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
        bt_myalbum.setOnClickListener(popupClickListener);
        bt_photo.setOnClickListener(popupClickListener);
        bt_cancel.setOnClickListener(popupClickListener);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvHeaderDefault.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvHeaderDefault.setAdapter(new HeaderAdapter());
    }

    /**
     * Gathers whichever of the storage-write and camera permissions are missing and requests them
     * together under code 104. If both are already granted, it opens the camera at once.
     * onRequestPermissionsResult resumes the 104 path, and the popup is dismissed either way.
     */
    public void requestCameraPermission() {
        List<String> permissionList = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.CAMERA);
        }
        if (permissionList.size() > 0) {
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]),
                    104);
        } else {
            openCamera();
        }
        popupWindow.dismiss();
    }

    /**
     * 打开相机
     */
    public void openCamera() {
        // Names the file after the current time in milliseconds, so each capture gets a new file
        // inside the directory that FileUtils.getDirectory returns for the external image path.
        captureFile = new File(FileUtils.getDirectory(Environment.getExternalStorageDirectory().getPath() + "/image/"),
                System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(this, "com.sysalio.mobile.fileProvider", captureFile));
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureFile));
        }
        // The result returns to onActivityResult under code 100.
        startActivityForResult(intent, 100);
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, which Android delivers when the request is interrupted, is
        // ignored. Code 104 comes from requestCameraPermission and code 103 from
        // requestGalleryPermission. Each continues only if every status is granted; otherwise it
        // shows a PermissionTipDialog with the matching message.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length == 0) {
            return;
        }
        if (requestCode == 104) {
            // Any status other than PERMISSION_GRANTED aborts with a tip dialog, so
            // all requested permissions must be granted.
            for (int status : grantResults) {
                if (status != PackageManager.PERMISSION_GRANTED) {
                    new PermissionTipDialog(this,
                            getResources().getString(R.string.permission_camera)).show();
                    return;
                }
            }
            openCamera();
        } else if (requestCode == 103) {
            for (int status : grantResults) {
                if (status != PackageManager.PERMISSION_GRANTED) {
                    new PermissionTipDialog(this,
                            getResources().getString(R.string.permission_photo)).show();
                    return;
                }
            }
            openGallery();
        }
    }

    /**
     * Picking from the gallery needs only read access to external storage. Code 103 resumes in
     * onRequestPermissionsResult, and the popup is dismissed either way.
     */
    public void requestGalleryPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    103);
        } else {
            openGallery();
        }
        popupWindow.dismiss();
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    /**
     * A null or empty image string leaves the current avatar in place, but the update broadcast is
     * still sent.
     */
    @Override
    public void onImageChanged(String imgData) {
        if (imgData != null && !imgData.equals("")) {
            headerImage.setImageURI(imgData);
        }
        sendUpdateBroadcast();
    }

    @Override
    public void onUpdateFinished() {
        sendUpdateBroadcast();
    }

    /**
     * Lists the nine built-in avatar drawables, one per item, each set as a TextView background.
     * Tapping one writes that drawable to a PNG in the cache directory, hands the path to
     * presenter.uploadHeader and closes the popup.
     */
    private class HeaderAdapter extends RecyclerView.Adapter {
        private int[] headerIcons = {R.drawable.head_default_1, R.drawable.head_default_2,
                R.drawable.head_default_3, R.drawable.head_default_4, R.drawable.head_default_5,
                R.drawable.head_default_6, R.drawable.head_default_7, R.drawable.head_default_8,
                R.drawable.head_default_9};
        private LayoutInflater inflater;

        public HeaderAdapter() {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // onCreateViewHolder only ever returns HeaderViewHolder, so this cast holds.
            bindHeaderView((HeaderViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHeaderView(parent, viewType);
        }

        public HeaderViewHolder inflateHeaderView(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.personal_item_header_default, parent, false);
            return new HeaderViewHolder(view);
        }

        public void bindHeaderView(HeaderViewHolder holder, int position) {
            holder.titleText.setBackgroundResource(headerIcons[position]);
            // A new listener is made on each bind and carries the bound position, so a recycled
            // holder always acts on the icon it currently shows.
            holder.titleText.setOnClickListener(new HeaderClickListener(position));
        }

        @Override
        public int getItemCount() {
            return headerIcons.length;
        }

        /**
         * Every choice writes the same header_default.png, and FileOutputStream truncates any old
         * content, so only the latest icon is kept. The quality value 50 has no effect, because
         * PNG compression is lossless and ignores it.
         */
        private void saveDefaultHeader(int icon) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), icon);
            File file = new File(getCacheDir(), "header_default.png");
            if (file.exists() == false) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, fos);
                fos.close();
                LogUtils.d("jing", "file.getPath() = " + file.getPath());
                // The upload is requested only after the stream is closed, so the file is complete
                // when the presenter receives its path.
                presenter.uploadHeader(file.getPath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        class HeaderViewHolder extends RecyclerView.ViewHolder {
            TextView titleText;
            public HeaderViewHolder(View itemView) {
                super(itemView);
                titleText = (TextView) itemView.findViewById(R.id.tv_header_default);
            }
        }

        class HeaderClickListener implements View.OnClickListener{
            int position;

            public HeaderClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                saveDefaultHeader(headerIcons[position]);
                popupWindow.dismiss();
            }
        }

    }

    /**
     * Shared by the three popup buttons and dispatched by view id. btn_camera leads to the camera
     * permission path and btn_photo to the gallery permission path.
     */
    private View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_camera:
                    requestCameraPermission();
                    break;
                case R.id.btn_photo:
                    requestGalleryPermission();
                    break;
                case R.id.btn_cancel:
                    popupWindow.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 发送 ACTION_UPDATA_BOOKID 广播
     */
    private void sendUpdateBroadcast() {
        // Sent through LocalBroadcastManager, so only receivers registered with it in this process
        // get the broadcast.
        Intent intent = new Intent("com.sysalio.mobile.ACTION_UPDATA_BOOKID");
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Wraps an ACTION_PICK on external images in a chooser. The picked image's Uri returns to
     * onActivityResult under code 101.
     */
    public void openGallery() {
        LogUtils.d("evan", "*****************打开图库********************");
        Intent intent = Intent.createChooser(new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI), "请选择图片");
        startActivityForResult(intent, 101);
    }

    /**
     * Chains three steps: a capture (100) and a gallery pick (101) both feed startCrop, and the
     * crop result (102) is turned into a file path and uploaded. A result other than RESULT_OK
     * ends the chain at that step without any message.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri uri;
        switch (requestCode) {
            // 拍摄返回后调用裁剪
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    // The camera wrote into captureFile, so its Uri is built from that file
                    // instead of read from data, which camera apps may leave without a Uri when
                    // EXTRA_OUTPUT is set.
                    uri = Uri.fromFile(captureFile);
                    startCrop(uri);
                }
                break;
            // 从相册获取图片得到返回值后调用裁剪
            case 101:
                if (resultCode == Activity.RESULT_OK) {
                    uri = data.getData();
                    startCrop(uri);
                }
                break;
            // 裁剪调用后
            case 102:
                if (resultCode == Activity.RESULT_OK) {
                    uri = data.getData(); // 裁剪后返回的数据
                    if (uri == null) {
                        return;
                    }
                    // uploadHeader takes a file path, the same form saveDefaultHeader passes, so
                    // the cropped image's Uri is converted to a path first.
                    String cropImagePath = FileUtils.getPathFromUri(getApplicationContext(),
                            uri);
                    LogUtils.d("jing", "cropImagePath=" + cropImagePath);
                    presenter.uploadHeader(cropImagePath);
                }
                break;
        }
    }

    /**
     * 裁剪
     */
    public void startCrop(Uri uri) {
        // A null Uri ends the chain here, and no crop screen opens.
        if (uri == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, ClipImageActivity.class);
        intent.setData(uri);
        startActivityForResult(intent, 102);
    }

    /**
     * Keeps the name limited to the characters filterChinese keeps. When filtering changes the
     * text, setText calls onTextChanged again; that second pass finds the text already filtered
     * and makes no change, so the recursion stops after one extra call. The cursor is then moved
     * to the end.
     */
    private TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            String inputText = nameEdit.getText().toString();
            String tmp = filterChinese(inputText.toString());
            if (!inputText.equals(tmp)) {
                nameEdit.setText(tmp);
                nameEdit.setSelection(tmp.length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Removes every character outside U+4E00 to U+9FA5, the main block of CJK ideographs; for
     * example "小a 明1" becomes "小明". The pattern is compiled again on every call.
     */
    private String filterChinese(String text) throws PatternSyntaxException {
        Pattern pattern = Pattern.compile("[^\u4e00-\u9fa5]");
        Matcher matcher = pattern.matcher(text);
        String rest = matcher.replaceAll("");
        return rest.trim();
    }
}
