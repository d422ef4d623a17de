/*
 * Lazily creates a single shared holder for the current product id, DSN, push card list, account
 * info, push device list and alarm business, which callers read and overwrite directly.
 */
package com.tencent.ai.tvs.info;

import SmartService.AIAcctInfo;
import SmartService.AIPushDeviceInfo;

import com.tencent.ai.tvs.business.AlarmBusiness;
import com.tencent.ai.tvs.push.PushCardInfo;

import java.util.ArrayList;

public class ProductManager {

    private static ProductManager mInstance = null;
    public String productId = "";
    public String dsn = "";
    public ArrayList<PushCardInfo> pushCardInfos;
    public AIAcctInfo aiAcctInfo;
    public ArrayList<AIPushDeviceInfo> pushDeviceInfos;
    public AlarmBusiness alarmBusiness;

    public static ProductManager getInstance() {
        if(mInstance == null){
            mInstance = new ProductManager();
        }
        return mInstance;
    }
}
