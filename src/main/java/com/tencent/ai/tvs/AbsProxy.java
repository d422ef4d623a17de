/*
 * Keeps one IWXAPI and event handler in static fields shared by all subclass instances, so the
 * static handleWxIntent can forward intents without an instance.
 */
package com.tencent.ai.tvs;

import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public abstract class AbsProxy implements IWXAPIEventHandler {
    protected static IWXAPIEventHandler sEventHandler;
    protected static IWXAPI sWXApi;

    public void setWXAttr(IWXAPI api, IWXAPIEventHandler handler) {
        sWXApi = api;
        sEventHandler = handler;
    }

    public void clearWXAttr() {
        sWXApi = null;
        sEventHandler = null;
    }

    public static void handleWxIntent(Intent intent) {
        try {
            // With the fields unset, the resulting exception is caught and only printed.
            sWXApi.handleIntent(intent, sEventHandler);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
