/*
 * Polls the server every 500 ms to learn whether the device with the given mac has been bound, and
 * tells the view to move on once a response reports success. Handler message 4097 triggers each
 * poll, and each response schedules the next one, so polls follow one after another. stopNetwork
 * only sets a flag: the loop ends at the next failed response, which then reports networkFailed
 * instead of scheduling another poll.
 */
package com.sysalio.mobile.device.presenter;

import android.os.Handler;
import android.os.Message;

import com.sysalio.mobile.common.net.SysalioHttpClient;
import com.sysalio.mobile.common.presenter.BasePresenter;
import com.sysalio.mobile.common.utils.DomainUrl;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.utils.Util;
import com.sysalio.mobile.device.view.IApView;

import org.json.JSONException;
import org.json.JSONObject;

public class ApPresenter extends BasePresenter {

    private IApView mApView;
    private String mac;
    /**
     * Read in every callback; setting it does not cancel a queued message or a request already
     * sent.
     */
    private boolean isStop = false;
    private String serverInterface = "/sysalio-interface/binding/getBindingUserByMac.ajax?";

    public ApPresenter(IApView view, String mac) {
        mApView = view;
        this.mac = mac;
    }

    /**
     * Clears the flag, notifies the view and removes any pending 4097 before queuing one, so a
     * repeated start does not leave two queued first polls.
     */
    public void startNetwork() {
        isStop = false;
        mApView.startNetwork();
        mHandler.removeMessages(4097);
        mHandler.sendEmptyMessageDelayed(4097, 500);
    }

    public void stopNetwork(){
        isStop = true;
    }

    // message 4097: poll the server for the device binding
    private Handler mHandler = new Handler() {
        // The Handler is built with no Looper, so it runs on the looper of the thread that creates
        // the presenter.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4097:
                    getListBindingByUser();
                    break;
                default:
                    break;
            }
        }

    };

    private void getListBindingByUser() {

        String temp = "mac=" + mac
                + "&timeStamp=" + System.currentTimeMillis();
        // The full URL is the domain from DomainUrl.GetDomainUrl(1), then the fixed path in
        // serverInterface, then the built parameters.
        String url = DomainUrl.GetDomainUrl(1) + serverInterface + Util.builderParams(temp);
        Logger.d("devlog", "url=" + url);
        SysalioHttpClient httpClient = new SysalioHttpClient(url, new SysalioHttpClient.CallBack() {

            @Override
            public void onResponse(String response) {
                Logger.d("devlog", "response= " + response);
                // A bound device ends polling; any other response either schedules the next poll
                // or, once stopped, reports failure.
                if(bindSuccess(response)){
                    mApView.gotoSucceedActivity();
                }else{
                    if(!isStop) {
                        mHandler.sendEmptyMessageDelayed(4097, 500);
                    }
                    else{
                        mApView.networkFailed();
                    }
                }
            }

            @Override
            public void onErrorResponse(String errorMessage) {
                Logger.d("devlog", "errorMessage=" + errorMessage.toString());
                if(!isStop) {
                    mHandler.sendEmptyMessageDelayed(4097, 500);
                }
                else{
                    mApView.networkFailed();
                }
            }

            @Override
            public void onNoNetwork(String message) {
                Logger.d("devlog", "网络不可用");
                if(!isStop) {
                    mHandler.sendEmptyMessageDelayed(4097, 500);
                }
                else{
                    mApView.networkFailed();
                }
            }
        });
        httpClient.start();
    }


    /**
     * Returns true only when the response parses as JSON whose success field reads as true; a
     * missing field, a non-boolean value or unparsable text gives false.
     */
    private boolean bindSuccess(String response) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);
            boolean success = jsonObject.getBoolean("success");
            if (success) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
