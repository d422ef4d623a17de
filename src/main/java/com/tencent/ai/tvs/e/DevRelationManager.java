/*
 * Holds the DevItem list of the last device-relation answer in one lazily created shared instance;
 * getInstance is synchronized, so two first callers still get the same object.
 */
package com.tencent.ai.tvs.e;

import com.tencent.ai.tvs.d.DevItem;

import java.util.ArrayList;

/**
 * The devices of the last relation answer (BindingListener type 66).
 */
public class DevRelationManager {
    private static DevRelationManager mInstance = null;

    public ArrayList<DevItem> devRelationItems = new ArrayList<DevItem>();

    private DevRelationManager() {
    }

    public static synchronized DevRelationManager getInstance() {
        if (mInstance == null) {
            mInstance = new DevRelationManager();
        }
        return mInstance;
    }
}
