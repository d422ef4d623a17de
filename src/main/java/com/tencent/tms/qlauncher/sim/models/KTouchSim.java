package com.tencent.tms.qlauncher.sim.models;

import android.content.Context;

import com.tencent.tms.qlauncher.sim.SimUtils;

/**
 * A two-slot model SimManager picks by maker and model. It reaches both slots through the
 * platform's phone and SMS services (BaseSim) and calls through the platform's own dialer.
 */
public class KTouchSim extends BaseSim {

    public KTouchSim(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        // no vendor columns in the SMS and call-log tables to detect
    }

    @Override
    public boolean directCall(int simIndex, String phoneNumber) {
        return SimUtils.directCall(mContext, phoneNumber);
    }
}
