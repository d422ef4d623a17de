// Stand-in (stubs/): wtlogin's callbacks, written from this project's callers; not the vendor's library.
package oicq.wlogin_sdk.request;

import oicq.wlogin_sdk.tools.ErrMsg;

public abstract class WtloginListener {
    public void onQuickLogin(String account, WtloginHelper.QuickLoginParam param, int ret, ErrMsg errMsg) {
    }

    public void OnGetStWithoutPasswd(String account, long dwSdkappid, long dwAppid, int iExtraSigType, long vAppSid,
                                     WUserSigInfo sigInfo, int ret, ErrMsg errMsg) {
    }

    public void OnException(ErrMsg errMsg, int cmd, WUserSigInfo sigInfo) {
    }
}
