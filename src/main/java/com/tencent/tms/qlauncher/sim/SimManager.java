/*
 * Chooses one dual-SIM implementation for the running device from its manufacturer, model and
 * hardware strings, then routes SIM queries, SMS sending and calls to it. A process-wide instance
 * is built lazily by getInstance, and construction runs init, which assigns the interface field.
 * When no implementation applies, each operation answers index 0 or below through single-SIM
 * SimUtils calls and returns a default for other indices. When an implementation exists, every
 * operation except isSimStateReady first checks that the requested SIM is ready before delegating.
 */
package com.tencent.tms.qlauncher.sim;

import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

import com.tencent.tms.qlauncher.sim.models.CoolPadSim;
import com.tencent.tms.qlauncher.sim.models.CoolPadSimV;
import com.tencent.tms.qlauncher.sim.models.CoolPadSimW;
import com.tencent.tms.qlauncher.sim.models.HTCSim;
import com.tencent.tms.qlauncher.sim.models.HisenseSim;
import com.tencent.tms.qlauncher.sim.models.HisenseSimW;
import com.tencent.tms.qlauncher.sim.models.HuaWeiSimW;
import com.tencent.tms.qlauncher.sim.models.HuaWeiSimW2;
import com.tencent.tms.qlauncher.sim.models.KTouchSim;
import com.tencent.tms.qlauncher.sim.models.KTouchSimV2;
import com.tencent.tms.qlauncher.sim.models.LaSim;
import com.tencent.tms.qlauncher.sim.models.LenovoSim;
import com.tencent.tms.qlauncher.sim.models.LenovoSim2;
import com.tencent.tms.qlauncher.sim.models.MSimSim;
import com.tencent.tms.qlauncher.sim.models.MTKSim;
import com.tencent.tms.qlauncher.sim.models.MotoSim;
import com.tencent.tms.qlauncher.sim.models.SamsungSim;
import com.tencent.tms.qlauncher.sim.models.SamsungSim2;
import com.tencent.tms.qlauncher.sim.models.SamsungSimW;
import com.tencent.tms.qlauncher.sim.models.SamsungSimW2;
import com.tencent.tms.qlauncher.sim.models.ZTESim;
import com.tencent.tms.qlauncher.sim.models.ZTESimV2;
import com.tencent.tms.qlauncher.sim.models.ZTESimW2;

import java.util.ArrayList;

import qrom.component.log.QRomLog;

public class SimManager {
    private static final String TAG = "SimManager";

    /**
     * Shared instance. getInstance replaces it when a later call asks for data detection that this
     * instance was built without.
     */
    private static SimManager mSimManager = null;
    /**
     * Null when no implementation was chosen or detection returned null; every public method
     * branches on this.
     */
    private ISimInterface mSimInterface = null;
    /**
     * The detection flag the current instance was built with; init passes it as the second
     * argument to each detect call.
     */
    private static boolean mDetectData;
    /**
     * The context given by the call that created or rebuilt the instance; contexts passed to later
     * getInstance calls are not used.
     */
    private Context mContext;

    private SimManager(Context context) {
        mContext = context;
        // Any Throwable from init is logged and not rethrown, so the instance is still created.
        // mSimInterface then holds whatever init assigned before failing, possibly null.
        try {
            init();
        } catch (Throwable e) {
            QRomLog.e(TAG, e.toString());
        }
    }

    /**
     * Always asks for data detection, so it rebuilds an instance that was first created with
     * detectData false.
     */
    public static SimManager getInstance(Context context) {
        return getInstance(true, context);
    }

    /**
     * Creates the instance when none exists, or rebuilds it when detectData is true but the
     * existing instance was built with false. Example: getInstance(false, a) builds one;
     * getInstance(true, b) replaces it using b; a later getInstance(false, c) keeps that one.
     */
    public static synchronized SimManager getInstance(boolean detectData, Context context) {
        if (shouldInit(detectData)) {
            synchronized (SimManager.class) {
                if (shouldInit(detectData)) {
                    // The flag must be set before construction because init, run from the
                    // constructor, reads mDetectData.
                    mDetectData = detectData;
                    mSimManager = new SimManager(context);
                }
            }
        }

        return mSimManager;
    }

