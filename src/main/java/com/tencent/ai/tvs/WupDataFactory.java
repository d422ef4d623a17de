/*
 * Builds JCE/WUP request packets for the ID center, user center, account map, CP member and app
 * logic services, and decodes their replies into the shared singleton managers. Each public create
 * method calls a private builder that reads credentials from WxInfoManager, QQOpenInfoManager or
 * QQInfoManager, then wraps the result with QRomWupDataBuilder under a servant name, function name
 * and parameter key. Each dispatch method decodes a reply with decodePacket, copies its codes into
 * a new CommOpInfo stored in CommOpManager under an ECommOp ordinal, and writes the payload into
 * the singletons. Builders that send tokens or tvsID read what earlier dispatch calls stored, so
 * replies must be handled before dependent requests are built.
 */
package com.tencent.ai.tvs;

import SmartService.AIAccountBaseInfo;
import SmartService.AIDeviceBaseInfo;
import SmartService.AIDeviceInfo;
import SmartService.AIPushAcctInfo;
import SmartService.AIPushDeviceInfoResp;
import SmartService.AIPushMapInfoReq;
import SmartService.AIPushMapInfoResp;
import SmartService.AIPushMsg;
import SmartService.AcctRequest;
import SmartService.AcctResponse;
import SmartService.AlarmInfo;
import SmartService.AlarmManagementReq;
import SmartService.AlarmManagementResp;
import SmartService.BindLocationReq;
import SmartService.BindLocationRsp;
import SmartService.BindPhoneNumberReq;
import SmartService.BindPhoneNumberRsp;
import SmartService.CaptchaReq;
import SmartService.CaptchaRsp;
import SmartService.GeoLocation;
import SmartService.GetBoundAcctByPushInfoResp;
import SmartService.GetPushCardRequest;
import SmartService.GetPushCardResponse;
import SmartService.IDCenterIdStruct;
import SmartService.IDCenterQBIdStruct;
import SmartService.IDCenterResponseHeader;
import SmartService.IDCenterTokenStruct;
import SmartService.QBIdRequest;
import SmartService.QBIdResponse;
import SmartService.QueryDeviceStatusReq;
import SmartService.QueryDeviceStatusRsp;
import SmartService.QueryLocationReq;
import SmartService.QueryLocationRsp;
import SmartService.QueryMemberStatusReq;
import SmartService.QueryMemberStatusRsp;
import SmartService.ReportEndStateRequest;
import SmartService.ReportEndStateResponse;
import SmartService.SmartHeader;
import SmartService.TokenVerifyRequest;
import SmartService.TokenVerifyResponse;
import SmartService.WXAuthRequest;
import SmartService.WXAuthResponse;
import SmartService.WXRefreshRequest;
import SmartService.WXRefreshResponse;

import com.qq.jce.wup.UniPacket;
import com.tencent.ai.tvs.business.AlarmBusiness;
import com.tencent.ai.tvs.business.AlarmBusinessDeviceInfo;
import com.tencent.ai.tvs.business.AlarmBusinessInfo;
import com.tencent.ai.tvs.business.EAlarmOper;
import com.tencent.ai.tvs.business.EAlarmRepeatType;
import com.tencent.ai.tvs.comm.CommOpInfo;
import com.tencent.ai.tvs.comm.CommOpManager;
import com.tencent.ai.tvs.comm.ECommOp;
import com.tencent.ai.tvs.env.ELocationType;
import com.tencent.ai.tvs.env.ELoginPlatform;
import com.tencent.ai.tvs.info.CPMemberManager;
import com.tencent.ai.tvs.info.DeviceCPMemberManager;
import com.tencent.ai.tvs.info.DeviceManager;
import com.tencent.ai.tvs.info.LocManager;
import com.tencent.ai.tvs.info.LocationInfo;
import com.tencent.ai.tvs.info.LoginInfoManager;
import com.tencent.ai.tvs.info.ProductManager;
import com.tencent.ai.tvs.info.PushInfoManager;
import com.tencent.ai.tvs.info.QQInfoManager;
import com.tencent.ai.tvs.info.QQOpenInfoManager;
import com.tencent.ai.tvs.info.UserInfoManager;
import com.tencent.ai.tvs.info.WxInfoManager;
import com.tencent.ai.tvs.push.PushCardInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import qrom.component.wup.QRomWupDataBuilder;

/**
 * wup数据工厂类
 * 该类负责wup请求的创建和wup消息的分发
 *
 */
public class WupDataFactory {

    /**
     * 创建获取QBId请求包
     * @param platform 登录平台
     * @param acctRet 账号信息
     * @return UniPackage
     */
    public static UniPacket createGetQBIdUnipackage(ELoginPlatform platform, String acctRet) {
        // The builder parses the JSON account string and, for WX and QQOpen, writes the parsed
        // tokens into the matching manager as a side effect. The request is wrapped for the
        // getQBId function of DobbyIDCenter under the key "stReq", and dispatchQBIdResponse reads
        // the reply back under "stRsp".
        QBIdRequest qbIdRequest = createQBIdRequest(platform, acctRet);
        return QRomWupDataBuilder.createReqUnipackage("DobbyIDCenter", "getQBId", "stReq", qbIdRequest);
    }

    /**
     * Same target as the overload above, but the request is filled only from credentials the login
     * managers already hold. One of them must therefore be populated first, for example by
     * dispatchWXAuthResponse or the JSON overload.
     */
    public static UniPacket createGetQBIdUnipackage(ELoginPlatform platform) {
        QBIdRequest qbIdRequest = createQBIdRequest(platform);
        return QRomWupDataBuilder.createReqUnipackage("DobbyIDCenter", "getQBId", "stReq", qbIdRequest);
    }

    /**
     * The builder always sets token type 7, the same value the QQOpen branch of the platform
     * overload uses, whatever platform the caller logged in with.
     */
    public static UniPacket createTokenVerifyUnipackage(String appId, String openID, String accessToken) {
        TokenVerifyRequest tokenVerifyRequest = createTokenVerifyRequest(appId, openID, accessToken);
        return QRomWupDataBuilder.createReqUnipackage("DobbyIDCenter", "tokenVerify", "stReq", tokenVerifyRequest);
    }

    /**
     * The token type, app id, id and token all come from the manager that matches the platform.
     * dispatchTokenVerifyResponse later stores the server's iTokenOk flag in the TOKENVERIFY
     * entry.
     */
    public static UniPacket createTokenVerifyUnipackage(ELoginPlatform platform) {
        TokenVerifyRequest tokenVerifyRequest = createTokenVerifyRequest(platform);
        return QRomWupDataBuilder.createReqUnipackage("DobbyIDCenter", "tokenVerify", "stReq", tokenVerifyRequest);
    }

    /**
     * Only the authorization code comes from the caller; the app id is read from WxInfoManager, so
     * it must be set before this call.
     */
    public static UniPacket createWxAuthUnipackage(String code) {
        WXAuthRequest wxAuthRequest = createWXAuthRequest(code);
        return QRomWupDataBuilder.createReqUnipackage("DobbyIDCenter", "wxAuth", "stReq", wxAuthRequest);
    }

    /**
     * Takes no arguments because the refresh token is read from WxInfoManager.
     * dispatchWXRefreshResponse then replaces the stored tokens with those in the reply.
     */
    public static UniPacket createWxRefreshUnipackage() {
        WXRefreshRequest wxRefreshRequest = createWXRefreshRequest();
        return QRomWupDataBuilder.createReqUnipackage("DobbyIDCenter", "wxRefresh", "stReq", wxRefreshRequest);
    }

    /**
     * Only WX and QQOpen fill in the identity. Any other platform still sends the phone number,
     * but with an empty id struct and an empty token map.
     */
    public static UniPacket createGetCaptchaUnipackage(ELoginPlatform platform, String phoneNumber) {
        CaptchaReq captchaReq = createCaptchaReq(platform, phoneNumber);
        return QRomWupDataBuilder.createReqUnipackage("DobbyIDCenter", "getCaptcha", "stReq", captchaReq);
    }

    /**
     * Building this packet also writes the phone number into UserInfoManager, before any reply
     * arrives.
     */
    public static UniPacket createBindPhoneNumberUnipackage(ELoginPlatform platform, String phoneNumber, String captcha) {
        BindPhoneNumberReq bindPhoneNumberReq = createBindPhoneNumberReq(platform, phoneNumber, captcha);
        return QRomWupDataBuilder.createReqUnipackage("DobbyIDCenter", "bindPhoneNumber", "stReq", bindPhoneNumberReq);
    }

    /**
     * Goes to DobbyUserCenter, not DobbyIDCenter. Both LocationInfo arguments are read field by
     * field, so neither may be null.
     */
    public static UniPacket createBindLocationUnipackage(ELoginPlatform platform, LocationInfo homeLocationInfo, LocationInfo companyLocationInfo) {
        BindLocationReq bindLocationReq = createBindLocationReq(platform, homeLocationInfo, companyLocationInfo);
        return QRomWupDataBuilder.createReqUnipackage("DobbyUserCenter", "bindLocation", "stReq", bindLocationReq);
    }

    /**
     * dispatchQueryLocationRsp copies the first home and first company entry of the reply into
     * LocManager.
     */
    public static UniPacket createQueryLocationUnipackage(ELoginPlatform platform) {
        QueryLocationReq queryLocationReq = createQueryLocationReq(platform);
        return QRomWupDataBuilder.createReqUnipackage("DobbyUserCenter", "queryLocation", "stReq", queryLocationReq);
    }

    /**
     * The set, delete and bound-account calls share one payload builder and differ only by
     * function name. The DobbyAcctMap functions use the key "request", not "stReq".
     */
    public static UniPacket createSetPushMapInfoExUnipackage(ELoginPlatform platform, PushInfoManager pushInfoManager, DeviceManager deviceManager) {
        AIPushMapInfoReq aiPushMapInfoReq = createAIPushMapInfoReq(platform, pushInfoManager, deviceManager);
        return QRomWupDataBuilder.createReqUnipackage("DobbyAcctMap", "setPushMapInfoEx", "request", aiPushMapInfoReq);
    }

