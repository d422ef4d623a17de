/*
 * Sends a recognised item's web page to WeChat or QQ, with its name as title and its alias as
 * description. The instance methods choose the scene and build the content. The static
 * sendToWeChat and shareToQQ do the handing over, and ShareHelper also uses them for report text.
 * Each call creates a fresh SDK client, so no state is kept between shares.
 */
package com.sysalio.mobile.ocr.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.utils.ToastUtil;
import com.sysalio.mobile.ocr.bean.resp.ImageResultBean;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * Shares a recognised picture's page to a WeChat chat, WeChat Moments or QQ.
 */
public class ShareUtil {
    /**
     * App IDs given to the WeChat and QQ SDKs; every send creates its client with these.
     */
    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    /**
     * Side in pixels of the WeChat thumbnail. The picture is scaled to 150 by 150 whatever its
     * shape, so a 300 by 200 picture loses more width than height.
     */
    private static final int THUMB_SIZE = 150;

    private final Activity activity;

    private ShareUtil(Activity activity) {
        this.activity = activity;
    }

    public static ShareUtil getInstance(Activity activity) {
        return new ShareUtil(activity);
    }

    public void shareWX(ImageResultBean.ResultBean bean) {
        sendToWeChat(activity, webpage(bean), SendMessageToWX.Req.WXSceneSession);
    }

    public void shareWXPyq(ImageResultBean.ResultBean bean) {
        sendToWeChat(activity, webpage(bean), SendMessageToWX.Req.WXSceneTimeline);
    }

    public void shareQQ(ImageResultBean.ResultBean bean) {
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, bean.getName());
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, bean.getAlias());
        // The QQ card links to the item's page and loads its picture from the share file address.
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, bean.getAnAddress());
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, bean.getShareFile());
        shareToQQ(activity, params);
    }

    private static WXMediaMessage webpage(ImageResultBean.ResultBean bean) {
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = bean.getAnAddress();
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = bean.getName();
        message.description = bean.getAlias();
        // Without a bitmap, the message goes out with no thumbnail.
        if (bean.getBitmap() != null) {
            message.setThumbImage(Bitmap.createScaledBitmap(bean.getBitmap(), THUMB_SIZE, THUMB_SIZE, true));
        }
        return message;
    }

    /**
     * Hands the message to WeChat (scene: chat or Moments); a toast tells when WeChat refuses it.
     */
    public static void sendToWeChat(Activity activity, WXMediaMessage message, int scene) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds keeps transaction tags distinct between shares, so a
        // reply can be matched to its request.
        req.transaction = "share" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        // sendReq returns false when WeChat does not take the request, and the toast then names
        // WeChat.
        if (!api.sendReq(req)) {
            ToastUtil.showShortToast(activity, activity.getString(R.string.share_failed, "WeChat"));
        }
    }

    /**
     * Hands the share (QQShare keys) to QQ; a toast tells when it cannot.
     */
    public static void shareToQQ(final Activity activity, Bundle params) {
        // Only errors reach the user, as a toast with the SDK's message; completion and cancelling
        // stay silent.
        Tencent.createInstance(QQ_APP_ID, activity).shareToQQ(activity, params, new IUiListener() {
            @Override
            public void onComplete(Object response) {
            }

            @Override
            public void onError(UiError error) {
                ToastUtil.showShortToast(activity, activity.getString(R.string.share_failed, error.errorMessage));
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
