package com.tencent.ai.tvs.info;

import com.tencent.ai.tvs.env.ELocationType;

import java.util.EnumMap;

/**
 * Holds one LocationInfo per ELocationType; getLocation always returns the same object for a
 * type, so callers fill it in place.
 */
public class LocManager {
    private static LocManager mInstance = null;

    private final EnumMap<ELocationType, LocationInfo> mLocations =
            new EnumMap<ELocationType, LocationInfo>(ELocationType.class);

    private LocManager() {
        for (ELocationType type : ELocationType.values()) {
            mLocations.put(type, new LocationInfo());
        }
    }

    public static synchronized LocManager getInstance() {
        if (mInstance == null) {
            mInstance = new LocManager();
        }
        return mInstance;
    }

    public LocationInfo getLocation(ELocationType type) {
        return mLocations.get(type);
    }
}
