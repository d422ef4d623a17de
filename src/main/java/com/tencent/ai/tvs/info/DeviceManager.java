/*
 * Holds one device's identity and binding state, either filled field by field by callers or parsed
 * from a device-check JSON reply, and renders it as text for logs.
 */
package com.tencent.ai.tvs.info;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceManager {

    public String deviceId;
    public String deviceSerial;
    public String deviceMark;
    public long enrollTime;
    public long bindTime;
    public String deviceType;
    public String productId;
    public String deviceOEM;
    public String deviceName;
    public String deviceOEMUrl;
    public String mac;
    public String qua;
    public int bindAccountType;
    public String os;
    public String guid;
    public String packageName;
    public String ip;
    public String dsn;
    public boolean isBinded;
    public String bindOpenId;
    public String appKey;
    public String appAccessToken;
    public String imei;
    public String qimei;
    public String lc;

    public DeviceManager() {
    }

    /**
     * Null or empty input returns at once, leaving every field at its default of null strings,
     * zero and false, with ip included.
     */
    public DeviceManager(String ip, String checkdeviceResult) {
        if (checkdeviceResult == null || "".equals(checkdeviceResult)) {
            return;
        }
        try {
            JSONObject result = new JSONObject(checkdeviceResult);
            // ip is assigned only after the JSON parses, so malformed input also leaves it null;
            // the JSONException is printed and swallowed.
            this.ip = ip;
            // optString gives an empty string for a missing key, optInt gives zero and optBoolean
            // gives false, so absent keys never throw.
            dsn = result.optString("DSN");
            // Several JSON keys differ from field names: manufacturer feeds deviceOEM,
            // brandIconUrl feeds deviceOEMUrl, package feeds packageName and type feeds
            // bindAccountType.
            deviceOEM = result.optString("manufacturer");
            deviceName = result.optString("deviceName");
            deviceOEMUrl = result.optString("brandIconUrl");
            mac = result.optString("MAC");
            os = result.optString("OS");
            guid = result.optString("guid");
            packageName = result.optString("package");
            bindAccountType = result.optInt("type");
            bindOpenId = result.optString("openId");
            isBinded = result.optBoolean("isbinded");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        // Labels follow the JSON keys rather than the field names, and only the fields the parsing
        // constructor fills appear.
        return "ip='" + ip + '\'' +
                ", dsn='" + dsn + '\'' +
                ", manufacturer='" + deviceOEM + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", brandIconUrl='" + deviceOEMUrl + '\'' +
                ", mac='" + mac + '\'' +
                ", os='" + os + '\'' +
                ", guid='" + guid + '\'' +
                ", packageName=" + packageName +
                ", bindAccountType='" + bindAccountType + '\'' +
                ", bindOpenId=" + bindOpenId +
                ", isBinded=" + isBinded;
    }

    public String toSimpleString() {
        return "isBinded=" + isBinded + ",oem=" + deviceOEM + ",deviceName=" + deviceName + ",guid=" + guid;
    }

}