    /**
     * Same payload as the set call, so the server tells the two apart only by the function name
     * delPushMapInfo.
     */
    public static UniPacket createDelPushMapInfoUnipackage(ELoginPlatform platform, PushInfoManager pushInfoManager, DeviceManager deviceManager) {
        AIPushMapInfoReq aiPushMapInfoReq = createAIPushMapInfoReq(platform, pushInfoManager, deviceManager);
        return QRomWupDataBuilder.createReqUnipackage("DobbyAcctMap", "delPushMapInfo", "request", aiPushMapInfoReq);
    }

    /**
     * Sends only the account identity with no device data. The reply's device list replaces
     * ProductManager.pushDeviceInfos.
     */
    public static UniPacket createGetPushDeviceInfo(ELoginPlatform platform) {
        AIPushAcctInfo aiPushAcctInfo = createAIPushAcctInfo(platform);
        return QRomWupDataBuilder.createReqUnipackage("DobbyAcctMap", "getPushDeviceInfo", "request", aiPushAcctInfo);
    }

    /**
     * Same payload as set and delete. The account info in the reply is stored in
     * ProductManager.aiAcctInfo.
     */
    public static UniPacket createGetBoundAcctByPushInfo(ELoginPlatform platform, PushInfoManager pushInfoManager, DeviceManager deviceManager) {
        AIPushMapInfoReq aiPushMapInfoReq = createAIPushMapInfoReq(platform, pushInfoManager, deviceManager);
        return QRomWupDataBuilder.createReqUnipackage("DobbyAcctMap", "getBoundAcctByPushInfo", "request", aiPushMapInfoReq);
    }

    /**
     * The builder sends tvsID, so a QB id must already have been stored by dispatchQBIdResponse or
     * dispatchAcctResponse.
     */
    public static UniPacket createQueryMemberStatusPackage(ELoginPlatform platform, DeviceManager deviceManager) {
        QueryMemberStatusReq queryMemberStatusReq = createQueryMemberStatusReq(platform, deviceManager);
        return QRomWupDataBuilder.createReqUnipackage("DobbyCPMember", "getMemberStatus", "stReq", queryMemberStatusReq);
    }

    /**
     * Its fields are identical to the member-status request. Only the function name differs, and
     * the reply fills DeviceCPMemberManager instead of CPMemberManager.
     */
    public static UniPacket createQueryDeviceStatusReqPackage(ELoginPlatform platform, DeviceManager deviceManager) {
        QueryDeviceStatusReq queryDeviceStatusReq = createQueryDeviceStatusReq(platform, deviceManager);
        return QRomWupDataBuilder.createReqUnipackage("DobbyCPMember", "getDeviceStatus", "stReq", queryDeviceStatusReq);
    }

    /**
     * operType decides both the JSON blob sent for WX and how dispatchAcctResponse parses the
     * reply, because the server echoes it back as strLoginType.
     */
    public static UniPacket createAcctRequestPackage(ELoginPlatform platform, DeviceManager deviceManager, String operType, String operParam) {
        AcctRequest acctRequest = createAcctRequest(platform, deviceManager, operType, operParam);
        return QRomWupDataBuilder.createReqUnipackage("AppLogicServer", "manageAcct", "request", acctRequest);
    }

    /**
     * The report carries the account, the device and a JSON blob of ids;
     * dispatchReportEndStateResponse keeps only the codes.
     */
    public static UniPacket createReportEndStateRequestPackage(ELoginPlatform platform, DeviceManager deviceManager) {
        ReportEndStateRequest reportEndStateRequest = createReportEndStateRequest(platform, deviceManager);
        return QRomWupDataBuilder.createReqUnipackage("AppLogicServer", "reportEndState", "request", reportEndStateRequest);
    }

    /**
     * The id list object is placed into the request as is, not copied.
     */
    public static UniPacket createGetPushCardRequestPackage(ELoginPlatform platform, ArrayList<String> idList) {
        GetPushCardRequest getPushCardRequest = createGetPushCardRequest(platform, idList);
        return QRomWupDataBuilder.createReqUnipackage("AppLogicServer", "getPushCardMsg", "request", getPushCardRequest);
    }

    /**
     * The alarm function uses the key "req", and its reply is read under "resp", unlike every
     * other call here.
     */
    public static UniPacket createAlarmManagementPackage(String guid, ELoginPlatform platform, int operType, ArrayList<AlarmInfo> operAlarms) {
        AlarmManagementReq alarmManagementReq = createAlarmManagementReq(guid, platform, operType, operAlarms);
        return QRomWupDataBuilder.createReqUnipackage("AppLogicServer", "alarmManagement", "req", alarmManagementReq);
    }

