/*
 * Lets the owner of TMSWebView follow page loads, progress, titles, errors, SSL problems and
 * scrolling, and answer jsbridge calls by function name and JSON parameters.
 */
package com.tencent.ai.tvs.web;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * Page events TMSWebView hands on to its owner, and calls of the "jsbridge://" scheme.
 */
public interface ITMSWebViewListener {
    WebResourceResponse shouldInterceptRequest(WebView view, String url);

    boolean shouldOverrideUrlLoading(WebView view, String url);

    boolean onJsCallNativeFunc(String func, JSONObject param);

    void onReceivedTitle(WebView view, String title);

    /**
     * The handler decides the outcome of the certificate error: proceed continues loading, cancel
     * stops it.
     */
    void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);

    void onPageFinished(WebView view, String url);

    void onProgressChanged(WebView view, int newProgress);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onScrollToBottom();
}
