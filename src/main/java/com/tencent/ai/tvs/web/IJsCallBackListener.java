package com.tencent.ai.tvs.web;

/**
 * Told the iCode the page returns for a callback id (TMSWebView's "invokeWebjs" service).
 */
public interface IJsCallBackListener {
    void onJsCallBack(int iCode);
}
