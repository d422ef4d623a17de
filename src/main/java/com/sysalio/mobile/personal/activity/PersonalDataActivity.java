/*
 * Shows the user's avatar, name, sex and birthday, and turns taps on their rows into presenter
 * calls. The presenter calls back through IPersonalDataView to open dialogs and set the fields.
 * Changing the avatar takes a chain of activity results: a gallery pick, or a camera thumbnail
 * saved to the cache, goes to ClipImageActivity, and the clipped file's path is handed to the
 * presenter for upload. Using the camera first asks for the camera permission and then continues
 * from onRequestPermissionsResult. The dialogs read SysalioApplication.mUserInfoBean, which must
 * be set before they open.
 */
package com.sysalio.mobile.personal.activity;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.BaseActivity;
import com.sysalio.mobile.common.activity.SysalioApplication;
import com.sysalio.mobile.common.dialog.PermissionDialog;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.personal.dialog.SexDialog;
import com.sysalio.mobile.personal.dialog.UserNameDialog;
import com.sysalio.mobile.personal.presenter.PersonalDataPresenter;
import com.sysalio.mobile.personal.view.IPersonalDataView;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The user's own data: avatar, name, sex and birthday. Each edit goes to PersonalDataPresenter,
 * which sends it and updates this screen from the server's answer.
 */
public class PersonalDataActivity extends BaseActivity implements IPersonalDataView, View.OnClickListener {
    private static final String TAG = "PersonalDataActivity";
    /**
     * onActivityResult uses these request codes to tell the gallery, camera and clip steps apart,
     * and onRequestPermissionsResult uses the permission code.
     */
    private static final int REQUEST_PHOTO = 101;
    private static final int REQUEST_CAMERA = 102;
    private static final int REQUEST_CAMERA_PERMISSION = 103;
    private static final int REQUEST_CLIP = 104;

    private SimpleDraweeView img_header;
    private TextView txt_user_name;
    private TextView txt_sex;
    private TextView txt_birthday;