    /**
     * A request with false never causes a rebuild, so the stored flag can only move from false to
     * true.
     */
    private static boolean shouldInit(boolean detectData) {
        if (mSimManager == null) {
            return true;
        }
        if (!mDetectData && detectData) {
            return true;
        }
        return false;
    }

    private void init() throws Throwable {
        // Both strings are lowercased so the lowercase literals below match regardless of reported
        // case. For example, a model reported as GT-S6352 becomes gt-s6352 and passes the exact
        // equals check.
        String manufaturer = SimUtils.getManufacturer().toLowerCase();
        String model = SimUtils.getModel().toLowerCase();
        QRomLog.i(TAG, "manufaturer=" + manufaturer + ", model="
                + model);
        // Manufacturer branches are tested first, so the model-only checks further down apply only
        // to devices whose manufacturer matched none of them. equals demands the exact model
        // string, while indexOf accepts any model containing the fragment.
        if ("samsung".equals(manufaturer)) {
            // Within a branch the first matching test wins, so a model containing several listed
            // fragments gets the earliest implementation.
            if (model.equals("gt-s6352") || model.indexOf("gt-s6102") > -1) {
                mSimInterface = new SamsungSimW2(mContext).detect(false, mDetectData);
            } else if (model.equals("gt-i9082")) {
                mSimInterface = new SamsungSim2(mContext).detect(false, mDetectData);
            } else if (model.indexOf("s7562") > -1
                    || model.indexOf("s7572") > -1
            ) {
                mSimInterface = new SamsungSimW(mContext).detect(false, mDetectData);
            } else {
                mSimInterface = new SamsungSim(mContext).detect(false, mDetectData);
            }
        } else if ("zte".equals(manufaturer)) {
            if (model.indexOf("zte-t u880") > -1) {
                // this model is left without a SIM interface
            } else if (model.indexOf("v970") > -1
                    || model.indexOf("v889s") > -1
                    || model.indexOf("v889m") > -1
                    || model.indexOf("v987") > -1
            ) {
                mSimInterface = new MTKSim(mContext).detect(false, mDetectData);
            } else if (model.indexOf("n855d") > -1
                    || model.indexOf("v788d") > -1
                    || model.indexOf("v889d") > -1
                    || model.indexOf("v955") > -1
                    || model.indexOf("n880g") > -1
            ) {
                // A null from detect is treated as this implementation not fitting the device, so
                // the second one is tried. If that also returns null, the field stays null and the
                // SimUtils fallback applies.
                mSimInterface = new ZTESimV2(mContext).detect(false, mDetectData);
                if (mSimInterface == null) {
                    mSimInterface = new ZTESimW2(mContext).detect(false, mDetectData);
                }
            } else {
                mSimInterface = new ZTESim(mContext).detect(false, mDetectData);
            }
        } else if ("huawei".equals(manufaturer)) {
            if (model.indexOf("u8812d") > -1) {
                mSimInterface = new MTKSim(mContext).detect(false, mDetectData);
            } else {
                // This branch uses the same two-step attempt as above for every model except the
                // u8812d fragment.
                mSimInterface = new HuaWeiSimW(mContext).detect(false, mDetectData);
                if (mSimInterface == null) {
                    mSimInterface = new HuaWeiSimW2(mContext).detect(false, mDetectData);
                }
            }
        } else if ("yulong".equals(manufaturer) || "coolpad".equals(manufaturer)) {
            // The listed models and the final else receive the same implementation; only the 7019,
            // 7728, 7290 and 7295 fragments select a different one.
            if (model.indexOf("7260") > -1
                    || model.indexOf("5910") > -1
                    || model.indexOf("5832") > -1
                    || model.indexOf("5830") > -1
                    || model.indexOf("7230") > -1
                    || model.indexOf("7266") > -1
                    || model.indexOf("5855") > -1
                    || model.indexOf("d539") > -1
                    || model.indexOf("5870") > -1

            ) {
                mSimInterface = new CoolPadSim(mContext).detect(false, mDetectData);
            } else if (model.indexOf("7019") > -1) {
                mSimInterface = new CoolPadSimV(mContext).detect(false, mDetectData);
            } else if (model.indexOf("7728") > -1) {
                mSimInterface = new CoolPadSimW(mContext).detect(false, mDetectData);
            } else if (model.indexOf("7290") > -1
                    || model.indexOf("7295") > -1
            ) {
                mSimInterface = new MTKSim(mContext).detect(false, mDetectData);
            } else {
                mSimInterface = new CoolPadSim(mContext).detect(false, mDetectData);
            }
        } else if ("motorola".equals(manufaturer)) {
            if (model.indexOf("xt390") > -1) {
                // In this branch and the next one, the object is assigned without calling detect,
                // so the field is always non-null afterwards.
                mSimInterface = new MTKSim(mContext);
            } else if (model.indexOf("xt532") > -1) {
                mSimInterface = new KTouchSim(mContext);
            } else {
                mSimInterface = new MotoSim(mContext);
            }
        } else if ("hisense".equals(manufaturer)) {
            // A manufacturer match with neither model fragment leaves the field null.
            if (model.indexOf("hs-u8") > -1) {
                mSimInterface = new HisenseSim(mContext);
            } else if (model.indexOf("hs-eg906") > -1) {
                mSimInterface = new HisenseSimW(mContext);
            }
        } else if ("k-touch".equals(manufaturer) || model.indexOf("k-touch") > -1) {
            // Matched either by manufacturer or by a model substring. A null from the first
            // implementation's detect falls through to the second.
            mSimInterface = new KTouchSimV2(mContext).detect(false, mDetectData);
            if (mSimInterface == null) {
                mSimInterface = new KTouchSim(mContext).detect(false, mDetectData);
            }
        } else if ("htc".equals(manufaturer)) {
            mSimInterface = new HTCSim(mContext).detect(false, mDetectData);
        } else if (model.indexOf("la-") > -1) {
            mSimInterface = new LaSim(mContext);
        } else if ("lenovo a278t".equals(model)) {
            mSimInterface = new LenovoSim(mContext);
        } else if ("lenovo s680".equals(model)
                || "lenovo s850e".equals(model)
                || "lenovo a600e".equals(model)
                || "lenovo a765e".equals(model)
        ) {
            mSimInterface = new LenovoSim2(mContext);
        } else if (model.indexOf("st21i") > -1
                || model.indexOf("lg-p700") > -1
        ) {
            mSimInterface = new MSimSim(mContext);
        } else {
            if ("bbk".equals(manufaturer)) {
                mSimInterface = new MTKSim(mContext);
            }
            // the hardware check may still replace the interface chosen above
            String hardware = SimUtils.getHardware();
            // The hardware test is a plain substring search for mt, so any lowercased hardware
            // string containing those two letters qualifies, while qcom must match exactly.
            if ("lenovo".equals(manufaturer)
                    || "alps".equals(manufaturer)
                    || "oppo".equals(manufaturer)
                    || "gionee".equals(manufaturer)
                    || hardware.toLowerCase().contains("mt")
                    || "qcom".equals(hardware.toLowerCase())
            ) {
                mSimInterface = new MTKSim(mContext).detect(false, mDetectData);
            }
        }
    }

