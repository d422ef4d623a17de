/*
 * Wi-Fi provisioning for a device: the constructor registers a UDP receiver, starts broadcasting
 * the ssid and password over UDP, and starts a 60-second countdown timer. When the device answers
 * with JSON carrying a mac, broadcasting stops and a bind request is sent over HTTP, with a retry
 * after each error response. The timer thread only posts messages. The main-thread handler then
 * reports progress or handles the timeout. State shared across these paths includes countdown,
 * which the timer thread and the handler both touch, isOK, which guards the single bind, and
 * bindTime, the remaining bind attempts.
 */
package com.sysalio.mobile.device.presenter;

import android.os.Handler;
import android.os.Message;

import com.sysalio.mobile.common.bean.UserBean;
import com.sysalio.mobile.common.net.SysalioHttpClient;
import com.sysalio.mobile.common.presenter.BasePresenter;
import com.sysalio.mobile.common.utils.DomainUrl;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.utils.Util;
import com.sysalio.mobile.device.task.UdpReceiverTask;
import com.sysalio.mobile.device.task.UdpSendTask;
import com.sysalio.mobile.device.view.IAirKissView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AirKissPresenter extends BasePresenter {
    private UdpReceiverTask udpReceiverTask;
    private UdpSendTask udpSendTask;
    private IAirKissView airKissView;
    private String ssid;
    private String password;
    private String serverInterface = "/sysalio-interface/binding/insertBinding.ajax?";
    private boolean isOK = false;
    private int bindTime = 3;
    int countdown = 60;
    Timer timer = new Timer();

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 0x1001 is posted on the tick where countdown is 0 and 0x1002 on every tick. The
            // progress value uses countdown as it stands when the handler runs, so the timer
            // thread may already have decremented it.
            if (msg.what == 0x1001) {
                //联网超时处理
                stopNetwork();
                airKissView.showToast("联网超时");
            } else if (msg.what == 0x1002) {
                airKissView.refreshProgress(60 - countdown);
            }
        }
    };

    public AirKissPresenter(IAirKissView airKissInterface, String ssid, String password) {
        this.airKissView = airKissInterface;
        this.ssid = ssid;
        this.password = password;
        initTask();
    }

    /**
     * 初始化任务
     */
    private void initTask() {
        // Both tasks come from getInstance, so this presenter's callback is set on a shared
        // receiver instance.
        udpReceiverTask = UdpReceiverTask.getInstance();

        //设置数据接收回调
        udpReceiverTask.setCallback(new UdpReceiverTask.CallBack() {
            @Override
            public void receiver(String dataStr) {
                //联网成功后,将mac地址和ssid传递给服务器
                Logger.d("jing", "data =" + dataStr);
                try {
                    JSONObject jsonObject = new JSONObject(dataStr);
                    // The value is discarded, but getInt throws JSONException when "random" is
                    // missing or not a number, so such packets fall to the catch and are ignored.
                    jsonObject.getInt("random");
                    String mac = jsonObject.getString("mac");
                    // The device may reply more than once. The flag lets only the first valid
                    // reply stop the tasks and start binding.
                    if (!isOK) {
                        isOK = true;
                        udpSendTask.stop();
                        udpReceiverTask.unRegister();
                        bindDevice(mac);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void taskStop(boolean isStop) {
                //结束发送数据后会返回此消息
                // 取消接收数据Receiver的注册
                Logger.d("jing", "isStop =" + isStop);
                // The receiver is unregistered on this path too, so it also stops when the send
                // task ends without a reply.
                udpReceiverTask.unRegister();
            }
        });

        udpSendTask = UdpSendTask.getInstance();

        // Provisioning starts as soon as the presenter is constructed.
        startNetwork();
    }

    /**
     * 绑定设备
     *
     * @param mac 设备mac地址
     */
    private void bindDevice(final String mac) {
        // bindTime drops only on an error response. With the default of 3, the requests go out
        // with bindTime 3, 2 and 1; after the third error it reaches 0 and failure is reported.
        if (bindTime > 0) {
            String tempSsid = ssid;
            try {
                // The ssid may contain spaces or non-ASCII characters. If encoding fails, the raw
                // ssid is sent.
                tempSsid = URLEncoder.encode(tempSsid, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String params = "userId=" + UserBean.getInstance().getUserId() +
                    "&mac=" + mac +
                    "&net=" + tempSsid +
                    "&timeStamp=" + System.currentTimeMillis();
            String url = DomainUrl.GetDomainUrl(1) + serverInterface + Util.builderParams(params);
            Logger.d("jing", "url =" + url);
            SysalioHttpClient httpClient = new SysalioHttpClient(url, new SysalioHttpClient.CallBack() {
                @Override
                public void onResponse(String responseStr) {
                    Logger.d("jing", "response= " + responseStr);
                    try {
                        JSONObject jsonObject = new JSONObject(responseStr);
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            airKissView.gotoSucceedActivity();
                        } else {
                            airKissView.showToast("绑定设备失败");
                            airKissView.networkFailed();
                            // Cancelling the timer stops the countdown, so no timeout message
                            // follows a reported bind failure.
                            timer.cancel();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        airKissView.networkFailed();
                        airKissView.showToast("绑定设备失败，服务器返回错误");
                        timer.cancel();
                    }
                }

                @Override
                public void onErrorResponse(String errorStr) {

                    Logger.d("jing", "errorMessage=" + errorStr.toString());
                    bindTime--;
                    if (bindTime <= 0) {
                        airKissView.networkFailed();
                        airKissView.showToast("绑定设备服务器错误");
                        timer.cancel();
                    } else {
                        // The retry reuses the same mac but builds a fresh timeStamp and URL.
                        bindDevice(mac);
                    }
                }

                @Override
                public void onNoNetwork(String errorMessage) {

                    Logger.d("jing", "网络不可用");
                    airKissView.showToast(errorMessage);
                    airKissView.networkFailed();
                    timer.cancel();
                }
            });
            httpClient.start();
        }
    }

    /**
     * 开始联网
     */
    public void startNetwork() {
        udpReceiverTask.register();

        //执行发送广播数据任务
        udpSendTask.sendData(ssid, password);
        airKissView.startNetwork();
        startTimer();

    }

    private void startTimer() {
        // A cancelled java.util.Timer cannot schedule again, so the old one is cancelled and
        // replaced. Each start then gets its own 60-tick countdown.
        countdown = 60;
        timer.cancel();
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (countdown == 0) {
                    handler.sendEmptyMessage(0x1001);
                }
                handler.sendEmptyMessage(0x1002);
                countdown--;
            }
        };
        // The first run has no delay, so with countdown starting at 60 the timeout message is
        // posted on the 61st tick, about 60 seconds in.
        timer.schedule(task, 0, 1000);
    }

    /**
     * 停止联网
     */
    public void stopNetwork() {
        // Besides halting sending, receiving and the countdown, this method tells the view that
        // provisioning failed. The timeout path relies on that.
        udpSendTask.stop();
        udpReceiverTask.unRegister();
        airKissView.networkFailed();
        timer.cancel();
    }


    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen ends provisioning and the countdown.
        stopNetwork();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