    private PersonalDataPresenter mPresenter;
    /**
     * A fixed pattern with the US locale keeps the birthday in ASCII yyyy-MM-dd whatever the
     * device language. The same format is used to parse the stored value and to format the picked
     * one.
     */
    private final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_data);
        setHeaderTitle(getString(R.string.ui_personal_data_title));
        img_header = (SimpleDraweeView) findViewById(R.id.img_header);
        txt_user_name = (TextView) findViewById(R.id.txt_user_name);
        txt_sex = (TextView) findViewById(R.id.txt_sex);
        txt_birthday = (TextView) findViewById(R.id.txt_birthday);
        findViewById(R.id.lay_head).setOnClickListener(this);
        findViewById(R.id.lay_user_name).setOnClickListener(this);
        findViewById(R.id.lay_sex).setOnClickListener(this);
        findViewById(R.id.lay_birthday).setOnClickListener(this);

        // The placeholder and circle rounding are set before the presenter fills in data, so any
        // avatar it sets is drawn as a circle.
        initHeadImageView();
        mPresenter = new PersonalDataPresenter(this);
        mPresenter.initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_head:
                showHeadImageChoice();
                break;
            case R.id.lay_user_name:
                mPresenter.editUserName();
                break;
            case R.id.lay_sex:
                mPresenter.editSex();
                break;
            case R.id.lay_birthday:
                mPresenter.editBirthday(v);
                break;
            default:
                break;
        }
    }

    private void showHeadImageChoice() {
        // The click handler below assumes this order: index 0 opens the camera and any other index
        // opens the gallery.
        String[] items = {getString(R.string.ui_head_image_camera), getString(R.string.ui_head_image_photo)};
        new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    useCamera();
                } else {
                    usePhoto();
                }
            }
        }).show();
    }

    @Override
    public void showMsg(String msg) {
        showToast(msg);
    }

    @Override
    public void setHeadImage(String path) {
        img_header.setImageURI(path);
    }

    @Override
    public void initHeadImageView() {
        img_header.getHierarchy().setPlaceholderImage(R.drawable.ui_ic_avatar);
        img_header.getHierarchy().setRoundingParams(RoundingParams.asCircle());
    }

    @Override
    public void setUserName(String name) {
        txt_user_name.setText(name);
    }

    @Override
    public void setSex(String sex) {
        txt_sex.setText(sex);
    }

    @Override
    public void setBirthday(String birthday) {
        txt_birthday.setText(birthday);
    }

    @Override
    public void showUserNameDialog() {
        UserNameDialog dialog = new UserNameDialog(this);
        dialog.setUserNameListener(new UserNameDialog.UserNameListener() {
            @Override
            public void update(String name) {
                mPresenter.updateUserName(name);
            }
        });
        String name = SysalioApplication.mUserInfoBean.getName();
        // A null stored name shows an empty field.
        dialog.show(name == null ? "" : name);
    }

    @Override
    public void showSexDialog() {
        SexDialog dialog = new SexDialog(this);
        dialog.setSexListener(new SexDialog.SexListener() {
            @Override
            public void update(String sex) {
                mPresenter.updateSex(sex);
            }
        });
        dialog.show(SysalioApplication.mUserInfoBean.getSex());
    }

    /**
     * Opens on the stored birthday, or on today when none is stored.
     */
    @Override
    public void showBirthdayDialog(View view) {
        Calendar calendar = Calendar.getInstance();
        String birthday = SysalioApplication.mUserInfoBean.getBirthday();
        if (birthday != null) {
            try {
                // If a stored value does not parse as yyyy-MM-dd, it is only logged and the
                // calendar stays on today.
                calendar.setTime(mDateFormat.parse(birthday));
            } catch (ParseException e) {
                Logger.d(TAG, "birthday not a date: " + birthday);
            }
        }
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                // month is zero-based both in the picker and in Calendar, so 1990, 0, 5 formats as
                // 1990-01-05. The current time of day carried by picked is dropped by the format.
                picked.set(year, month, dayOfMonth);
                mPresenter.updateBirthday(mDateFormat.format(picked.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Stops the user from picking a future date.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    /**
     * The picked picture is handed over by the gallery, so no storage permission is needed.
     */
    @Override
    public void usePhoto() {
        gotoPhoto();
    }

    @Override
    public void useCamera() {
        // Without the camera permission this only asks for it, and the camera opens later from
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        } else {
            gotoCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // An empty grantResults, as from a cancelled request, counts as a denial and shows the
            // permission dialog.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                gotoCamera();
            } else {
                new PermissionDialog(this, getString(R.string.ui_permission_camera)).show();
            }
        }
    }

    @Override
    public void gotoPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startForResult(intent, REQUEST_PHOTO);
    }

    /**
     * Without an output file the camera returns a small picture in the result, which is enough
     * for an avatar.
     */
    @Override
    public void gotoCamera() {
        startForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    /**
     * If no app can handle the intent, startActivityForResult throws. This catches it and shows a
     * message instead of crashing.
     */
    private void startForResult(Intent intent, int requestCode) {
        try {
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            showToast(getString(R.string.ui_no_app_for_image));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled step or a result with no data ends the chain without any message.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_PHOTO && data.getData() != null) {
            gotoClipActivity(data.getData());
        } else if (requestCode == REQUEST_CLIP && data.getData() != null) {
            // ClipImageActivity returns a file uri, so getPath gives the path of the clipped cache
            // file.
            mPresenter.uploadHeadImage(data.getData().getPath());
        } else if (requestCode == REQUEST_CAMERA && data.getExtras() != null) {
            // The camera's thumbnail arrives as the data extra. It is saved as a PNG under a fixed
            // cache name, so each capture overwrites the last one, and the file is then clipped.
            // If saving fails, nothing further happens.
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            File file = new File(getCacheDir(), "camera_head.png");
            if (photo != null && save(photo, file)) {
                gotoClipActivity(Uri.fromFile(file));
            }
        }
    }

    /**
     * ClipImageActivity cuts the picture at uri to a square and returns its file, which is uploaded
     * as the new avatar.
     */
    @Override
    public void gotoClipActivity(Uri uri) {
        Intent intent = new Intent(this, ClipImageActivity.class);
        intent.setData(uri);
        // REQUEST_CLIP brings the clipped file back to onActivityResult, which uploads it.
        startActivityForResult(intent, REQUEST_CLIP);
    }

    private boolean save(Bitmap bitmap, File file) {
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG ignores the quality value and is lossless, so clipping starts from the thumbnail
            // exactly as it was taken.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return true;
        } catch (Exception e) {
            Logger.e(TAG, "save image failed: " + e);
            return false;
        }
    }
}