    /**
     * Without an implementation, only index 0 or below can report ready, answered by the
     * single-SIM helper; higher indices report false.
     */
    public boolean isSimStateReady(int simIndex) {
        boolean flag = false;
        if (mSimInterface == null) {
            if (simIndex <= 0) {
                flag = SimUtils.isSimStateReady(mContext);
            }
        } else {
            flag = mSimInterface.isSimStateReady(simIndex);
        }
        return flag;
    }

    /**
     * Returns null when the index is not served or the SIM is not ready. The getters below follow
     * the same check-then-delegate pattern with their own defaults: 0 for ints and null for
     * strings.
     */
    public Uri getSimContactUri(int simIndex) {
        Uri simuri = null;
        if (mSimInterface == null) {
            if (simIndex <= 0) {
                simuri = SimUtils.Contact.CONTENT_URI;
            }
        } else {
            if (mSimInterface.isSimStateReady(simIndex)) {
                simuri = mSimInterface.getSimContactUri(simIndex);
            }
        }
        return simuri;
    }

    public int getSimNetworkType(int simIndex) {
        // 0 is returned both for an unserved index and for a SIM that is not ready.
        int type = 0;
        if (mSimInterface == null) {
            if (simIndex <= 0) {
                type = SimUtils.getNetworkType(mContext);
            }
        } else {
            if (mSimInterface.isSimStateReady(simIndex)) {
                type = mSimInterface.getSimNetworkType(simIndex);
            }
        }
        return type;
    }