    /**
     *创建QBId请求
     * @param platform 登录平台
     * @param acctRet 账号信息
     * @return qbId请求
     */
    private static QBIdRequest createQBIdRequest(ELoginPlatform platform, String acctRet) {
        // The result is filled by the branch below that matches the platform. A QQOpen or WX login
        // also stores the parsed tokens, so later token-based builders see the new values.
        QBIdRequest qbIdRequest = new QBIdRequest();

        IDCenterIdStruct idCenterIdStruct = new IDCenterIdStruct();

        Map<Integer, IDCenterTokenStruct> mapTokens = new HashMap<Integer, IDCenterTokenStruct>();

        IDCenterTokenStruct idCenterTokenStruct = new IDCenterTokenStruct();

        // The JSON parse comes before any branch. A malformed acctRet throws JSONException before
        // any manager is touched, and the request below still goes out with an empty id struct and
        // an empty token map.
        try {
            JSONObject jsonObject = new JSONObject(acctRet);
            if (ELoginPlatform.WX == platform) {
                WxInfoManager wxMgr = WxInfoManager.getInstance();
                // optString and optLong return an empty string or zero for absent keys instead of
                // throwing. A partial JSON reply therefore overwrites the stored openID, tokens
                // and expiry with those defaults.
                wxMgr.openID = jsonObject.optString("openid");
                wxMgr.accessToken = jsonObject.optString("access_token");
                wxMgr.refreshToken = jsonObject.optString("refresh_token");
                wxMgr.expireTime = jsonObject.optLong("expires_in");
                idCenterIdStruct.sId = wxMgr.openID;
                idCenterIdStruct.eType = 2;
                idCenterTokenStruct.sToken = wxMgr.accessToken;
                idCenterTokenStruct.sAppID = wxMgr.appId;
                idCenterTokenStruct.sOpenID = wxMgr.openID;
                // WX uses eType 2 with its token under map key 2. QQOpen below uses eType 4 with
                // key 7, and QQ uses eType 1 with key 4.
                mapTokens.put(2, idCenterTokenStruct);
            } else if (ELoginPlatform.QQOpen == platform) {
                QQOpenInfoManager qqOpenMgr = QQOpenInfoManager.getInstance();
                qqOpenMgr.openID = jsonObject.optString("openid");
                qqOpenMgr.accessToken = jsonObject.optString("access_token");
                qqOpenMgr.expireTime = jsonObject.optLong("expires_in");
                idCenterIdStruct.sId = qqOpenMgr.openID;
                idCenterIdStruct.eType = 4;
                idCenterTokenStruct.sToken = qqOpenMgr.accessToken;
                idCenterTokenStruct.sAppID = qqOpenMgr.appId;
                idCenterTokenStruct.sOpenID = qqOpenMgr.openID;
                mapTokens.put(7, idCenterTokenStruct);
            } else if (ELoginPlatform.QQ == platform) {
                // The QQ branch ignores the parsed JSON. It sends the account and tokens that
                // QQInfoManager already holds, with the account as the id instead of an openID.
                QQInfoManager qqMgr = QQInfoManager.getInstance();
                idCenterIdStruct.sId = QQInfoManager.getInstance().account;
                idCenterIdStruct.eType = 1;
                idCenterTokenStruct.sToken = qqMgr.accessToken;
                idCenterTokenStruct.sAppID = qqMgr.appId;
                idCenterTokenStruct.sOpenID = qqMgr.openID;
                mapTokens.put(4, idCenterTokenStruct);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A platform outside the three branches still produces a request, with a default id struct
        // and an empty token map.
        qbIdRequest.stId = idCenterIdStruct;
        qbIdRequest.mapTokens = mapTokens;

        return qbIdRequest;
    }


    /**
     * 创建获取QBId请求
     * @param platform 登录平台
     * @return qbId请求
     */
    private static QBIdRequest createQBIdRequest(ELoginPlatform platform) {
        // Uses the same per-platform field and key mapping as the JSON overload, but parses
        // nothing and writes nothing, so it only reads what the managers already hold.
        QBIdRequest qbIdRequest = new QBIdRequest();

        IDCenterIdStruct idCenterIdStruct = new IDCenterIdStruct();

        Map<Integer, IDCenterTokenStruct> mapTokens = new HashMap<Integer, IDCenterTokenStruct>();

        IDCenterTokenStruct idCenterTokenStruct = new IDCenterTokenStruct();

        if (ELoginPlatform.WX == platform) {
            WxInfoManager wxMgr = WxInfoManager.getInstance();
            idCenterIdStruct.sId = wxMgr.openID;
            idCenterIdStruct.eType = 2;
            idCenterTokenStruct.sToken = wxMgr.accessToken;
            idCenterTokenStruct.sAppID = wxMgr.appId;
            idCenterTokenStruct.sOpenID = wxMgr.openID;
            mapTokens.put(2, idCenterTokenStruct);
        } else if (ELoginPlatform.QQOpen == platform) {
            QQOpenInfoManager qqOpenMgr = QQOpenInfoManager.getInstance();
            idCenterIdStruct.sId = qqOpenMgr.openID;
            idCenterIdStruct.eType = 4;
            idCenterTokenStruct.sToken = qqOpenMgr.accessToken;
            idCenterTokenStruct.sAppID = qqOpenMgr.appId;
            idCenterTokenStruct.sOpenID = qqOpenMgr.openID;
            mapTokens.put(7, idCenterTokenStruct);
        } else if (ELoginPlatform.QQ == platform) {
            QQInfoManager qqMgr = QQInfoManager.getInstance();
            idCenterIdStruct.sId = QQInfoManager.getInstance().account;
            idCenterIdStruct.eType = 1;
            idCenterTokenStruct.sToken = qqMgr.accessToken;
            idCenterTokenStruct.sAppID = qqMgr.appId;
            idCenterTokenStruct.sOpenID = qqMgr.openID;
            mapTokens.put(4, idCenterTokenStruct);
        }

        qbIdRequest.stId = idCenterIdStruct;
        qbIdRequest.mapTokens = mapTokens;

        return qbIdRequest;
    }

    /**
     * 创建token校验请求
     * @param appId 应用appid号
     * @param openID 用户openID
     * @param accessToken accessToken
     * @return TokenVerifyRequest
     */
    private static TokenVerifyRequest createTokenVerifyRequest(String appId, String openID, String accessToken) {
        // The caller's values are copied unchanged, with token type fixed at 7.
        TokenVerifyRequest tokenVerifyRequest = new TokenVerifyRequest();

        tokenVerifyRequest.iTokenType = 7;
        tokenVerifyRequest.sAppID = appId;
        tokenVerifyRequest.sId = openID;
        tokenVerifyRequest.sToken = accessToken;

        return tokenVerifyRequest;
    }

    /**
     * 创建token校验请求
     * @param platform 登录平台
     * @return TokenVerifyRequest
     */
    private static TokenVerifyRequest createTokenVerifyRequest(ELoginPlatform platform) {
        TokenVerifyRequest tokenVerifyRequest = new TokenVerifyRequest();

        // Token types are 2 for WX, 7 for QQOpen and 4 for QQ. Any other platform returns a
        // request with only default fields.
        if (ELoginPlatform.WX == platform) {
            WxInfoManager wxInfoMgr = WxInfoManager.getInstance();
            tokenVerifyRequest.iTokenType = 2;
            tokenVerifyRequest.sAppID = wxInfoMgr.appId;
            tokenVerifyRequest.sId = wxInfoMgr.openID;
            tokenVerifyRequest.sToken = wxInfoMgr.accessToken;
        } else if (ELoginPlatform.QQOpen == platform) {
            QQOpenInfoManager qqOpenInfoMgr = QQOpenInfoManager.getInstance();
            tokenVerifyRequest.iTokenType = 7;
            tokenVerifyRequest.sAppID = qqOpenInfoMgr.appId;
            tokenVerifyRequest.sId = qqOpenInfoMgr.openID;
            tokenVerifyRequest.sToken = qqOpenInfoMgr.accessToken;
        } else if (ELoginPlatform.QQ == platform) {
            QQInfoManager qqInfoManager = QQInfoManager.getInstance();
            tokenVerifyRequest.iTokenType = 4;
            tokenVerifyRequest.sAppID = qqInfoManager.appId;
            // As in the QB id request, QQ sends its account number as the id instead of an openID.
            tokenVerifyRequest.sId = QQInfoManager.getInstance().account;
            tokenVerifyRequest.sToken = qqInfoManager.accessToken;
        }

        return tokenVerifyRequest;
    }

    /**
     * 创建微信登录请求
     * @param code code
     * @return WXAuthRequest
     */
    private static WXAuthRequest createWXAuthRequest(String code) {
        // The app id comes from WxInfoManager. The openID and tokens are not known until
        // dispatchWXAuthResponse stores them from the reply.
        WXAuthRequest wxAuthRequest = new WXAuthRequest();
        WxInfoManager wxInfoMgr = WxInfoManager.getInstance();
        wxAuthRequest.sAppID = wxInfoMgr.appId;
        wxAuthRequest.sCode = code;

        return wxAuthRequest;
    }

    /**
     * 创建刷新微信accessToken请求
     * @return WXRefreshRequest
     */
    private static WXRefreshRequest createWXRefreshRequest() {
        WXRefreshRequest wxRefreshRequest = new WXRefreshRequest();
        WxInfoManager wxInfoMgr = WxInfoManager.getInstance();
        wxRefreshRequest.sAppID = wxInfoMgr.appId;
        // The refresh token is whichever value was written last to the singleton: by
        // dispatchWXAuthResponse, dispatchWXRefreshResponse, dispatchAcctResponse or the JSON QB
        // id request.
        wxRefreshRequest.sRefreshToken = WxInfoManager.getInstance().refreshToken;

        return wxRefreshRequest;
    }

    /**
     * 创建得到短信验证码请求
     * @param platform 登录平台
     * @param phoneNumber 手机号码
     * @return CaptchaReq
     */
    private static CaptchaReq createCaptchaReq(ELoginPlatform platform, String phoneNumber) {
        // The identity mapping matches the QB id request but has no QQ branch, so a QQ login sends
        // an empty id struct and an empty token map.
        CaptchaReq captchaReq = new CaptchaReq();
        IDCenterIdStruct idCenterIdStruct = new IDCenterIdStruct();
        Map<Integer, IDCenterTokenStruct> mapTokens = new HashMap<Integer, IDCenterTokenStruct>();
        IDCenterTokenStruct idCenterTokenStruct = new IDCenterTokenStruct();
        if (ELoginPlatform.WX == platform) {
            WxInfoManager wxMgr = WxInfoManager.getInstance();
            idCenterIdStruct.sId = wxMgr.openID;
            idCenterIdStruct.eType = 2;
            idCenterTokenStruct.sToken = wxMgr.accessToken;
            idCenterTokenStruct.sAppID = wxMgr.appId;
            idCenterTokenStruct.sOpenID = wxMgr.openID;
            mapTokens.put(2, idCenterTokenStruct);
        } else if (ELoginPlatform.QQOpen == platform) {
            QQOpenInfoManager qqOpenMgr = QQOpenInfoManager.getInstance();
            idCenterIdStruct.sId = qqOpenMgr.openID;
            idCenterIdStruct.eType = 4;
            idCenterTokenStruct.sToken = qqOpenMgr.accessToken;
            idCenterTokenStruct.sAppID = qqOpenMgr.appId;
            idCenterTokenStruct.sOpenID = qqOpenMgr.openID;
            mapTokens.put(7, idCenterTokenStruct);
        }

        captchaReq.stId = idCenterIdStruct;
        captchaReq.mapTokens = mapTokens;
        // The phone number is set whatever the platform, even when the identity is empty.
        captchaReq.sPhoneNumber = phoneNumber;
        return captchaReq;
    }

    /**
     * 创建绑定手机请求
     * @param platform 登录平台
     * @param phoneNumber 手机号码
     * @param captcha 验证码
     * @return BindPhoneNumberReq
     */
    private static BindPhoneNumberReq createBindPhoneNumberReq(ELoginPlatform platform, String phoneNumber, String captcha) {
        // Uses the same WX and QQOpen identity mapping as the captcha request, adding the captcha
        // and the phone number.
        BindPhoneNumberReq bindPhoneNumberReq = new BindPhoneNumberReq();
        IDCenterIdStruct idCenterIdStruct = new IDCenterIdStruct();
        Map<Integer, IDCenterTokenStruct> mapTokens = new HashMap<Integer, IDCenterTokenStruct>();
        IDCenterTokenStruct idCenterTokenStruct = new IDCenterTokenStruct();
        if (ELoginPlatform.WX == platform) {
            WxInfoManager wxMgr = WxInfoManager.getInstance();
            idCenterIdStruct.sId = wxMgr.openID;
            idCenterIdStruct.eType = 2;
            idCenterTokenStruct.sToken = wxMgr.accessToken;
            idCenterTokenStruct.sAppID = wxMgr.appId;
            idCenterTokenStruct.sOpenID = wxMgr.openID;
            mapTokens.put(2, idCenterTokenStruct);
        } else if (ELoginPlatform.QQOpen == platform) {
            QQOpenInfoManager qqOpenMgr = QQOpenInfoManager.getInstance();
            idCenterIdStruct.sId = qqOpenMgr.openID;
            idCenterIdStruct.eType = 4;
            idCenterTokenStruct.sToken = qqOpenMgr.accessToken;
            idCenterTokenStruct.sAppID = qqOpenMgr.appId;
            idCenterTokenStruct.sOpenID = qqOpenMgr.openID;
            mapTokens.put(7, idCenterTokenStruct);
        }

        bindPhoneNumberReq.stId = idCenterIdStruct;
        bindPhoneNumberReq.mapTokens = mapTokens;
        bindPhoneNumberReq.sCaptcha = captcha;
        bindPhoneNumberReq.sPhoneNumber = phoneNumber;

        // UserInfoManager.phoneNumber is overwritten while the request is built, before the server
        // replies. It changes again only when dispatchQBIdResponse or dispatchAcctResponse stores
        // the number from a reply.
        UserInfoManager.getInstance().phoneNumber = phoneNumber;
        return bindPhoneNumberReq;
    }

    /**
     * 创建绑定家与公司位置请求
     * @param platform 登录平台
     * @param homeLocationInfo 家位置
     * @param companyLocationInfo 公司位置
     * @return BindLocationReq
     */
    private static BindLocationReq createBindLocationReq(ELoginPlatform platform, LocationInfo homeLocationInfo, LocationInfo companyLocationInfo) {
        // Home and company are copied field by field into separate GeoLocation objects, including
        // the cab fields. A null LocationInfo for either therefore throws before the request is
        // complete.
        BindLocationReq req = new BindLocationReq();

        GeoLocation homeLoc = new GeoLocation();
        GeoLocation companyLoc = new GeoLocation();
        homeLoc.sAddr = homeLocationInfo.addr;
        homeLoc.sLatitude = homeLocationInfo.latitube;
        homeLoc.sLongitude = homeLocationInfo.longitube;
        homeLoc.sName = homeLocationInfo.name;
        homeLoc.sCabAddr = homeLocationInfo.cabAddr;
        homeLoc.sCabLatitude = homeLocationInfo.cabLatitube;
        homeLoc.sCabLongitude = homeLocationInfo.cabLongitube;
        homeLoc.sCabName = homeLocationInfo.cabName;

        companyLoc.sAddr = companyLocationInfo.addr;
        companyLoc.sLatitude = companyLocationInfo.latitube;
        companyLoc.sLongitude = companyLocationInfo.longitube;
        companyLoc.sName = companyLocationInfo.name;
        companyLoc.sCabAddr = companyLocationInfo.cabAddr;
        companyLoc.sCabLatitude = companyLocationInfo.cabLatitube;
        companyLoc.sCabLongitude = companyLocationInfo.cabLongitube;
        companyLoc.sCabName = companyLocationInfo.cabName;

        // Account type is 3 for WX and 2 for QQOpen. Only these two select a manager, so the
        // platform must be one of them before tvsID is read.
        LoginInfoManager infoManager = null;
        if (platform == ELoginPlatform.WX) {
            infoManager = WxInfoManager.getInstance();
            req.eAcctType = 3;
        } else if (platform == ELoginPlatform.QQOpen) {
            infoManager = QQOpenInfoManager.getInstance();
            req.eAcctType = 2;
        }
        // sQBId is the tvsID stored by dispatchQBIdResponse or dispatchAcctResponse, so binding
        // needs that step done first.
        req.sQBId = infoManager.tvsID;

        req.stHomeLocation = homeLoc;
        req.stCompanyLocation = companyLoc;
        return req;
    }

    /**
     * 创建查询家与公司位置请求
     * @param platform 登录平台
     * @return QueryLocationReq
     */
    private static QueryLocationReq createQueryLocationReq(ELoginPlatform platform) {
        // Uses the same account-type and tvsID mapping as the bind request, with the same rule
        // that the platform must be WX or QQOpen.
        QueryLocationReq req = new QueryLocationReq();
        LoginInfoManager infoManager = null;
        if (platform == ELoginPlatform.WX) {
            infoManager = WxInfoManager.getInstance();
            req.eAcctType = 3;
        } else if (platform == ELoginPlatform.QQOpen) {
            infoManager = QQOpenInfoManager.getInstance();
            req.eAcctType = 2;
        }
        req.sQBId = infoManager.tvsID;
        return req;
    }

    /**
     * 创建推送映射表请求
     * @param platform 登录平台
     * @param pushInfoManager 推送管理类
     * @param deviceManager 设备管理类
     * @return AIPushMapInfoReq
     */
    private static AIPushMapInfoReq createAIPushMapInfoReq(ELoginPlatform platform, PushInfoManager pushInfoManager,
                                            DeviceManager deviceManager) {
        // Builds one payload that serves setPushMapInfoEx, delPushMapInfo and
        // getBoundAcctByPushInfo alike.
        AIPushMapInfoReq aiPushMapInfoReq = new AIPushMapInfoReq();
        LoginInfoManager infoManager = null;
        if (platform == ELoginPlatform.WX) {
            infoManager = WxInfoManager.getInstance();
            aiPushMapInfoReq.eAcctType = 3;
        } else if (platform == ELoginPlatform.QQOpen) {
            infoManager = QQOpenInfoManager.getInstance();
            aiPushMapInfoReq.eAcctType = 2;
        }
        // The account is identified by openID and app id here, not by tvsID as in the location
        // requests.
        aiPushMapInfoReq.strAcctId = infoManager.openID;
        aiPushMapInfoReq.strAcctAppId = infoManager.appId;
        // The platform type is fixed at 1 whatever the login platform is.
        aiPushMapInfoReq.ePlatformType = 1;
        // The guid goes both into this top-level field and into devInfo below.
        aiPushMapInfoReq.strGuid = deviceManager.guid;
        aiPushMapInfoReq.eIdType = pushInfoManager.idType;
        aiPushMapInfoReq.strId = pushInfoManager.id;
        aiPushMapInfoReq.strIdExtra = pushInfoManager.idExtra;
        // The whole DeviceManager snapshot is copied into AIDeviceInfo. Every field is read
        // without a null check, so deviceManager must be non-null, unlike in createAcctRequest.
        AIDeviceInfo aiDeviceInfo = new AIDeviceInfo();
        aiDeviceInfo.strQua = deviceManager.qua;
        aiDeviceInfo.strIMEI = deviceManager.imei;
        aiDeviceInfo.strLC = deviceManager.lc;
        aiDeviceInfo.strMAC = deviceManager.mac;
        aiDeviceInfo.strQIMEI = deviceManager.qimei;
        aiDeviceInfo.enrollTime = deviceManager.enrollTime;
        aiDeviceInfo.bindTime = deviceManager.bindTime;
        aiDeviceInfo.strGuid = deviceManager.guid;
        aiDeviceInfo.strDeviceName = deviceManager.deviceName;
        aiDeviceInfo.strDeviceOEMUrl = deviceManager.deviceOEMUrl;
        aiDeviceInfo.strDeviceOEM = deviceManager.deviceOEM;
        aiDeviceInfo.strDeviceType = deviceManager.deviceType;
        aiDeviceInfo.strDeviceSerial = deviceManager.deviceSerial;
        aiDeviceInfo.strDeviceId = deviceManager.deviceId;
        aiDeviceInfo.strDeviceMark = deviceManager.deviceMark;
        aiDeviceInfo.strProductID = deviceManager.productId;
        aiDeviceInfo.strDSN = deviceManager.dsn;
        aiPushMapInfoReq.devInfo = aiDeviceInfo;
        return aiPushMapInfoReq;
    }

    /**
     * 创建推送账号信息类
     * @param platform 登录平台
     * @return AIPushAcctInfo
     */
    private static AIPushAcctInfo createAIPushAcctInfo(ELoginPlatform platform) {
        // Carries only the account type, openID and app id. The same WX or QQOpen rule for the
        // platform applies.
        AIPushAcctInfo aiPushAcctInfo = new AIPushAcctInfo();
        LoginInfoManager infoManager = null;
        if (platform == ELoginPlatform.WX) {
            infoManager = WxInfoManager.getInstance();
            aiPushAcctInfo.eAcctType = 3;
        } else if (platform == ELoginPlatform.QQOpen) {
            infoManager = QQOpenInfoManager.getInstance();
            aiPushAcctInfo.eAcctType = 2;
        }
        aiPushAcctInfo.strAcctId = infoManager.openID;
        aiPushAcctInfo.strAcctAppId = infoManager.appId;
        return aiPushAcctInfo;
    }

    /**
     * 创建查询会员信息请求实例
     * @param platform 登录平台
     * @param deviceManager 设备管理类
     * @return QueryMemberStatusReq
     */
    private static QueryMemberStatusReq createQueryMemberStatusReq(ELoginPlatform platform, DeviceManager deviceManager) {
        QueryMemberStatusReq queryMemberStatusReq = new QueryMemberStatusReq();
        LoginInfoManager infoManager = null;
        // The member type is fixed at 1 for every call.
        queryMemberStatusReq.eMemberType = 1;
        // This builder and the device-status one also accept QQ, with account type 1, so all three
        // platforms select a manager here.
        if (platform == ELoginPlatform.WX) {
            queryMemberStatusReq.eAcctType = 3;
            infoManager = WxInfoManager.getInstance();
        } else if (platform == ELoginPlatform.QQOpen) {
            queryMemberStatusReq.eAcctType = 2;
            infoManager = QQOpenInfoManager.getInstance();
        } else if (platform == ELoginPlatform.QQ) {
            queryMemberStatusReq.eAcctType = 1;
            infoManager = QQInfoManager.getInstance();
        }
        queryMemberStatusReq.sAcctAppId = infoManager.appId;
        queryMemberStatusReq.sAcctOpenId = infoManager.openID;
        queryMemberStatusReq.sAcctToken = infoManager.accessToken;
        queryMemberStatusReq.sQBId = infoManager.tvsID;
        // The device's dsn is sent as the device id.
        queryMemberStatusReq.sDevId = deviceManager.dsn;
        // Only the part of productId before the first colon becomes sAppKey. For example,
        // "abc:def" gives "abc", a productId without a colon is used whole, and ":def" gives an
        // empty key. A null productId throws here. dispatchAlarmManagementResp uses the same
        // layout, joining strAppKey and strAppAccessToken with a colon into productId.
        String productIdInfos[] = deviceManager.productId.split(":");
        if (productIdInfos != null && productIdInfos.length > 0) {
            queryMemberStatusReq.sAppKey = productIdInfos[0];
        }
        return queryMemberStatusReq;
    }

    /**
     * 创建查询设备会员信息请求实例
     * @param platform 登录平台
     * @param deviceManager 设备管理类
     * @return QueryDeviceStatusReq
     */
    private static QueryDeviceStatusReq createQueryDeviceStatusReq(ELoginPlatform platform, DeviceManager deviceManager) {
        // Field for field the same as createQueryMemberStatusReq, including the fixed member type,
        // the three platforms, dsn as the device id and the colon split of productId.
        QueryDeviceStatusReq queryDeviceStatusReq = new QueryDeviceStatusReq();
        LoginInfoManager infoManager = null;
        queryDeviceStatusReq.eMemberType = 1;
        if (platform == ELoginPlatform.WX) {
            queryDeviceStatusReq.eAcctType = 3;
            infoManager = WxInfoManager.getInstance();
        } else if (platform == ELoginPlatform.QQOpen) {
            queryDeviceStatusReq.eAcctType = 2;
            infoManager = QQOpenInfoManager.getInstance();
        } else if (platform == ELoginPlatform.QQ) {
            queryDeviceStatusReq.eAcctType = 1;
            infoManager = QQInfoManager.getInstance();
        }
        queryDeviceStatusReq.sAcctAppId = infoManager.appId;
        queryDeviceStatusReq.sAcctOpenId = infoManager.openID;
        queryDeviceStatusReq.sAcctToken = infoManager.accessToken;
        queryDeviceStatusReq.sQBId = infoManager.tvsID;
        queryDeviceStatusReq.sDevId = deviceManager.dsn;
        // Same split as in the member request: "abc:def" yields the app key "abc".
        String productIdInfos[] = deviceManager.productId.split(":");
        if (productIdInfos != null && productIdInfos.length > 0) {
            queryDeviceStatusReq.sAppKey = productIdInfos[0];
        }
        return queryDeviceStatusReq;
    }

    /**
     * 创建管理账号请求实例
     * @param platform 登录平台
     * @param deviceManager 设备管理类
     * @param operType 操作类型
     * @param operParam 操作参数
     * @return AcctRequest
     */
    private static AcctRequest createAcctRequest(ELoginPlatform platform, DeviceManager deviceManager, String operType, String operParam) {
        AcctRequest acctRequest = new AcctRequest();
        AIAccountBaseInfo aiAccountBaseInfo = new AIAccountBaseInfo();
        AIDeviceBaseInfo aiDeviceBaseInfo = new AIDeviceBaseInfo();
        LoginInfoManager infoManager = null;
        // The JSON blob is filled only for WX with operType LOGIN or REFRESH. For QQOpen, or any
        // other operType, strJsonBlobInfo is left unset.
        JSONObject jsonObject = new JSONObject();
        try {
            if (ELoginPlatform.WX == platform) {
                infoManager = WxInfoManager.getInstance();
                aiAccountBaseInfo.eAcctType = 3;
                aiAccountBaseInfo.iTokenType = 2;
                // The same operParam is stored under a different key depending on operType. For
                // example, LOGIN with operParam "X" sends {"code":"X"}, while REFRESH with "X"
                // sends {"refreshToken":"X"}.
                if ("LOGIN".equals(operType)) {
                    jsonObject.put("code", operParam);
                    acctRequest.strJsonBlobInfo = jsonObject.toString();
                } else if ("REFRESH".equals(operType)) {
                    jsonObject.put("refreshToken", operParam);
                    acctRequest.strJsonBlobInfo = jsonObject.toString();
                }
            } else if (ELoginPlatform.QQOpen == platform) {
                infoManager = QQOpenInfoManager.getInstance();
                aiAccountBaseInfo.eAcctType = 2;
                aiAccountBaseInfo.iTokenType = 7;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only WX and QQOpen select a manager above, so the platform must be one of them before
        // these reads.
        aiAccountBaseInfo.strAcctId = infoManager.openID;
        aiAccountBaseInfo.strAccessToken = infoManager.accessToken;
        aiAccountBaseInfo.strAppId = infoManager.appId;

        // A null deviceManager is allowed here; the device struct then goes out with its default
        // fields.
        if (deviceManager != null) {
            aiDeviceBaseInfo.strGuid = deviceManager.guid;
            aiDeviceBaseInfo.strAppKey = deviceManager.appKey;
            aiDeviceBaseInfo.strAppAccessToken = deviceManager.appAccessToken;
        }

        acctRequest.sAccountBaseInfo = aiAccountBaseInfo;
        acctRequest.sDeviceBaseInfo = aiDeviceBaseInfo;
        // The server echoes this login type back as strLoginType, and dispatchAcctResponse
        // branches on that echoed value.
        acctRequest.strLoginType = operType;
        return acctRequest;
    }

    /**
     * 创建终端状态上报请求实例
     * @param platform 登录平台
     * @param deviceManager 设备管理类
     * @return ReportEndStateRequest
     */
    private static ReportEndStateRequest createReportEndStateRequest(ELoginPlatform platform, DeviceManager deviceManager) {
        ReportEndStateRequest reportEndStateRequest = new ReportEndStateRequest();
        AIAccountBaseInfo aiAccountBaseInfo = new AIAccountBaseInfo();
        AIDeviceBaseInfo aiDeviceBaseInfo = new AIDeviceBaseInfo();
        LoginInfoManager infoManager = null;

        // WX sends account type 3 with token type 2, and QQOpen sends account type 2 with token
        // type 7. These pairs are repeated in the push-card and alarm builders.
        if (ELoginPlatform.WX == platform) {
            infoManager = WxInfoManager.getInstance();
            aiAccountBaseInfo.eAcctType = 3;
            aiAccountBaseInfo.iTokenType = 2;
        } else if (ELoginPlatform.QQOpen == platform) {
            infoManager = QQOpenInfoManager.getInstance();
            aiAccountBaseInfo.eAcctType = 2;
            aiAccountBaseInfo.iTokenType = 7;
        }

        aiAccountBaseInfo.strAcctId = infoManager.openID;
        aiAccountBaseInfo.strAccessToken = infoManager.accessToken;
        aiAccountBaseInfo.strAppId = infoManager.appId;

        if (deviceManager != null) {
            aiDeviceBaseInfo.strGuid = deviceManager.guid;
            aiDeviceBaseInfo.strAppKey = deviceManager.appKey;
            aiDeviceBaseInfo.strAppAccessToken = deviceManager.appAccessToken;
        }

        // The JSON is built after the account struct, so eAcctType is already set when it is
        // copied into "acctType".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("businessType", "E_REPORT_QBGUID_RELATION");
            // A null deviceManager is handled again here with empty strings, so a report without a
            // device still carries every key.
            jsonObject.put("productId", deviceManager != null ? deviceManager.productId : "");
            jsonObject.put("dsn", deviceManager != null ? deviceManager.dsn : "");
            // qbGuid is read from the login manager, not from the device, so it must have been
            // stored there before reporting.
            jsonObject.put("qbGuid", infoManager.qbGuid);
            jsonObject.put("guid", deviceManager != null ? deviceManager.guid : "");
            jsonObject.put("acctType", aiAccountBaseInfo.eAcctType);
            jsonObject.put("appId", infoManager.appId);
            jsonObject.put("acctId", infoManager.openID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        reportEndStateRequest.sAccountBaseInfo = aiAccountBaseInfo;
        reportEndStateRequest.sDeviceBaseInfo = aiDeviceBaseInfo;
        reportEndStateRequest.strJsonBlobInfo = jsonObject.toString();

        return reportEndStateRequest;
    }

    /**
     * 创建获取推送请求实例
     * @param platform 登录平台
     * @param idList 推送消息id列表
     * @return GetPushCardRequest
     */
    private static GetPushCardRequest createGetPushCardRequest(ELoginPlatform platform, ArrayList<String> idList) {
        // Carries only the account identity and the list of message ids. The reply is turned into
        // PushCardInfo objects by dispatchGetPushCardResponse.
        GetPushCardRequest getPushCardRequest = new GetPushCardRequest();
        AIAccountBaseInfo aiAccountBaseInfo = new AIAccountBaseInfo();

        LoginInfoManager infoManager = null;
        if (ELoginPlatform.WX == platform) {
            infoManager = WxInfoManager.getInstance();
            aiAccountBaseInfo.eAcctType = 3;
            aiAccountBaseInfo.iTokenType = 2;
        } else if (ELoginPlatform.QQOpen == platform) {
            infoManager = QQOpenInfoManager.getInstance();
            aiAccountBaseInfo.eAcctType = 2;
            aiAccountBaseInfo.iTokenType = 7;
        }

        // Only WX and QQOpen select a manager above, so the platform must be one of them.
        aiAccountBaseInfo.strAcctId = infoManager.openID;
        aiAccountBaseInfo.strAccessToken = infoManager.accessToken;
        aiAccountBaseInfo.strAppId = infoManager.appId;

        getPushCardRequest.sAccountBaseInfo = aiAccountBaseInfo;
        // The caller's list is stored directly, so changing it before the packet is encoded
        // changes what is sent.
        getPushCardRequest.strIdVec = idList;

        return getPushCardRequest;
    }


    /**
     * 创建闹钟管理请求实例
     * @param guid 设备guid
     * @param platform 登录平台
     * @param operType 操作类型
     * @param operAlarms 操作的闹钟列表
     * @return AlarmManagementReq
     */
    private static AlarmManagementReq createAlarmManagementReq(String guid, ELoginPlatform platform, int operType, ArrayList<AlarmInfo> operAlarms) {
        AlarmManagementReq alarmManagementReq = new AlarmManagementReq();
        SmartHeader smartHeader = new SmartHeader();
        // The header carries only the device guid. The bot key, bot token and business name are
        // sent as empty strings.
        smartHeader.botKey = "";
        smartHeader.botToken = "";
        smartHeader.guid = guid;
        smartHeader.businessName = "";

        alarmManagementReq.header = smartHeader;


        AIAccountBaseInfo aiAccountBaseInfo = new AIAccountBaseInfo();

        LoginInfoManager infoManager = null;
        // Uses the same WX and QQOpen account and token types as the other AppLogicServer
        // builders.
        if (ELoginPlatform.WX == platform) {
            infoManager = WxInfoManager.getInstance();
            aiAccountBaseInfo.eAcctType = 3;
            aiAccountBaseInfo.iTokenType = 2;
        } else if (ELoginPlatform.QQOpen == platform) {
            infoManager = QQOpenInfoManager.getInstance();
            aiAccountBaseInfo.eAcctType = 2;
            aiAccountBaseInfo.iTokenType = 7;
        }

        aiAccountBaseInfo.strAcctId = infoManager.openID;
        aiAccountBaseInfo.strAccessToken = infoManager.accessToken;
        aiAccountBaseInfo.strAppId = infoManager.appId;

        alarmManagementReq.accountInfo = aiAccountBaseInfo;

        // dispatchAlarmManagementResp maps the operation values echoed in the reply as 1 create, 2
        // query, 3 update and 4 delete.
        alarmManagementReq.operation = operType;
        alarmManagementReq.alarms = operAlarms;

        return alarmManagementReq;
    }

    /**
     *处理获得qbid的应答
     * @param response 应答
     * @param fromModelType 请求来源
     * @return 应答错误码
     */
    public static int dispatchQBIdResponse(byte[] response, int fromModelType) {
        // A new CommOpInfo is made on each call. If anything below throws, the method returns this
        // object's initial retCode, and the GETQBID entry keeps whatever an earlier call stored,
        // because the map put is the last step in the try.
        CommOpInfo commOpInfo = new CommOpInfo();
        try {
            // decodePacket returns null on a decode failure, so the get below then throws and
            // control goes straight to the catch.
            UniPacket uniPacket = decodePacket(response);

            QBIdResponse qbIdResponse = (QBIdResponse) uniPacket.get("stRsp");
            IDCenterResponseHeader rspHeader = qbIdResponse.stRspHeader;
            commOpInfo.retCode = rspHeader.retCode;
            commOpInfo.errMsg = rspHeader.sErrMessage;
            commOpInfo.commOpExtraInfo.icode = rspHeader.iCode;

            IDCenterQBIdStruct idCenterQBIdStruct = qbIdResponse.stQBId;
            String phoneNumber = qbIdResponse.sPhoneNumber;

            // sIdInfo holds profile JSON. getString and getInt throw on a missing key, which skips
            // the tvsID and phone assignments and the map put below, while leaving any profile
            // fields already written.
            String idInfo = idCenterQBIdStruct.sIdInfo;
            if (idInfo != null && !idInfo.equals("")) {
                JSONObject jsonObject = new JSONObject(idInfo);
                if (jsonObject != null && !jsonObject.equals("")) {
                    UserInfoManager.getInstance().headImgUrl = jsonObject.getString("headimgurl");
                    UserInfoManager.getInstance().nickName = jsonObject.getString("nickname");
                    UserInfoManager.getInstance().sex = jsonObject.getInt("sex");
                    // unionid is written to WxInfoManager whatever fromModelType is.
                    WxInfoManager.getInstance().unionID = jsonObject.getString("unionid");
                }
            }

            // fromModelType 0, 1 and 2 pick WX, QQOpen and QQ as the owner of the new QB id. Any
            // other value still stores idType and the phone number, but no tvsID.
            UserInfoManager.getInstance().idType = fromModelType;
            UserInfoManager.getInstance().phoneNumber = phoneNumber;
            if (fromModelType == 0) {
                WxInfoManager.getInstance().tvsID = idCenterQBIdStruct.sQBId;
            } else if (1 == fromModelType) {
                QQOpenInfoManager.getInstance().tvsID = idCenterQBIdStruct.sQBId;
            } else if (2 == fromModelType) {
                QQInfoManager.getInstance().tvsID = idCenterQBIdStruct.sQBId;
            }

            CommOpManager.getInstance().commOpInfoMap.put(ECommOp.GETQBID.ordinal(), commOpInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commOpInfo.retCode;
    }

    /**
     * 处理token校验应答
     * @param response 应答
     * @return 应答错误码
     */
    public static int dispatchTokenVerifyResponse(byte[] response) {
        CommOpInfo commOpInfo = new CommOpInfo();
        try {

            // A null packet from decodePacket makes the get throw, so the method returns the
            // initial retCode and stores nothing.
            UniPacket uniPacket = decodePacket(response);

            TokenVerifyResponse tokenVerifyResponse = (TokenVerifyResponse) uniPacket.get("stRsp");
            IDCenterResponseHeader rspHeader = tokenVerifyResponse.stRspHeader;
            commOpInfo.retCode = rspHeader.retCode;
            commOpInfo.errMsg = rspHeader.sErrMessage;
            commOpInfo.commOpExtraInfo.icode = rspHeader.iCode;
            // iTokenOk is kept only in the map entry; callers read it from CommOpManager under
            // TOKENVERIFY.
            commOpInfo.commOpExtraInfo.iTokenOk = tokenVerifyResponse.iTokenOk;

            CommOpManager.getInstance().commOpInfoMap.put(ECommOp.TOKENVERIFY.ordinal(), commOpInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return commOpInfo.retCode;
    }

    /**
     * 处理微信登录应答
     * @param response 应答
     * @return 应答错误码
     */
    public static int dispatchWXAuthResponse(byte[] response) {
        CommOpInfo commOpInfo = new CommOpInfo();
        try {
            UniPacket uniPacket = decodePacket(response);

            WXAuthResponse wxAuthResponse = (WXAuthResponse) uniPacket.get("stRsp");
            IDCenterResponseHeader rspHeader = wxAuthResponse.stRspHeader;
            commOpInfo.retCode = rspHeader.retCode;
            commOpInfo.errMsg = rspHeader.sErrMessage;
            commOpInfo.commOpExtraInfo.icode = rspHeader.iCode;

            // The map entry is stored before the tokens are copied. The tokens are copied whatever
            // retCode says, so a reply with an error code still overwrites the stored WX
            // credentials with the values it carries.
            CommOpManager.getInstance().commOpInfoMap.put(ECommOp.WXAUTH.ordinal(), commOpInfo);
            WxInfoManager.getInstance().accessToken = wxAuthResponse.sAccessToken;
            WxInfoManager.getInstance().openID = wxAuthResponse.sOpenID;
            WxInfoManager.getInstance().refreshToken = wxAuthResponse.sRefreshToken;
            WxInfoManager.getInstance().expireTime = wxAuthResponse.iExpire;
            WxInfoManager.getInstance().unionID = wxAuthResponse.sUnionID;
            WxInfoManager.getInstance().scope = wxAuthResponse.sScope;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commOpInfo.retCode;
    }

    /**
     * 处理刷新微信accessToken应答
     * @param response 应答
     * @return 应答错误码
     */
    public static int dispatchWXRefreshResponse(byte[] response) {
        CommOpInfo commOpInfo = new CommOpInfo();
        try {

            UniPacket uniPacket = decodePacket(response);

            WXRefreshResponse wxRefreshResponse = (WXRefreshResponse) uniPacket.get("stRsp");
            IDCenterResponseHeader rspHeader = wxRefreshResponse.stRspHeader;
            commOpInfo.retCode = rspHeader.retCode;
            commOpInfo.errMsg = rspHeader.sErrMessage;
            commOpInfo.commOpExtraInfo.icode = rspHeader.iCode;

            CommOpManager.getInstance().commOpInfoMap.put(ECommOp.WXREFRESH.ordinal(), commOpInfo);
            // Unlike the auth reply, this one leaves unionID untouched, so the value from the last
            // auth or QB id reply remains.
            WxInfoManager.getInstance().accessToken = wxRefreshResponse.sAccessToken;
            WxInfoManager.getInstance().openID = wxRefreshResponse.sOpenID;
            WxInfoManager.getInstance().refreshToken = wxRefreshResponse.sRefreshToken;
            WxInfoManager.getInstance().expireTime = wxRefreshResponse.iExpire;
            WxInfoManager.getInstance().scope = wxRefreshResponse.sScope;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return commOpInfo.retCode;
    }

    /**
     * 处理获得短信验证码应答
     * @param response 应答
     * @return 应答错误码
     */
    public static int dispatchCaptchaRsp(byte[] response) {
        CommOpInfo commOpInfo = new CommOpInfo();
        try {
            UniPacket uniPacket = decodePacket(response);

            // Only the header codes matter for this reply; no other state changes.
            CaptchaRsp captchaRsp = (CaptchaRsp) uniPacket.get("stRsp");
            IDCenterResponseHeader rspHeader = captchaRsp.stRspHeader;
            commOpInfo.retCode = rspHeader.retCode;
            commOpInfo.errMsg = rspHeader.sErrMessage;
            commOpInfo.commOpExtraInfo.icode = rspHeader.iCode;

            CommOpManager.getInstance().commOpInfoMap.put(ECommOp.GETCAPTCHA.ordinal(), commOpInfo);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return commOpInfo.retCode;
    }

    /**
     * 处理绑定手机应答
     * @param response 应答
     * @return 应答错误码
     */
    public static int dispatchBindPhoneNumberRsp(byte[] response) {
        CommOpInfo commOpInfo = new CommOpInfo();
        try {

            UniPacket uniPacket = decodePacket(response);

            BindPhoneNumberRsp bindPhoneNumberRsp = (BindPhoneNumberRsp) uniPacket.get("stRsp");
            IDCenterResponseHeader rspHeader = bindPhoneNumberRsp.stRspHeader;
            commOpInfo.retCode = rspHeader.retCode;
            commOpInfo.errMsg = rspHeader.sErrMessage;
            commOpInfo.commOpExtraInfo.icode = rspHeader.iCode;
            // The bind result is kept in iBindOk, next to icode, in the BINDPHONENUMBER entry.
            commOpInfo.commOpExtraInfo.iBindOk = bindPhoneNumberRsp.iBindOK;

            CommOpManager.getInstance().commOpInfoMap.put(ECommOp.BINDPHONENUMBER.ordinal(), commOpInfo);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return commOpInfo.retCode;
    }

    /**
     * 处理绑定位置应答
     * @param response 应答
     * @return 应答错误码
     */
    public static int dispatchBindLocationRsp(byte[] response) {
        CommOpInfo commOpInfo = new CommOpInfo();
        try {
            UniPacket uniPacket = decodePacket(response);

            BindLocationRsp bindLocationRsp = (BindLocationRsp) uniPacket.get("stRsp");
            // This reply has no header or retCode. The method returns iCode instead, and
            // commOpInfo.retCode keeps its initial value.
            commOpInfo.errMsg = bindLocationRsp.sErrMsg;
            commOpInfo.commOpExtraInfo.icode = bindLocationRsp.iCode;
            commOpInfo.commOpExtraInfo.iBindOk = bindLocationRsp.iBindOK;

            CommOpManager.getInstance().commOpInfoMap.put(ECommOp.BINDLOCATION.ordinal(), commOpInfo);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return commOpInfo.commOpExtraInfo.icode;
    }

    /**
     * 处理query_location应答
     * @param response 应答
     * @return 应答错误码
     */
    public static int dispatchQueryLocationRsp(byte[] response) {
        CommOpInfo commOpInfo = new CommOpInfo();
        try {
            UniPacket uniPacket = decodePacket(response);

            QueryLocationRsp queryLocationRsp = (QueryLocationRsp) uniPacket.get("stRsp");
            commOpInfo.errMsg = queryLocationRsp.sErrMsg;
            commOpInfo.commOpExtraInfo.icode = queryLocationRsp.iCode;

            // The map entry is stored before the locations are copied, so a failure during the
            // copy still leaves the QUERYLOCATION entry in place.
            CommOpManager.getInstance().commOpInfoMap.put(ECommOp.QUERYLOCATION.ordinal(), commOpInfo);

            ArrayList<GeoLocation> homeLocs = queryLocationRsp.vHomeLocation;
            ArrayList<GeoLocation> companyLocs = queryLocationRsp.vCompanyLocation;

            // Only the first home entry is used. A null or empty list leaves the stored home
            // location unchanged.
            if (homeLocs != null && homeLocs.size() > 0) {
                GeoLocation homeLoc = homeLocs.get(0);
                // Each line writes into the LocationInfo that LocManager.getLocation returns for
                // HOME, field by field, in the same field mapping that createBindLocationReq uses
                // in the other direction.
                LocManager.getInstance().getLocation(ELocationType.HOME).addr = homeLoc.sAddr;
                LocManager.getInstance().getLocation(ELocationType.HOME).latitube = homeLoc.sLatitude;
                LocManager.getInstance().getLocation(ELocationType.HOME).longitube = homeLoc.sLongitude;
                LocManager.getInstance().getLocation(ELocationType.HOME).name = homeLoc.sName;
                LocManager.getInstance().getLocation(ELocationType.HOME).cabAddr = homeLoc.sCabAddr;
                LocManager.getInstance().getLocation(ELocationType.HOME).cabLatitube = homeLoc.sCabLatitude;
                LocManager.getInstance().getLocation(ELocationType.HOME).cabLongitube = homeLoc.sCabLongitude;
                LocManager.getInstance().getLocation(ELocationType.HOME).cabName = homeLoc.sCabName;
            }

            // Same rule for the company entry: only the first is copied, and an empty list keeps
            // the previous value.
            if (companyLocs != null && companyLocs.size() > 0) {
                GeoLocation companyLoc = companyLocs.get(0);
                LocManager.getInstance().getLocation(ELocationType.COMPANY).addr = companyLoc.sAddr;
                LocManager.getInstance().getLocation(ELocationType.COMPANY).latitube = companyLoc.sLatitude;
                LocManager.getInstance().getLocation(ELocationType.COMPANY).longitube = companyLoc.sLongitude;
                LocManager.getInstance().getLocation(ELocationType.COMPANY).name = companyLoc.sName;
                LocManager.getInstance().getLocation(ELocationType.COMPANY).cabAddr = companyLoc.sCabAddr;
                LocManager.getInstance().getLocation(ELocationType.COMPANY).cabLatitube = companyLoc.sCabLatitude;
                LocManager.getInstance().getLocation(ELocationType.COMPANY).cabLongitube = companyLoc.sCabLongitude;
                LocManager.getInstance().getLocation(ELocationType.COMPANY).cabName = companyLoc.sCabName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commOpInfo.commOpExtraInfo.icode;
    }

    /**
     * 处理Set_Push_Map应答
     * @param response 应答
     * @return 应答错误码
     */
    public static int dispatchAIPushMapInfoRespSet(byte[] response) {
        CommOpInfo commOpInfo = new CommOpInfo();
        try {
            UniPacket uniPacket = decodePacket(response);

            // The DobbyAcctMap replies are read under "response", matching the key their requests
            // were sent with.
            AIPushMapInfoResp aiPushMapInfoResp = (AIPushMapInfoResp) uniPacket.get("response");
            commOpInfo.retCode = aiPushMapInfoResp.retCode;
            commOpInfo.errMsg = aiPushMapInfoResp.errMsg;

            CommOpManager.getInstance().commOpInfoMap.put(ECommOp.SETPUSHMAPINFOEX.ordinal(), commOpInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commOpInfo.retCode;
    }

    /**
     * 处理Del_Push_Map应答
     * @param response 应答
     * @return 应答错误码
     */
    public static int dispatchAIPushMapInfoRespDel(byte[] response) {
        CommOpInfo commOpInfo = new CommOpInfo();
        try {
            UniPacket uniPacket = decodePacket(response);

            // Identical handling to the set reply; only the ECommOp key under which the result is
            // stored differs.
            AIPushMapInfoResp aiPushMapInfoResp = (AIPushMapInfoResp) uniPacket.get("response");
            commOpInfo.retCode = aiPushMapInfoResp.retCode;
            commOpInfo.errMsg = aiPushMapInfoResp.errMsg;

            CommOpManager.getInstance().commOpInfoMap.put(ECommOp.DELPUSHMAPINFO.ordinal(), commOpInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commOpInfo.retCode;
    }

    /**
     * 处理Get_Push_Device应答
     * @param response 应答
     * @return 应答错误码
     */
    public static int dispatchAIPushDeviceInfoResp(byte[] response) {
        CommOpInfo commOpInfo = new CommOpInfo();
        try {
            UniPacket uniPacket = decodePacket(response);

            AIPushDeviceInfoResp aiPushDeviceInfoResp = (AIPushDeviceInfoResp) uniPacket.get("response");
            commOpInfo.retCode = aiPushDeviceInfoResp.retCode;
            commOpInfo.errMsg = aiPushDeviceInfoResp.errMsg;

            CommOpManager.getInstance().commOpInfoMap.put(ECommOp.GETPUSHDEVICEINFO.ordinal(), commOpInfo);
            // The device list from the reply replaces the previous one outright, even when retCode
            // reports an error.
            ProductManager.getInstance().pushDeviceInfos = aiPushDeviceInfoResp.devInfoList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commOpInfo.retCode;
    }

    /**
     * 处理Get_Bound_Acct_By_Push_Info应答
     * @param response 应答
     * @return 应答错误码
     */
    public static int dispatchGetBoundAcctByPushInfoResp(byte[] response) {
        CommOpInfo commOpInfo = new CommOpInfo();
        try {
            UniPacket uniPacket = decodePacket(response);

            GetBoundAcctByPushInfoResp getBoundAcctByPushInfoResp = (GetBoundAcctByPushInfoResp) uniPacket.get("response");
            commOpInfo.retCode = getBoundAcctByPushInfoResp.retCode;
            commOpInfo.errMsg = getBoundAcctByPushInfoResp.errMsg;

            CommOpManager.getInstance().commOpInfoMap.put(ECommOp.GETBOUNDACCTBYPUSHINFO.ordinal(), commOpInfo);
            // The reply's account info replaces ProductManager.aiAcctInfo whatever retCode says.
            ProductManager.getInstance().aiAcctInfo = getBoundAcctByPushInfoResp.acctInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commOpInfo.retCode;
    }

    /**
     *处理查询会员信息应答
     * @param response 应答
     * @return 应答错误码
     */
    public static int dispatchQueryMemberStatusRsp(byte[] response) {
        CommOpInfo commOpInfo = new CommOpInfo();
        // The manager is fetched before the try, so its old values survive when decoding fails.
        CPMemberManager cpMemberManager = CPMemberManager.getInstance();
        try {
            UniPacket uniPacket = decodePacket(response);

            QueryMemberStatusRsp queryMemberStatusRsp = (QueryMemberStatusRsp) uniPacket.get("stRsp");
            // This reply has no retCode; iCode is both stored and returned, as in the location
            // replies.
            commOpInfo.commOpExtraInfo.icode = queryMemberStatusRsp.iCode;
            commOpInfo.errMsg = queryMemberStatusRsp.sErrMsg;

            CommOpManager.getInstance().commOpInfoMap.put(ECommOp.GETMEMBERSTATUS.ordinal(), commOpInfo);

            cpMemberManager.vip = queryMemberStatusRsp.iVIP;
            cpMemberManager.startTime = queryMemberStatusRsp.sStartTime;
            cpMemberManager.expireTime = queryMemberStatusRsp.sExpireTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commOpInfo.commOpExtraInfo.icode;
    }

    /**
     *处理查询设备会员信息应答
     * @param response 应答
     * @return 应答错误码
     */
    public static int dispatchQueryDeviceStatusRsp(byte[] response) {
        CommOpInfo commOpInfo = new CommOpInfo();
        DeviceCPMemberManager dcmMgr = DeviceCPMemberManager.getInstance();
        try {
            UniPacket uniPacket = decodePacket(response);

            QueryDeviceStatusRsp queryDeviceStatusRsp = (QueryDeviceStatusRsp) uniPacket.get("stRsp");
            commOpInfo.commOpExtraInfo.icode = queryDeviceStatusRsp.iCode;
            commOpInfo.errMsg = queryDeviceStatusRsp.sErrMsg;

            CommOpManager.getInstance().commOpInfoMap.put(ECommOp.GETDEVICESTATUS.ordinal(), commOpInfo);

            // Status, amount and amount unit overwrite the previous device values on every decoded
            // reply.
            dcmMgr.deviceStatus = queryDeviceStatusRsp.iStatus;
            dcmMgr.deviceAmt = queryDeviceStatusRsp.iAmt;
            dcmMgr.deviceAmtUnit = queryDeviceStatusRsp.eAmtUnit;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commOpInfo.commOpExtraInfo.icode;
    }

    /**
     * 解析账号管理应答
     * @param response 应答
     * @param fromModelType 请求来源
     * @return 应答错误码
     */
    public static int dispatchAcctResponse(byte[] response, int fromModelType) {
        CommOpInfo commOpInfo = new CommOpInfo();
        try {
            UniPacket uniPacket = decodePacket(response);
            // retCode and errMsg are copied before the blob is parsed. If the blob is missing a
            // key or is not valid JSON, the method still returns the server's retCode, but without
            // storing the MANAGEACCT entry.
            AcctResponse acctResponse = (AcctResponse) uniPacket.get("response");
            commOpInfo.retCode = acctResponse.retCode;
            commOpInfo.errMsg = acctResponse.errMsg;
            String operType = acctResponse.strLoginType;
            String jsonBlobInfo = acctResponse.strJsonBlobInfo;
            JSONObject jsonObject = new JSONObject(jsonBlobInfo);
            // getInt and every getString below throw on a missing key. A reply must therefore
            // carry every field its branch reads, including PhoneNumber.
            commOpInfo.commOpExtraInfo.icode = jsonObject.getInt("Code");
            // The branch follows the login type echoed in the reply, not the request that was
            // sent.
            if ("LOGIN".equals(operType)) {
                // fromModelType 0 fills WxInfoManager and the user profile, and 1 fills only the
                // QQOpen tvsID. Other values skip both branches but still set idType and the phone
                // number.
                if (fromModelType == 0) {
                    WxInfoManager.getInstance().tvsID = jsonObject.getString("TvsId");
                    WxInfoManager.getInstance().openID = jsonObject.getString("OpenId");
                    WxInfoManager.getInstance().accessToken = jsonObject.getString("AccessToken");
                    WxInfoManager.getInstance().refreshToken = jsonObject.getString("RefreshToken");
                    WxInfoManager.getInstance().expireTime = jsonObject.getLong("ExpireTime");
                    WxInfoManager.getInstance().unionID = jsonObject.getString("UnionId");
                    UserInfoManager.getInstance().headImgUrl = jsonObject.getString("HeadImgUrl");
                    UserInfoManager.getInstance().nickName = jsonObject.getString("NickName");
                    UserInfoManager.getInstance().sex = jsonObject.getInt("Sex");
                    WxInfoManager.getInstance().manageAcctOperType = operType;
                } else if (1 == fromModelType) {
                    QQOpenInfoManager.getInstance().tvsID = jsonObject.getString("TvsId");
                    QQOpenInfoManager.getInstance().manageAcctOperType = operType;
                }
                UserInfoManager.getInstance().idType = fromModelType;
                UserInfoManager.getInstance().phoneNumber = jsonObject.getString("PhoneNumber");
            } else if ("REFRESH".equals(operType)) {
                // The WX refresh handling is identical to the WX login handling above.
                if (fromModelType == 0) {
                    WxInfoManager.getInstance().tvsID = jsonObject.getString("TvsId");
                    WxInfoManager.getInstance().openID = jsonObject.getString("OpenId");
                    WxInfoManager.getInstance().accessToken = jsonObject.getString("AccessToken");
                    WxInfoManager.getInstance().refreshToken = jsonObject.getString("RefreshToken");
                    WxInfoManager.getInstance().expireTime = jsonObject.getLong("ExpireTime");
                    WxInfoManager.getInstance().unionID = jsonObject.getString("UnionId");
                    UserInfoManager.getInstance().headImgUrl = jsonObject.getString("HeadImgUrl");
                    UserInfoManager.getInstance().nickName = jsonObject.getString("NickName");
                    UserInfoManager.getInstance().sex = jsonObject.getInt("Sex");
                    WxInfoManager.getInstance().manageAcctOperType = operType;
                } else if (1 == fromModelType) {
                    QQOpenInfoManager.getInstance().tvsID = jsonObject.getString("TvsId");
                    // Only a QQOpen refresh reads TokenOk, which is kept in the map entry as
                    // iTokenOk.
                    commOpInfo.commOpExtraInfo.iTokenOk = jsonObject.getInt("TokenOk");
                    QQOpenInfoManager.getInstance().manageAcctOperType = operType;
                }
                UserInfoManager.getInstance().idType = fromModelType;
                UserInfoManager.getInstance().phoneNumber = jsonObject.getString("PhoneNumber");
            }

            CommOpManager.getInstance().commOpInfoMap.put(ECommOp.MANAGEACCT.ordinal(), commOpInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commOpInfo.retCode;
    }

    /**
     * 解析终端状态上报应答
     * @param response 应答
     * @return 应答码
     */
    public static int dispatchReportEndStateResponse(byte[] response) {
        CommOpInfo commOpInfo = new CommOpInfo();
        try {
            UniPacket uniPacket = decodePacket(response);

            // Only the codes are stored; the reply carries nothing else that is used.
            ReportEndStateResponse reportEndStateResponse = (ReportEndStateResponse) uniPacket.get("response");
            commOpInfo.retCode = reportEndStateResponse.retCode;
            commOpInfo.errMsg = reportEndStateResponse.errMsg;

            CommOpManager.getInstance().commOpInfoMap.put(ECommOp.REPORTENDSTATE.ordinal(), commOpInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commOpInfo.retCode;
    }

    /**
     * 解析闹钟管理应答
     * @param response 应答
     * @return 应答码
     */
    public static int dispatchAlarmManagementResp(byte[] response) {
        CommOpInfo commOpInfo = new CommOpInfo();
        try {
            UniPacket uniPacket = decodePacket(response);

            // The alarm reply is read under "resp", and its codes come from a nested result object
            // instead of top-level fields.
            AlarmManagementResp alarmManagementResp = (AlarmManagementResp) uniPacket.get("resp");
            commOpInfo.retCode = alarmManagementResp.result.code;
            commOpInfo.errMsg = alarmManagementResp.result.message;

            CommOpManager.getInstance().commOpInfoMap.put(ECommOp.ALARMMANAGEMENT.ordinal(), commOpInfo);

            AlarmBusiness alarmBusiness = new AlarmBusiness();
            int operation = alarmManagementResp.operation;

            // Operations 1 to 4 map to CREATE, DELETE, UPDATE and QUERY as shown. Any other value
            // leaves alarmOper unset.
            if (operation == 1) {
                alarmBusiness.alarmOper = EAlarmOper.CREATE;
            } else if (operation == 4) {
                alarmBusiness.alarmOper = EAlarmOper.DELETE;
            } else if (operation == 3) {
                alarmBusiness.alarmOper = EAlarmOper.UPDATE;
            } else if (operation == 2) {
                alarmBusiness.alarmOper = EAlarmOper.QUERY;
            }

            ArrayList<AlarmInfo> alarmInfos = alarmManagementResp.alarms;
            ArrayList<AlarmBusinessInfo> alarmBusinessInfos = new ArrayList<>();
            // A null alarm list or a null deviceInfo in any alarm throws here. ProductManager then
            // keeps its previous alarmBusiness, while the map entry has already been stored.
            for (AlarmInfo alarmInfo : alarmInfos) {
                AlarmBusinessInfo alarmBusinessInfo = new AlarmBusinessInfo();
                alarmBusinessInfo.deviceInfo = new AlarmBusinessDeviceInfo();
                // productId is rebuilt as app key, colon, app access token. For example, app key
                // "k" and token "t" give "k:t", the layout the member and device requests split
                // on.
                alarmBusinessInfo.deviceInfo.productId = alarmInfo.deviceInfo.strAppKey + ":" + alarmInfo.deviceInfo.strAppAccessToken;
                alarmBusinessInfo.deviceInfo.guid = alarmInfo.deviceInfo.strGuid;
                alarmBusinessInfo.alarmId = alarmInfo.alarmId;
                alarmBusinessInfo.alarmTime = alarmInfo.alarmTime;
                alarmBusinessInfo.note = alarmInfo.note;
                // Repeat types 10 to 15 map to ONCE, DAY, WEEK, MONTH, WORKDAY (14) and WEEKEND
                // (15). Any other value leaves repeatType unset.
                if (10 == alarmInfo.repeatType) {
                    alarmBusinessInfo.repeatType = EAlarmRepeatType.ONCE;
                } else if (11 == alarmInfo.repeatType) {
                    alarmBusinessInfo.repeatType = EAlarmRepeatType.DAY;
                } else if (12 == alarmInfo.repeatType) {
                    alarmBusinessInfo.repeatType = EAlarmRepeatType.WEEK;
                } else if (13 == alarmInfo.repeatType) {
                    alarmBusinessInfo.repeatType = EAlarmRepeatType.MONTH;
                } else if (15 == alarmInfo.repeatType) {
                    alarmBusinessInfo.repeatType = EAlarmRepeatType.WEEKEND;
                } else if (14 == alarmInfo.repeatType) {
                    alarmBusinessInfo.repeatType = EAlarmRepeatType.WORKDAY;
                }

                alarmBusinessInfos.add(alarmBusinessInfo);
            }

            alarmBusiness.alarmBusinessInfos = alarmBusinessInfos;

            // The whole alarm set replaces the previous one, even for a reply with an error code.
            ProductManager.getInstance().alarmBusiness = alarmBusiness;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commOpInfo.retCode;
    }

    /**
     * 解析获取推送应答
     * @param response 应答
     * @return 应答码
     */
    public static int dispatchGetPushCardResponse(byte[] response) {
        CommOpInfo commOpInfo = new CommOpInfo();
        try {
            UniPacket uniPacket = decodePacket(response);

            GetPushCardResponse getPushCardResponse = (GetPushCardResponse) uniPacket.get("response");
            commOpInfo.retCode = getPushCardResponse.retCode;
            commOpInfo.errMsg = getPushCardResponse.errMsg;

            CommOpManager.getInstance().commOpInfoMap.put(ECommOp.GETPUSHCARDMSG.ordinal(), commOpInfo);

            ArrayList<AIPushMsg> msgList = getPushCardResponse.msgVec;
            ArrayList<PushCardInfo> pushCardInfos = new ArrayList<>();
            // Cards are built and stored only when retCode is 0. Any other code keeps the previous
            // card list in ProductManager.
            if (commOpInfo.retCode == 0) {
                for (AIPushMsg msg : msgList) {
                    PushCardInfo card = new PushCardInfo();
                    card.setItemId(msg.strMsgId);
                    // Each strMessage must be valid JSON. One malformed message throws, so none of
                    // the cards from this reply are stored.
                    JSONObject object = new JSONObject(msg.strMessage);
                    String cardType = object.optString("cardType");
                    int priority = object.optInt("priority");
                    String jsonData = object.optString("jsonData");
                    card.setCardType(cardType);
                    card.setPriority(priority);
                    // The begin and end times are always 0, each card is marked valid, and the
                    // receive time is the local clock at parsing.
                    card.setBeginTime(0);
                    card.setEndTime(0);
                    card.setIsValid(1);
                    card.setTime(System.currentTimeMillis());
                    card.setJsonData(jsonData);
                    pushCardInfos.add(card);
                }

                // The new list replaces the previous one, so cards from earlier replies are not
                // kept.
                ProductManager.getInstance().pushCardInfos = pushCardInfos;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commOpInfo.retCode;
    }

    /**
     * 解包
     * @param data 数据
     * @return 返回解包后数据，解包失败时返回null
     */
    private static UniPacket decodePacket(byte[] data) {
        UniPacket unipacket = new UniPacket();
        // The encoding is set before decode so that strings in the reply are read as UTF-8.
        unipacket.setEncodeName("UTF-8");
        try {
            unipacket.decode(data);
        } catch (Exception e) {
            e.printStackTrace();
            // Returning null instead of rethrowing means every dispatch method fails on its next
            // call into the packet and falls into its own catch.
            unipacket = null;
        }
        return unipacket;
    }

}
