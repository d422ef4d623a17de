package com.tencent.ai.tvs.info;

/**
 * 用户资料 of the signed-in user, shared by all platforms. sex: 0 male, 1 female; idType: the
 * platform ordinal the profile came from.
 */
public class UserInfoManager {
    private static UserInfoManager mInstance = null;

    public String headImgUrl = "";
    public String nickName = "";
    public int sex = 0;
    public int idType = 0;
    public String phoneNumber = "";

    private UserInfoManager() {
    }

    public static synchronized UserInfoManager getInstance() {
        if (mInstance == null) {
            mInstance = new UserInfoManager();
        }
        return mInstance;
    }
}
