/*
 * Holds the string and int constants used across the package: message field names, stored login
 * keys, operation codes, service and function names, and web paths. The class has no behavior of
 * its own. The comments below note which groups line up by name or value, because changing one
 * side of such a pair changes only that side.
 */
package com.tencent.ai.tvs;

public class ConstantValues {

	/** 数据报文 */
	public final static String RESP_TYPE = "resp";

	/**
	 * Request and response names come in three spellings: short, st-prefixed and full. They are
	 * distinct strings and can't stand in for each other.
	 */
	public final static String REQ_TYPE = "req";
	public final static String STREQ_TYPE = "stReq";
	public final static String STRESP_TYPE = "stRsp";

	public final static String REQUEST_TYPE = "request";
	public final static String RESPONSE_TYPE = "response";

	public static final int WUP_TIME_OUT = 10000;
	/**
	 * A charset name string, usable wherever Java accepts a charset name, such as String.getBytes.
	 */
	public static final String ENCODING = "UTF-8";
	public static final String QQ_VERSION = "1.0.0";
	public static final long QQ_SUBAPPID = 1;

	/** ********************客户端信息 ***********************************/
	// 网络环境
	public static final String NETENV_SP = "netenvdata";
	// 登录态环境
	public static final String LOGINENV_KEY = "loginenv";
	// 用户中心环境
	public static final String USERCENTERENV_KEY = "usercenterenv";
	/** 登录态信息 */

	public final static int PLATFORM_WX = 0;
	/**
	 * Platform ids run 0, 1, 2 in the same order as the three login key groups that follow.
	 */
	public final static int PLATFORM_QQOPEN = 1;
	public final static int PLATFORM_QQ = 2;

	/**
	 * Each login group pairs a store name with keys that carry the group's own prefix, so wx_,
	 * qqopen_ and qq_ keys stay distinct even in one shared store.
	 */
	public final static String WX_USER_SP = "wxuserdata";
	public final static String WXTOKEN_AT_KEY = "wx_accesstoken";
	public final static String WXTOKEN_RT_KEY = "wx_refreshtoken";
	public final static String WX_OPENID_KEY = "wx_openid";
	public final static String WX_NICKNAME_KEY = "wx_nickname";
	public final static String WX_HEADIMGURL_KEY = "wx_headimgurl";
	public final static String WX_QBID_KEY = "wx_qbid";
	public final static String WX_APPID_KEY = "wx_appid";

	public final static String QQOPEN_USER_SP = "qqopenuserdata";
	public final static String QQOPENTOKEN_AT_KEY = "qqopen_accesstoken";
	public final static String QQOPENTOKEN_OPENID_KEY = "qqopen_openid";
	/**
	 * Only the qqopen group has an expiry-time key.
	 */
	public final static String QQOPEN_EXPIRETIME_KEY = "qqopen_expiretime";
	public final static String QQOPEN_NICKNAME_KEY = "qqopen_nickname";
	public final static String QQOPEN_HEADIMGURL_KEY = "qqopen_headimgurl";
	public final static String QQOPEN_QBID_KEY = "qqopen_qbid";
	public final static String QQOPEN_APPID_KEY = "qqopen_appid";

	public final static String QQ_USER_SP = "qquserdata";
    /**
     * The qq group adds an account key, and its app id constant QQ_APPID lacks the _KEY suffix
     * that its siblings have.
     */
    public final static String QQ_ACCOUNT_KEY = "qq_account";
	public final static String QQTOKEN_AT_KEY = "qq_accesstoken";
	public final static String QQTOKEN_OPENID_KEY = "qq_openid";
	public final static String QQ_NICKNAME_KEY = "qq_nickname";
	public final static String QQ_HEADIMGURL_KEY = "qq_headimgurl";
	public final static String QQ_APPID = "qq_appid";

	// Token表
	public static final String TOKEN_SP = "tokendata";
	/**
	 * Keys for the token store carry no platform prefix.
	 */
	public static final String UCKEY_OPENID = "openid";
	public static final String UCKEY_QBID = "qbid";
	public static final String UCKEY_ACCESSTOKEN = "accesstoken";
	public static final String UCKEY_NICKNAME = "nickname";
	public static final String UCKEY_PRODUCTID = "productid";
	public static final String UCKEY_APPID = "appid";
	public static final String UCKEY_AVATARURL = "avatarUrl";
	/**
	 * Several constant names differ from their values, such as UCKEY_APPTYPE holding from and
	 * UCKEY_DSN holding devid, so search by value when tracing a field.
	 */
	public final static String UCKEY_APPTYPE = "from";
	public final static String UCKEY_APPVERSION = "appversion";
	public final static String UCKEY_DSN = "devid";
	public final static String UCKEY_DEVTYPE = "devtype";
	public final static String UCKEY_DEVOEM = "devoem";
	public final static String UCKEY_PHONEMODEL = "phonemodel";
	public final static String UCKEY_SYSVERSION = "sysversion";
    public final static String UCKEY_PLATFORM = "platform";
	public final static String UCKEY_FROMMODELTYPE = "fromModelType";

