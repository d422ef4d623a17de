/*
 * Builds share content from a report's top score and passes it to ShareUtil's static WeChat and QQ
 * senders. Both channels carry the same summary, made by filling a string resource with the title,
 * score and remark. WeChat receives it as a text message and QQ as the summary of a default share.
 */
package com.sysalio.mobile.ocr.share;

import android.app.Activity;
import android.os.Bundle;

import com.sysalio.mobile.R;
import com.sysalio.mobile.ocr.util.ShareUtil;
import com.sysalio.mobile.study.bean.ReportInfoBean;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;

/**
 * Shares a learning report (its title, score and remark) to a WeChat chat, WeChat Moments or QQ.
 */
public class ShareHelper {
    private final Activity activity;

    private ShareHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns a new helper on each call, bound to the given activity, which supplies the string
     * resource and hosts the share.
     */
    public static ShareHelper getInstance(Activity activity) {
        return new ShareHelper(activity);
    }

    public void shareToWechat(ReportInfoBean report) {
        ShareUtil.sendToWeChat(activity, text(report), SendMessageToWX.Req.WXSceneSession);
    }

    public void shareToMoments(ReportInfoBean report) {
        ShareUtil.sendToWeChat(activity, text(report), SendMessageToWX.Req.WXSceneTimeline);
    }

    public void shareToQq(ReportInfoBean report) {
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, report.getTopScore().getTitle());
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary(report));
        ShareUtil.shareToQQ(activity, params);
    }

    private String summary(ReportInfoBean report) {
        ReportInfoBean.TopScoreBean top = report.getTopScore();
        // A null remark becomes an empty string, so the formatted summary does not read "null".
        return activity.getString(R.string.share_report_summary, top.getTitle(), top.getScore(),
                top.getRemark() == null ? "" : top.getRemark());
    }

    private WXMediaMessage text(ReportInfoBean report) {
        WXTextObject text = new WXTextObject(summary(report));
        WXMediaMessage message = new WXMediaMessage(text);
        message.title = report.getTopScore().getTitle();
        // The description repeats the body text, so the preview shows the same summary.
        message.description = text.text;
        return message;
    }
}
