package qrom.component.config;

import com.sysalio.mobile.BuildConfig;
import com.tencent.tms.QubeCommonBaseConfig;

/**
 * This app's settings for the tms utilities; RemoteUtil builds this class by name.
 */
public class QubeCommonConfig extends QubeCommonBaseConfig {

    @Override
    public String getAppPackageName() {
        return BuildConfig.APPLICATION_ID;
    }

    @Override
    public String getAppKey() {
        return "YOUR_BEACON_APP_KEY";
    }

    @Override
    public String getChannel() {
        return BuildConfig.FLAVOR;
    }
}
