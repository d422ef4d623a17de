/*
 * The edit methods only ask the view to open a dialog. The update methods build a query with the
 * user id, one field and the current time in milliseconds. They pass that query through
 * Util.builderParams, append it to one endpoint, and send it with SysalioHttpClient. The head
 * image is posted as a multipart OkHttp request to the same endpoint, and its result returns
 * through a Handler. SysalioApplication.mUserInfoBean is shared state: initData and getSex read
 * it, and the success callbacks write to it. It must therefore be set before initData runs.
 */
package com.sysalio.mobile.personal.presenter;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.SysalioApplication;
import com.sysalio.mobile.common.bean.UserBean;
import com.sysalio.mobile.common.bean.UserInfoBean;
import com.sysalio.mobile.common.net.SysalioHttpClient;
import com.sysalio.mobile.common.presenter.BasePresenter;
import com.sysalio.mobile.common.utils.DomainUrl;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.utils.Util;
import com.sysalio.mobile.personal.view.IPersonalDataView;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter for the personal data screen. It fills the view from SysalioApplication.mUserInfoBean
 * and sends every edit to one shared update endpoint. The cached bean and the view change only
 * when the reply has success true.
 */
public class PersonalDataPresenter extends BasePresenter {

    private IPersonalDataView mPersonalDataView;
    /**
     * The fragment ends with '?', so each caller appends its encoded parameters directly after it.
     */
    private String serverInterface = "/sysalio-interface/user/updateInfo.ajax?";

    public PersonalDataPresenter(IPersonalDataView personalDataView) {
        mPersonalDataView = personalDataView;
    }

    public void initData() {
        // The bean must be non-null here. Each field reaches the view only when it is non-empty,
        // so an empty field leaves the view as it was.
        UserInfoBean userInfoBean = SysalioApplication.mUserInfoBean;
        if (!Util.isEmpty(userInfoBean.getImgUrl())) {
            mPersonalDataView.setHeadImage(userInfoBean.getImgUrl());
        }
        if (!Util.isEmpty(userInfoBean.getName())) {
            mPersonalDataView.setUserName(userInfoBean.getName());
        }
        if (!Util.isEmpty(userInfoBean.getSex())) {
            // getSex rereads the same bean and turns its code into a display label.
            String sex = getSex();
            mPersonalDataView.setSex(sex);
        }
        if (!Util.isEmpty(userInfoBean.getBirthday())) {
            mPersonalDataView.setBirthday(userInfoBean.getBirthday());
        }
    }

    public void editUserName() {
        mPersonalDataView.showUserNameDialog();
    }

    public void editSex() {
        mPersonalDataView.showSexDialog();
    }

    public void editBirthday(View v) {
        mPersonalDataView.showBirthdayDialog(v);
    }