    public int getSimCallState(int simIndex) {
        int state = 0;
        if (mSimInterface == null) {
            if (simIndex <= 0) {
                state = SimUtils.getCallState(mContext);
            }
        } else {
            if (mSimInterface.isSimStateReady(simIndex)) {
                state = mSimInterface.getSimCallState(simIndex);
            }
        }
        return state;
    }

    public String getSimImei(int simIndex) {
        // null is returned both for an unserved index and for a SIM that is not ready.
        String imei = null;
        if (mSimInterface == null) {
            if (simIndex <= 0) {
                imei = SimUtils.getImei(mContext);
            }
        } else {
            if (mSimInterface.isSimStateReady(simIndex)) {
                imei = mSimInterface.getSimImei(simIndex);
            }
        }
        return imei;
    }

    public String getSimPhoneNumber(int simIndex) {
        String number = null;
        if (mSimInterface == null) {
            if (simIndex <= 0) {
                number = SimUtils.getPhoneNumber(mContext);
            }
        } else {
            if (mSimInterface.isSimStateReady(simIndex)) {
                number = mSimInterface.getSimPhoneNumber(simIndex);
            }
        }
        return number;
    }

    /**
     * A single message goes through the implementation's multipart method, with the text and both
     * intents wrapped in one-element lists. 1 is returned when no send is attempted.
     */
    public int sendTextMessage(int simIndex, String destinationAddress, String scAddress, String text, PendingIntent sentIntent, PendingIntent deliveryIntent) {
        int state = 1;
        if (mSimInterface == null) {
            if (simIndex <= 0) {
                state = SimUtils.sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent);
            }
        } else {
            if (mSimInterface.isSimStateReady(simIndex)) {
                ArrayList<String> texts = new ArrayList<String>();
                texts.add(text);
                ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
                sentIntents.add(sentIntent);
                ArrayList<PendingIntent> deliveryIntents = new ArrayList<PendingIntent>();
                deliveryIntents.add(deliveryIntent);
                state = mSimInterface.sendMultipartTextMessage(simIndex, destinationAddress, scAddress, texts, sentIntents, deliveryIntents);
            }
        }
        return state;
    }

    /**
     * The lists are passed through unchanged. state stays 1 when the index is not served or the
     * SIM is not ready.
     */
    public int sendMultipartTextMessage(int simIndex, String destinationAddress, String scAddress, ArrayList<String> texts, ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents) {
        int state = 1;
        if (mSimInterface == null) {
            if (simIndex <= 0) {
                state = SimUtils.sendMultipartTextMessage(destinationAddress, scAddress, texts, sentIntents, deliveryIntents);
            }
        } else {
            if (mSimInterface.isSimStateReady(simIndex)) {
                state = mSimInterface.sendMultipartTextMessage(simIndex, destinationAddress, scAddress, texts, sentIntents, deliveryIntents);
            }
        }
        return state;
    }

    /**
     * Returns false without dialing when the index is not served or the SIM is not ready;
     * otherwise the helper's or the implementation's result is returned.
     */
    public boolean directCall(int simIndex, String number) {
        boolean state = false;
        if (mSimInterface == null) {
            if (simIndex <= 0) {
                state = SimUtils.directCall(mContext, number);
            }
        } else {
            if (mSimInterface.isSimStateReady(simIndex)) {
                state = mSimInterface.directCall(simIndex, number);
            }
        }
        return state;
    }
}