	/** business key */
    public static final int OPER_TYPE_GETQBID = 100;
    public static final int OPER_TYPE_TOKENVERIFY = 101;
	public static final int OPER_TYPE_WXAUTH = 102;
    public static final int OPER_TYPE_WXREFRESH = 103;
    public static final int OPER_TYPE_GETCAPTCHA =104;
    public static final int OPER_TYPE_BINDPHONENUMBER = 105;
    public static final int OPER_TYPE_BINDLOCATION = 106;
    public static final int OPER_TYPE_QUERYLOCATION = 107;
    public static final int OPER_TYPE_SETPUSHMAPINFOEX = 108;
    public static final int OPER_TYPE_DELPUSHMAPINFO = 109;
    public static final int OPER_TYPE_GETPUSHDEVICEINFO = 110;
    public static final int OPER_TYPE_GETBOUNDACCTBYPUSHINFO = 111;
    public static final int OPER_TYPE_GETMEMBERSTATUS = 112;
    public static final int OPER_TYPE_GETDEVICESTATUS = 113;
    public static final int OPER_TYPE_MANAGEACCT = 114;//账号管理相关
    public static final int OPER_TYPE_REPORTENDSTATE = 115;//上报无屏执行状态
    public static final int OPER_TYPE_GETPUSHCARDMSG = 116;//获取推送卡片消息
    public static final int OPER_TYPE_ALARMMANAGEMENT = 117;//闹铃管理
	/** 账号管理 */
	public static final int OPER_TYPE_MANAGEACCT_LOGIN = 1140; // 登录
	public static final int OPER_TYPE_MANAGEACCT_REFRESH = 1141; // 刷新token
    /**账户中心 */
	public static final String VALID_USERCENTER_URL = "https://usercenter.example";
	public static final String VALID_USERCENTER_TESTENV_URL = "https://usercenter-test.example";
	/**
	 * These page constants start with a slash, so they are paths rather than full addresses.
	 */
	public static final String AGREEMENT_URL = "/doc/dingdang_agreement.html"; // 协议
	public static final String PRIVACY_URL = "/doc/privacy.html"; // 隐私政策
	public static final String RECHARGE_URL = "/recharge.html"; // 充值中心
	public static final String CPMEMBER_URL = "/diamond_get.html"; // 视频会员平台
	public static final String INFOSETTING_URL = "/dingdang_info.html"; // 个人信息设置
    public static final String FEEDBACK_URL = "/feedback.html"; // 反馈页面

	/** 应用相关 */
	public static final String PUSHMGR_IDEXTRA = "TVSSpeaker";
	/**
	 * Two app type values. The two package names below differ only by the demo suffix.
	 */
	public static final String APP_TYPE_DINGDANG = "dingdang";
	public static final String APP_TYPE_DM = "dm";
    public static final String DINGDANG_WEBWX_APPID = "YOUR_WX_APPID";
    public static final String DINGDANG_WEBQQOPEN_APPID = "YOUR_QQOPEN_APPID";
	public static final String DINGDANG_PACKAGENAME = "com.tencent.ai.dobby";
    public static final String DINGDANGDEMO_PACKAGENAME = "com.tencent.ai.dobbydemo";

    /** 调用服务名*/
	public static final String APPLOGICSERVER_SERVANT_NAME = "AppLogicServer";
	public static final String CPMEMBER_SERVANT_NAME = "DobbyCPMember";
	public static final String LOCATION_SERVANT_NAME = "DobbyUserCenter";
	public static final String IDCENTER_SERVANT_NAME = "DobbyIDCenter";
    public static final String ACCTMAP_SERVANT_NAME = "DobbyAcctMap";

	/** 操作类型 */
	public static final String APPLOGIC_OPER_TYPE_LOGIN = "LOGIN";
    public static final String APPLOGIC_OPER_TYPE_REFRESH = "REFRESH";

    /** 错误信息*/
    public static final String INVALID_REFRESHTOKEN = "refreshToken";
    public static final String INVALID_CLIENTID = "invalid clientId";

    /** 调用函数名 */
	// 授权
	public static final String FUNC_NAME_GETQBID = "getQBId";
	public static final String FUNC_NAME_TOKENVERIFY = "tokenVerify";
	public static final String FUNC_NAME_WXAUTH = "wxAuth";
	public static final String FUNC_NAME_WXREFRESH = "wxRefresh";
	// 账户中心
	public static final String FUNC_NAME_GETCAPTCHA = "getCaptcha";
    public static final String FUNC_NAME_BINDPHONENUMBER = "bindPhoneNumber";
	public static final String FUNC_NAME_BINDLOCATION = "bindLocation";
	public static final String FUNC_NAME_QUERYLOCATION = "queryLocation";
    public static final String FUNC_NAME_SETPUSHMAPINFOEX = "setPushMapInfoEx";
    public static final String FUNC_NAME_GETBOUNDACCTBYPUSHINFO = "getBoundAcctByPushInfo";
    public static final String FUNC_NAME_GETPUSHDEVICEINFO = "getPushDeviceInfo";
    public static final String FUNC_NAME_DELPUSHMAPINFO = "delPushMapInfo";
    public static final String FUNC_NAME_GETMEMBERSTATUS = "getMemberStatus";
    public static final String FUNC_NAME_GETDEVICESTATUS = "getDeviceStatus";

	// 账号管理
	public static final String FUNC_NAME_MANAGEACCT = "manageAcct";

	/**
	 * This name and the two that follow end the list and match codes 115 to 117.
	 */
	public static final String FUNC_NAME_REPORTENDSTATE = "reportEndState";//上报无屏执行状态

    public static final String FUNC_NAME_GETPUSHCARDMSG = "getPushCardMsg";//获取推送卡片消息
    public static final String FUNC_NAME_ALARMMANAGEMENT = "alarmManagement";//闹铃管理
}