    public void updateUserName(@NonNull String name) {
        try {
            // The name is URL-encoded so non-ASCII characters survive in the query, for example
            // "张" becomes "%E5%BC%A0". If encoding throws, the raw name is sent.
            name = URLEncoder.encode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The millisecond timestamp makes each request URL differ, even for repeated edits of the
        // same value.
        String temp = "userId=" + UserBean.getInstance().getUserId() + "&name=" + name +
                "&timeStamp=" + System.currentTimeMillis();
        String url = DomainUrl.GetDomainUrl(1) + serverInterface + Util.builderParams(temp);
        Logger.d("jing", "name url=" + url);
        SysalioHttpClient httpClient = new SysalioHttpClient(url, new SysalioHttpClient.CallBack() {
            @Override
            public void onResponse(String response) {
                Logger.d("jing", "response= " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getBoolean throws JSONException when "success" is missing or is not a
                    // boolean, so that case ends in the catch below.
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        // The cache and the view take the name the server returns in data.name,
                        // not the name that was sent.
                        String name = jsonObject.getJSONObject("data").getString("name");
                        SysalioApplication.mUserInfoBean.setName(name);
                        mPersonalDataView.setUserName(name);
                        mPersonalDataView.showMsg(getString(R.string.succeed_personal_data_name));
                    } else {
                        mPersonalDataView.showMsg(getString(R.string.error_personal_data_name));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mPersonalDataView.showMsg(getString(R.string.error_personal_data_name));
                }
            }

            @Override
            public void onErrorResponse(String errorMessage) {
                mPersonalDataView.showMsg(getString(R.string.error_personal_data_name));
            }

            @Override
            public void onNoNetwork(String message) {
                // The message comes from SysalioHttpClient and is shown unchanged.
                mPersonalDataView.showMsg(message);
            }
        });
        httpClient.start();
    }

    public void updateSex(@NonNull String sex) {
        // Maps the label (the male and female strings that getSex shows) to the server's code: male
        // is 1, female is 2, and anything else is 3.
        int sexInt = 3;
        if (getString(R.string.male).equals(sex)) {
            sexInt = 1;
        } else if (getString(R.string.female).equals(sex)) {
            sexInt = 2;
        }
        // Only the numeric code, 1, 2 or 3, reaches the server; the label itself is never sent.
        String temp = "userId=" + UserBean.getInstance().getUserId() + "&sex=" + sexInt +
                "&timeStamp=" + System.currentTimeMillis();
        String url = DomainUrl.GetDomainUrl(1) + serverInterface + Util.builderParams(temp);
        Logger.d("jing", "sex url=" + url);
        SysalioHttpClient httpClient = new SysalioHttpClient(url, new SysalioHttpClient.CallBack() {
            @Override
            public void onResponse(String response) {
                Logger.d("jing", "response= " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        // The server returns an int, which is stored as a string so getSex's
                        // string comparison can match it. Example: 2 is stored as "2" and shown as
                        // the female label.
                        int sex = jsonObject.getJSONObject("data").getInt("sex");
                        SysalioApplication.mUserInfoBean.setSex(sex + "");
                        String sexStr = getSex();
                        mPersonalDataView.setSex(sexStr);
                        mPersonalDataView.showMsg(getString(R.string.succeed_personal_data_sex));
                    } else {
                        mPersonalDataView.showMsg(getString(R.string.error_personal_data_sex));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mPersonalDataView.showMsg(getString(R.string.error_personal_data_sex));
                }
            }

            @Override
            public void onErrorResponse(String errorMessage) {
                mPersonalDataView.showMsg(getString(R.string.error_personal_data_sex));
            }

            @Override
            public void onNoNetwork(String message) {
                mPersonalDataView.showMsg(message);
            }
        });
        httpClient.start();
    }

    private String getSex() {
        String setInt = SysalioApplication.mUserInfoBean.getSex();
        String sexStr = null;
        // "1" gives the male label, "2" the female label, and any other code, such as "3" or "0",
        // gives no_gender. updateSex's callback calls this right after storing a non-null string.
        if (setInt.equals("1")) {
            sexStr = getString(R.string.male);
        } else if (setInt.equals("2")) {
            sexStr = getString(R.string.female);
        } else {
            sexStr = getString(R.string.no_gender);
        }
        return sexStr;
    }

    public void updateBirthday(@NonNull String date) {
        // The date goes into the query unencoded, unlike the name, so it is sent exactly as the
        // caller formatted it.
        String temp = "userId=" + UserBean.getInstance().getUserId() + "&birthday=" + date +
                "&timeStamp=" + System.currentTimeMillis();
        String url = DomainUrl.GetDomainUrl(1) + serverInterface + Util.builderParams(temp);
        Logger.d("jing", "Birthday url=" + url);
        SysalioHttpClient httpClient = new SysalioHttpClient(url, new SysalioHttpClient.CallBack() {
            @Override
            public void onResponse(String response) {
                Logger.d("jing", "response= " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        // The cache and the view take the birthday string the server echoes back.
                        String birthday = jsonObject.getJSONObject("data").getString("birthday");
                        SysalioApplication.mUserInfoBean.setBirthday(birthday);
                        mPersonalDataView.setBirthday(birthday);
                        mPersonalDataView.showMsg(getString(R.string.succeed_personal_data_birthday));
                    } else {
                        mPersonalDataView.showMsg(getString(R.string.error_personal_data_birthday));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mPersonalDataView.showMsg(getString(R.string.error_personal_data_birthday));
                }
            }

            @Override
            public void onErrorResponse(String errorMessage) {
                mPersonalDataView.showMsg(getString(R.string.error_personal_data_birthday));
            }

            @Override
            public void onNoNetwork(String message) {
                mPersonalDataView.showMsg(message);
            }
        });
        httpClient.start();
    }

    /**
     * These codes only need to differ from each other, because handleMessage compares msg.what
     * against them and nothing else.
     */
    private final int update_headimage_succeed = 4097;
    private final int update_headimage_failed = 4098;
    /**
     * A Handler built with no arguments binds to the Looper of the thread that constructs it, so
     * this presenter must be created on the main thread. OkHttp callbacks run on background
     * threads, so they post here instead of touching the view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case update_headimage_succeed:
                    // This reads the URL from the cache, which onResponse writes before sending
                    // the message.
                    mPersonalDataView.setHeadImage(SysalioApplication.mUserInfoBean.getImgUrl());
                    mPersonalDataView.showMsg(getString(R.string.succeed_personal_data_headimage));
                    break;
                case update_headimage_failed:
                    mPersonalDataView.showMsg(getString(R.string.error_personal_data_headimage));
                    break;
            }
        }
    };

    public void uploadHeadImage(@NonNull String imagePath) {
        updateImage(imagePath);
    }

    private void updateImage(String imagePath) {
        Logger.d("jing", "开始上传头像");
        // Unlike the other updates, no field value goes into the query; the image travels in the
        // request body.
        String temp = "userId=" + UserBean.getInstance().getUserId() +
                "&timeStamp=" + System.currentTimeMillis();
        String url = DomainUrl.GetDomainUrl(1) + serverInterface + Util.builderParams(temp);
        // The part is declared as PNG whatever the actual file format is.
        MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The form part is named "file" and uses the full path as its filename. OkHttp reads the
        // file only when it writes the request, so the file must still exist while the upload
        // runs.
        builder.addFormDataPart("file", imagePath, RequestBody.create(MEDIA_TYPE_PNG, new File(imagePath)));
        MultipartBody requestBody = builder.build();
        okhttp3.Request request = new okhttp3.Request.Builder().url(url).post(requestBody).build();
        // enqueue runs the call on OkHttp's threads, so this method returns before the upload
        // finishes.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.d("jing", "上传失败: = " + e.getLocalizedMessage());
                handler.sendEmptyMessage(update_headimage_failed);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // Any HTTP status lands here; only the parsed "success" flag decides between the
                // two messages.
                String json = response.body().string();
                Logger.d("jing", "上传照片成功：" + "response = " + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        String imageUrl = jsonObject.getJSONObject("data").getString("file");
                        // The URL is stored before the message is sent, so the handler shows the
                        // new image.
                        SysalioApplication.mUserInfoBean.setImgUrl(imageUrl);
                        handler.sendEmptyMessage(update_headimage_succeed);
                    } else {
                        handler.sendEmptyMessage(update_headimage_failed);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that cannot be parsed is reported to the user as a failed upload.
                    handler.sendEmptyMessage(update_headimage_failed);
                }

            }
        });
    }
}
