package com.tencent.ai.tvs.web;

import org.json.JSONObject;

/**
 * A service registered with TMSWebView.registerService; the page calls it as
 * "tmsjsbridge://[\"service.func\", {params}]". Returns whether the call was handled.
 */
public interface ITMSWebViewJsListener {
    boolean onJsCallNativeFunc(String func, JSONObject param);
}
