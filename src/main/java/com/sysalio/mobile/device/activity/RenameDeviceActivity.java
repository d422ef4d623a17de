/*
 * Edits the alias of one device, chosen from the shared device list by the index in the intent.
 * Save sends the device MAC and the entered text to a presenter, which answers through
 * showErrorToast or renameSuccess. Both answers close the progress dialog opened at save. Input
 * filters cap the name at 10 characters and reject any typed or pasted chunk that contains a
 * character from the emoji ranges or the listed special characters.
 */
package com.sysalio.mobile.device.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.BaseActivity;
import com.sysalio.mobile.device.bean.DeviceBean;
import com.sysalio.mobile.device.presenter.RenameDevicePresenter;
import com.sysalio.mobile.device.util.DeviceListManager;
import com.sysalio.mobile.device.view.IRenameDeviceView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 类描述：更改设备别名
 */
public class RenameDeviceActivity extends BaseActivity implements IRenameDeviceView {

    private EditText mEtDeviceName;
    private DeviceBean mDeviceInfo;
    private RenameDevicePresenter mRenameDevicePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_rename_device);
        // The index defaults to 0 when the extra is missing, so the first device is used. The list
        // must hold that index or get() throws.
        int index = getIntent().getIntExtra("extra_device_index", 0);
        mDeviceInfo = (DeviceBean) DeviceListManager.getInstance().getDeviceList().get(index);
        mRenameDevicePresenter = new RenameDevicePresenter(this);
        initView();
        setListener();

    }

    private void initView() {
        setHeaderTitle(getResources().getString(R.string.device_name));
        setRightButtonResource(R.drawable.device_ic_save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = mEtDeviceName.getText().toString();
                // Only an empty name is rejected here. A name of only spaces still goes to the
                // presenter.
                if (name.length() > 0) {
                    showProgressDialog();
                    mRenameDevicePresenter.renameDevice(mDeviceInfo.getMac(), mEtDeviceName.getText().toString());
                } else {
                    showToast("名称不能为空");
                }
            }
        });

        mEtDeviceName = (EditText) findViewById(R.id.et_device_name);
        mEtDeviceName.setText(getDeviceName());
        mEtDeviceName.setSelection(mEtDeviceName.getText().length());

    }

    private void setListener() {

        // Filters run in array order. Returning "" drops the inserted chunk, and returning null
        // accepts it unchanged.
        mEtDeviceName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10), new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // The whole source chunk is matched, not only start to end. A paste with one
                // matching character is therefore rejected in full.
                Pattern emoji = Pattern.compile(
                        "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
                Matcher emojiMatcher = emoji.matcher(source);
                if (emojiMatcher.find()) {
                    showToast("不能输入表情");
                    return "";
                }
                return null;
            }
        }, new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // The character class lists ASCII and full-width punctuation. Any match rejects
                // the chunk and shows a toast.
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

    /**
     * Returns an empty string when no device bean is present.
     */
    private String getDeviceName() {
        String alias = "";
        if (mDeviceInfo != null) {
            alias = mDeviceInfo.getAlias();
        }
        return alias;
    }

    @Override
    public void showErrorToast(String msg) {
        closeProgressDialog();
        showToast(msg);
    }

    /**
     * The shared bean's alias is updated only after the presenter reports success, so the device
     * list shows the new name once this screen finishes.
     */
    @Override
    public void renameSuccess(String msg) {
        closeProgressDialog();
        showToast(msg);
        mDeviceInfo.setAlias(mEtDeviceName.getText().toString());
        finish();
    }


}
