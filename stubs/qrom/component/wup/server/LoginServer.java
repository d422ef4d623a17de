// Stand-in (stubs/): the login SDK's server (servants DobbyIDCenter, DobbyUserCenter, DobbyAcctMap,
// DobbyCPMember, AppLogicServer), written from the requests LoginWupManager/WupDataFactory send
// and the answers they read; in memory, not a real auth system.
package qrom.component.wup.server;

import android.util.Log;

import com.qq.jce.wup.UniPacket;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import SmartService.AIAccountBaseInfo;
import SmartService.AIAcctInfo;
import SmartService.AIPushAcctInfo;
import SmartService.AIPushDeviceInfo;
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
import SmartService.SmartResult;
import SmartService.TokenVerifyRequest;
import SmartService.TokenVerifyResponse;
import SmartService.WXAuthRequest;
import SmartService.WXAuthResponse;
import SmartService.WXRefreshRequest;
import SmartService.WXRefreshResponse;
import qrom.component.wup.base.RunEnvType;

/**
 * One server per RunEnvType. handle() reads a request UniPacket, answers from the accounts,
 * device bindings, captchas, locations, alarms and push cards it holds, and returns the answer
 * UniPacket. Accounts come into being when WeChat (a code), QQ Connect (a token) or wtlogin (sigs)
 * vouch for a user, see OpenPlatform; WeChat access tokens are issued here and last two hours.
 * Each SMS code is logged (tag "LoginServer") instead of sent.
 */
public class LoginServer {
    private static final String TAG = "LoginServer";
    private static final Map<RunEnvType, LoginServer> SERVERS = new EnumMap<RunEnvType, LoginServer>(RunEnvType.class);

    /** The server could not take the request at all (a transport-level failure for the client). */
    public static class Refused extends Exception {
        Refused(String message) {
            super(message);
        }
    }

    static final int WX = 0;
    static final int QQOPEN = 1;
    static final int QQ = 2;

    private static final int OK = 200;
    private static final int TOKEN_LIFE_S = 7200;
    private static final long CAPTCHA_LIFE_MS = 10 * 60 * 1000L;
    private static final long CAPTCHA_GAP_MS = 60 * 1000L;
    /** Alarm result codes (the SDK's EAlarmOpResultType). */
    private static final int NO_ALARM_DATA = 100;
    private static final int OP_TYPE_ERROR = 101;
    private static final int DATETIME_ERROR = 103;
    private static final int NO_OP_ALARM = 105;

    static class Account {
        final int platform;
        final String appId;
        final String openId;
        final String tvsId;
        String unionId = "";
        String nickName = "";
        String headImgUrl = "";
        /** 0 male, 1 female. */
        int sex;
        String phone = "";
        String accessToken = "";
        String refreshToken = "";
        long tokenUntil;
        GeoLocation home;
        GeoLocation company;
        int vip;
        String vipStart = "";
        String vipExpire = "";
        String endState = "";
        final Map<Long, AlarmInfo> alarms = new LinkedHashMap<Long, AlarmInfo>();
        final Map<String, AIPushMsg> cards = new LinkedHashMap<String, AIPushMsg>();

        Account(int platform, String appId, String openId, String tvsId) {
            this.platform = platform;
            this.appId = appId;
            this.openId = openId;
            this.tvsId = tvsId;
        }
    }

    private static class Binding {
        final Account account;
        final AIPushDeviceInfo info;

        Binding(Account account, AIPushDeviceInfo info) {
            this.account = account;
            this.info = info;
        }
    }

    private final Map<String, Account> mAccounts = new HashMap<String, Account>();
    private final Map<String, Account> mByTvsId = new HashMap<String, Account>();
    private final Map<String, Binding> mBindings = new LinkedHashMap<String, Binding>();
    /** phone -> {code, tvsId, sent at}. */
    private final Map<String, String[]> mCaptchas = new HashMap<String, String[]>();
    private long mAlarmSeq = 0;
    private long mCardSeq = 0;

    public static synchronized LoginServer forEnv(RunEnvType env) {
        LoginServer server = SERVERS.get(env);
        if (server == null) {
            server = new LoginServer();
            SERVERS.put(env, server);
        }
        return server;
    }

    public synchronized byte[] handle(byte[] data) throws Refused {
        UniPacket req = new UniPacket();
        req.setEncodeName("UTF-8");
        try {
            req.decode(data);
        } catch (RuntimeException e) {
            throw new Refused("unreadable packet: " + e.getMessage());
        }
        String call = req.getServantName() + "." + req.getFuncName();
        UniPacket rsp = new UniPacket();
        rsp.setEncodeName("UTF-8");
        rsp.setServantName(req.getServantName());
        rsp.setFuncName(req.getFuncName());
        rsp.setRequestId(req.getRequestId());
        try {
            if ("DobbyIDCenter.getQBId".equals(call)) {
                rsp.put("stRsp", getQBId((QBIdRequest) req.get("stReq")));
            } else if ("DobbyIDCenter.tokenVerify".equals(call)) {
                rsp.put("stRsp", tokenVerify((TokenVerifyRequest) req.get("stReq")));
            } else if ("DobbyIDCenter.wxAuth".equals(call)) {
                rsp.put("stRsp", wxAuth((WXAuthRequest) req.get("stReq")));
            } else if ("DobbyIDCenter.wxRefresh".equals(call)) {
                rsp.put("stRsp", wxRefresh((WXRefreshRequest) req.get("stReq")));
            } else if ("DobbyIDCenter.getCaptcha".equals(call)) {
                rsp.put("stRsp", getCaptcha((CaptchaReq) req.get("stReq")));
            } else if ("DobbyIDCenter.bindPhoneNumber".equals(call)) {
                rsp.put("stRsp", bindPhoneNumber((BindPhoneNumberReq) req.get("stReq")));
            } else if ("DobbyUserCenter.bindLocation".equals(call)) {
                rsp.put("stRsp", bindLocation((BindLocationReq) req.get("stReq")));
            } else if ("DobbyUserCenter.queryLocation".equals(call)) {
                rsp.put("stRsp", queryLocation((QueryLocationReq) req.get("stReq")));
            } else if ("DobbyAcctMap.setPushMapInfoEx".equals(call)) {
                rsp.put("response", setPushMap((AIPushMapInfoReq) req.get("request")));
            } else if ("DobbyAcctMap.delPushMapInfo".equals(call)) {
                rsp.put("response", delPushMap((AIPushMapInfoReq) req.get("request")));
            } else if ("DobbyAcctMap.getPushDeviceInfo".equals(call)) {
                rsp.put("response", getPushDeviceInfo((AIPushAcctInfo) req.get("request")));
            } else if ("DobbyAcctMap.getBoundAcctByPushInfo".equals(call)) {
                rsp.put("response", getBoundAcct((AIPushMapInfoReq) req.get("request")));
            } else if ("DobbyCPMember.getMemberStatus".equals(call)) {
                rsp.put("stRsp", getMemberStatus((QueryMemberStatusReq) req.get("stReq")));
            } else if ("DobbyCPMember.getDeviceStatus".equals(call)) {
                rsp.put("stRsp", getDeviceStatus((QueryDeviceStatusReq) req.get("stReq")));
            } else if ("AppLogicServer.manageAcct".equals(call)) {
                rsp.put("response", manageAcct((AcctRequest) req.get("request")));
            } else if ("AppLogicServer.reportEndState".equals(call)) {
                rsp.put("response", reportEndState((ReportEndStateRequest) req.get("request")));
            } else if ("AppLogicServer.getPushCardMsg".equals(call)) {
                rsp.put("response", getPushCardMsg((GetPushCardRequest) req.get("request")));
            } else if ("AppLogicServer.alarmManagement".equals(call)) {
                rsp.put("resp", alarmManagement((AlarmManagementReq) req.get("req")));
            } else {
                throw new Refused("no such function: " + call);
            }
        } catch (RuntimeException e) {
            throw new Refused("bad request to " + call + ": " + e);
        }
        return rsp.encode();
    }

    /** The SMS code last sent to phone (what the user would read), or null. */
    public synchronized String sentCaptcha(String phone) {
        String[] entry = mCaptchas.get(phone);
        return entry == null ? null : entry[0];
    }

    /** Queues a push card for the user tvsId; returns its message id (what a push carries as strMsgId). */
    public synchronized String pushCard(String tvsId, String cardType, int priority, String jsonData) {
        Account account = mByTvsId.get(tvsId);
        if (account == null) {
            throw new IllegalArgumentException("no user " + tvsId);
        }
        AIPushMsg msg = new AIPushMsg();
        msg.strMsgId = "msg" + (++mCardSeq);
        try {
            msg.strMessage = new JSONObject().put("cardType", cardType).put("priority", priority)
                    .put("jsonData", jsonData).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        account.cards.put(msg.strMsgId, msg);
        return msg.strMsgId;
    }

    // ---- DobbyIDCenter ----

    private QBIdResponse getQBId(QBIdRequest req) {
        QBIdResponse rsp = new QBIdResponse();
        rsp.stQBId = new IDCenterQBIdStruct();
        Account account = idCenterAccount(req.stId, req.mapTokens);
        if (account == null) {
            rsp.stRspHeader = header(401, "token invalid");
            return rsp;
        }
        rsp.stRspHeader = header(OK, "");
        rsp.stQBId.sQBId = account.tvsId;
        if (account.platform == WX) {
            rsp.stQBId.sIdInfo = json("headimgurl", account.headImgUrl, "nickname", account.nickName,
                    "sex", account.sex, "unionid", account.unionId).toString();
        }
        rsp.sPhoneNumber = account.phone;
        return rsp;
    }

    private TokenVerifyResponse tokenVerify(TokenVerifyRequest req) {
        TokenVerifyResponse rsp = new TokenVerifyResponse();
        rsp.stRspHeader = header(OK, "");
        boolean ok;
        if (req.iTokenType == 2) {
            ok = wxAccount(req.sAppID, req.sId, req.sToken) != null;
        } else if (req.iTokenType == 7) {
            ok = OpenPlatform.get().qqUser(req.sAppID, req.sId, req.sToken) != null;
        } else if (req.iTokenType == 4) {
            ok = OpenPlatform.get().wtValid(req.sId, null, req.sToken);
        } else {
            rsp.stRspHeader = header(400, "unknown token type " + req.iTokenType);
            ok = false;
        }
        rsp.iTokenOk = ok ? 1 : 0;
        return rsp;
    }

    private WXAuthResponse wxAuth(WXAuthRequest req) {
        WXAuthResponse rsp = new WXAuthResponse();
        rsp.sOpenID = rsp.sRefreshToken = rsp.sAccessToken = rsp.sScope = rsp.sUnionID = "";
        OpenPlatform.User user = OpenPlatform.get().wxExchange(req.sAppID, req.sCode);
        if (user == null) {
            rsp.stRspHeader = header(400, "invalid code");
            return rsp;
        }
        Account account = wxSignIn(user);
        rsp.stRspHeader = header(OK, "");
        rsp.sOpenID = account.openId;
        rsp.sAccessToken = account.accessToken;
        rsp.sRefreshToken = account.refreshToken;
        rsp.iExpire = TOKEN_LIFE_S;
        rsp.sScope = "snsapi_userinfo";
        rsp.sUnionID = account.unionId;
        return rsp;
    }

    private WXRefreshResponse wxRefresh(WXRefreshRequest req) {
        WXRefreshResponse rsp = new WXRefreshResponse();
        rsp.sOpenID = rsp.sRefreshToken = rsp.sAccessToken = rsp.sScope = "";
        Account account = wxByRefreshToken(req.sAppID, req.sRefreshToken);
        if (account == null) {
            rsp.stRspHeader = header(400, "invalid refreshToken");
            return rsp;
        }
        issueAccessToken(account);
        rsp.stRspHeader = header(OK, "");
        rsp.sOpenID = account.openId;
        rsp.sAccessToken = account.accessToken;
        rsp.sRefreshToken = account.refreshToken;
        rsp.iExpire = TOKEN_LIFE_S;
        rsp.sScope = "snsapi_userinfo";
        return rsp;
    }

    /** Refusals answer 419, the one failure code the client reports for a captcha. */
    private CaptchaRsp getCaptcha(CaptchaReq req) {
        CaptchaRsp rsp = new CaptchaRsp();
        Account account = idCenterAccount(req.stId, req.mapTokens);
        String phone = req.sPhoneNumber;
        String[] last = phone == null ? null : mCaptchas.get(phone);
        long now = System.currentTimeMillis();
        if (account == null) {
            rsp.stRspHeader = header(419, "token invalid");
        } else if (phone == null || !phone.matches("1\\d{10}")) {
            rsp.stRspHeader = header(419, "invalid phone number");
        } else if (last != null && now - Long.parseLong(last[2]) < CAPTCHA_GAP_MS) {
            rsp.stRspHeader = header(419, "too frequent, try again later");
        } else {
            String code = String.valueOf(100000 + (int) (Math.random() * 900000));
            mCaptchas.put(phone, new String[]{code, account.tvsId, String.valueOf(now)});
            Log.i(TAG, "SMS code for " + phone + ": " + code);
            rsp.stRspHeader = header(OK, "");
        }
        return rsp;
    }

    private BindPhoneNumberRsp bindPhoneNumber(BindPhoneNumberReq req) {
        BindPhoneNumberRsp rsp = new BindPhoneNumberRsp();
        Account account = idCenterAccount(req.stId, req.mapTokens);
        String[] sent = req.sPhoneNumber == null ? null : mCaptchas.get(req.sPhoneNumber);
        if (account == null) {
            rsp.stRspHeader = header(401, "token invalid");
            rsp.iBindOK = -1;
        } else if (sent == null || !sent[1].equals(account.tvsId)
                || System.currentTimeMillis() - Long.parseLong(sent[2]) > CAPTCHA_LIFE_MS
                || !sent[0].equals(req.sCaptcha)) {
            rsp.stRspHeader = header(403, "wrong captcha");
            rsp.iBindOK = -1;
        } else {
            mCaptchas.remove(req.sPhoneNumber);
            account.phone = req.sPhoneNumber;
            rsp.stRspHeader = header(OK, "");
            rsp.iBindOK = 1;
        }
        return rsp;
    }

    // ---- DobbyUserCenter: success is iCode 0 ----

    private BindLocationRsp bindLocation(BindLocationReq req) {
        BindLocationRsp rsp = new BindLocationRsp();
        Account account = req.sQBId == null ? null : mByTvsId.get(req.sQBId);
        if (account == null) {
            rsp.iCode = 404;
            rsp.sErrMsg = "unknown user";
            return rsp;
        }
        account.home = req.stHomeLocation;
        account.company = req.stCompanyLocation;
        rsp.iBindOK = 1;
        return rsp;
    }

    private QueryLocationRsp queryLocation(QueryLocationReq req) {
        QueryLocationRsp rsp = new QueryLocationRsp();
        rsp.vHomeLocation = new ArrayList<GeoLocation>();
        rsp.vCompanyLocation = new ArrayList<GeoLocation>();
        Account account = req.sQBId == null ? null : mByTvsId.get(req.sQBId);
        if (account == null) {
            rsp.iCode = 404;
            rsp.sErrMsg = "unknown user";
            return rsp;
        }
        if (account.home != null) {
            rsp.vHomeLocation.add(account.home);
        }
        if (account.company != null) {
            rsp.vCompanyLocation.add(account.company);
        }
        return rsp;
    }

    // ---- DobbyAcctMap: which account a device (product id + dsn, else guid) is bound to ----

    private AIPushMapInfoResp setPushMap(AIPushMapInfoReq req) {
        AIPushMapInfoResp rsp = new AIPushMapInfoResp();
        Account account = knownAccount(req.eAcctType, req.strAcctAppId, req.strAcctId);
        String device = deviceKey(req);
        if (account == null) {
            return fail(rsp, 1001, "account not signed in");
        } else if (device == null) {
            return fail(rsp, 1002, "no device given");
        }
        AIPushDeviceInfo info = new AIPushDeviceInfo();
        info.eIdType = req.eIdType;
        info.strId = req.strId;
        info.strIdExtra = req.strIdExtra;
        info.devInfo = req.devInfo;
        info.ePlatformType = req.ePlatformType;
        if (info.devInfo != null) {
            info.devInfo.bindTime = System.currentTimeMillis() / 1000;
        }
        mBindings.put(device, new Binding(account, info));
        return rsp;
    }

    private AIPushMapInfoResp delPushMap(AIPushMapInfoReq req) {
        AIPushMapInfoResp rsp = new AIPushMapInfoResp();
        Account account = knownAccount(req.eAcctType, req.strAcctAppId, req.strAcctId);
        String device = deviceKey(req);
        Binding binding = device == null ? null : mBindings.get(device);
        if (binding == null || binding.account != account) {
            return fail(rsp, 1003, "device not bound to this account");
        }
        mBindings.remove(device);
        return rsp;
    }

    private AIPushDeviceInfoResp getPushDeviceInfo(AIPushAcctInfo req) {
        AIPushDeviceInfoResp rsp = new AIPushDeviceInfoResp();
        rsp.devInfoList = new ArrayList<AIPushDeviceInfo>();
        Account account = knownAccount(req.eAcctType, req.strAcctAppId, req.strAcctId);
        if (account == null) {
            rsp.retCode = 1001;
            rsp.errMsg = "account not signed in";
            return rsp;
        }
        for (Binding binding : mBindings.values()) {
            if (binding.account == account) {
                rsp.devInfoList.add(binding.info);
            }
        }
        return rsp;
    }

    private GetBoundAcctByPushInfoResp getBoundAcct(AIPushMapInfoReq req) {
        GetBoundAcctByPushInfoResp rsp = new GetBoundAcctByPushInfoResp();
        String device = deviceKey(req);
        Binding binding = device == null ? null : mBindings.get(device);
        if (binding == null) {
            rsp.retCode = 1003;
            rsp.errMsg = "no account bound to this device";
            return rsp;
        }
        rsp.acctInfo = new AIAcctInfo();
        rsp.acctInfo.eAcctType = acctType(binding.account.platform);
        rsp.acctInfo.strAcctId = binding.account.openId;
        rsp.acctInfo.strAcctAppId = binding.account.appId;
        return rsp;
    }

    // ---- DobbyCPMember: success is iCode 0 ----

    private QueryMemberStatusRsp getMemberStatus(QueryMemberStatusReq req) {
        QueryMemberStatusRsp rsp = new QueryMemberStatusRsp();
        Account account = tokenAccount(req.eAcctType, req.sAcctAppId, req.sAcctOpenId, req.sAcctToken);
        if (account == null) {
            rsp.iCode = 401;
            rsp.sErrMsg = "token invalid";
            return rsp;
        }
        rsp.iVIP = account.vip;
        rsp.sStartTime = account.vipStart;
        rsp.sExpireTime = account.vipExpire;
        return rsp;
    }

    /** iStatus 1 when the device (dsn, product key) is bound to the asking account, else 0. */
    private QueryDeviceStatusRsp getDeviceStatus(QueryDeviceStatusReq req) {
        QueryDeviceStatusRsp rsp = new QueryDeviceStatusRsp();
        Account account = tokenAccount(req.eAcctType, req.sAcctAppId, req.sAcctOpenId, req.sAcctToken);
        if (account == null) {
            rsp.iCode = 401;
            rsp.sErrMsg = "token invalid";
            return rsp;
        }
        for (Binding binding : mBindings.values()) {
            if (binding.account == account && binding.info.devInfo != null
                    && eq(binding.info.devInfo.strDSN, req.sDevId)
                    && !empty(binding.info.devInfo.strProductID)
                    && eq(binding.info.devInfo.strProductID.split(":")[0], req.sAppKey)) {
                rsp.iStatus = 1;
            }
        }
        return rsp;
    }

    // ---- AppLogicServer ----

    /**
     * WX LOGIN takes a WeChat code, WX REFRESH a refresh token; QQOpen sends its QQ token. A
     * refusal carries a non-zero retCode and no login type.
     */
    private AcctResponse manageAcct(AcctRequest req) {
        AcctResponse rsp = new AcctResponse();
        AIAccountBaseInfo base = req.sAccountBaseInfo == null ? new AIAccountBaseInfo() : req.sAccountBaseInfo;
        JSONObject blob = parse(req.strJsonBlobInfo);
        String type = req.strLoginType;
        Account account = null;
        String refusal;
        if (base.eAcctType == 3 && "LOGIN".equals(type)) {
            OpenPlatform.User user = OpenPlatform.get().wxExchange(base.strAppId, blob.optString("code"));
            account = user == null ? null : wxSignIn(user);
            refusal = "invalid code";
        } else if (base.eAcctType == 3 && "REFRESH".equals(type)) {
            account = wxByRefreshToken(base.strAppId, blob.optString("refreshToken"));
            if (account != null) {
                issueAccessToken(account);
            }
            refusal = "invalid refreshToken";
        } else if (base.eAcctType == 2 && ("LOGIN".equals(type) || "REFRESH".equals(type))) {
            account = qqOpenSignIn(base.strAppId, base.strAcctId, base.strAccessToken);
            if ("REFRESH".equals(type)) {
                Account known = account != null ? account : mAccounts.get(key(QQOPEN, base.strAppId, base.strAcctId));
                rsp.strLoginType = type;
                rsp.strJsonBlobInfo = json("Code", OK, "TvsId", known == null ? "" : known.tvsId,
                        "TokenOk", account == null ? 0 : 1, "PhoneNumber", known == null ? "" : known.phone).toString();
                return rsp;
            }
            refusal = "token invalid";
        } else {
            refusal = "unsupported account type " + base.eAcctType + " / " + type;
        }
        if (account == null) {
            rsp.retCode = 2001;
            rsp.errMsg = refusal;
            rsp.strJsonBlobInfo = json("Code", 400).toString();
            return rsp;
        }
        rsp.strLoginType = type;
        if (account.platform == WX) {
            rsp.strJsonBlobInfo = json("Code", OK, "TvsId", account.tvsId, "OpenId", account.openId,
                    "AccessToken", account.accessToken, "RefreshToken", account.refreshToken,
                    "ExpireTime", TOKEN_LIFE_S, "UnionId", account.unionId, "HeadImgUrl", account.headImgUrl,
                    "NickName", account.nickName, "Sex", account.sex, "PhoneNumber", account.phone).toString();
        } else {
            rsp.strJsonBlobInfo = json("Code", OK, "TvsId", account.tvsId, "PhoneNumber", account.phone).toString();
        }
        return rsp;
    }

    private ReportEndStateResponse reportEndState(ReportEndStateRequest req) {
        ReportEndStateResponse rsp = new ReportEndStateResponse();
        Account account = baseAccount(req.sAccountBaseInfo);
        JSONObject blob = parse(req.strJsonBlobInfo);
        if (account == null) {
            rsp.retCode = 2002;
            rsp.errMsg = "token invalid";
        } else if (!"E_REPORT_QBGUID_RELATION".equals(blob.optString("businessType"))) {
            rsp.retCode = 2003;
            rsp.errMsg = "unknown businessType";
        } else {
            account.endState = blob.toString();
        }
        return rsp;
    }

    private GetPushCardResponse getPushCardMsg(GetPushCardRequest req) {
        GetPushCardResponse rsp = new GetPushCardResponse();
        rsp.msgVec = new ArrayList<AIPushMsg>();
        Account account = baseAccount(req.sAccountBaseInfo);
        if (account == null) {
            rsp.retCode = 2002;
            rsp.errMsg = "token invalid";
            return rsp;
        }
        if (req.strIdVec != null) {
            for (String id : req.strIdVec) {
                AIPushMsg msg = account.cards.get(id);
                if (msg != null) {
                    rsp.msgVec.add(msg);
                }
            }
        }
        return rsp;
    }

    /** Operations 1 create, 2 query, 3 update, 4 delete; result codes as EAlarmOpResultType. */
    private AlarmManagementResp alarmManagement(AlarmManagementReq req) {
        AlarmManagementResp rsp = new AlarmManagementResp();
        rsp.operation = req.operation;
        rsp.alarms = new ArrayList<AlarmInfo>();
        rsp.result = new SmartResult();
        rsp.result.code = 0;
        rsp.result.message = "ok";
        Account account = baseAccount(req.accountInfo);
        ArrayList<AlarmInfo> alarms = req.alarms == null ? new ArrayList<AlarmInfo>() : req.alarms;
        if (account == null) {
            return result(rsp, 401, "token invalid");
        }
        switch (req.operation) {
            case 1:
                for (AlarmInfo alarm : alarms) {
                    if (alarm.alarmTime <= 0) {
                        return result(rsp, DATETIME_ERROR, "alarm time missing");
                    }
                }
                for (AlarmInfo alarm : alarms) {
                    alarm.alarmId = ++mAlarmSeq;
                    account.alarms.put(alarm.alarmId, alarm);
                    rsp.alarms.add(alarm);
                }
                return rsp;
            case 2:
                rsp.alarms.addAll(account.alarms.values());
                return rsp.alarms.isEmpty() ? result(rsp, NO_ALARM_DATA, "no alarms") : rsp;
            case 3:
            case 4:
                for (AlarmInfo alarm : alarms) {
                    if (!account.alarms.containsKey(alarm.alarmId)) {
                        return result(rsp, NO_OP_ALARM, "no alarm " + alarm.alarmId);
                    }
                }
                for (AlarmInfo alarm : alarms) {
                    if (req.operation == 3) {
                        account.alarms.put(alarm.alarmId, alarm);
                    } else {
                        account.alarms.remove(alarm.alarmId);
                    }
                    rsp.alarms.add(alarm);
                }
                return rsp;
            default:
                return result(rsp, OP_TYPE_ERROR, "unknown operation " + req.operation);
        }
    }

    // ---- accounts and tokens ----

    private static String key(int platform, String appId, String openId) {
        return platform + "/" + appId + "/" + openId;
    }

    private Account account(int platform, String appId, String openId) {
        String k = key(platform, appId, openId);
        Account account = mAccounts.get(k);
        if (account == null) {
            String tvsId;
            do {
                tvsId = "tvs" + OpenPlatform.get().randomHex(6);
            } while (mByTvsId.containsKey(tvsId));
            account = new Account(platform, appId, openId, tvsId);
            mAccounts.put(k, account);
            mByTvsId.put(tvsId, account);
        }
        return account;
    }

    private Account wxSignIn(OpenPlatform.User user) {
        Account account = account(WX, user.appId, user.openId);
        account.unionId = user.unionId;
        account.nickName = user.nickName;
        account.headImgUrl = user.headImgUrl;
        account.sex = user.sex == 2 ? 1 : 0;
        account.refreshToken = OpenPlatform.get().randomHex(16);
        issueAccessToken(account);
        return account;
    }

    private Account qqOpenSignIn(String appId, String openId, String token) {
        OpenPlatform.User user = OpenPlatform.get().qqUser(appId, openId, token);
        if (user == null) {
            return null;
        }
        Account account = account(QQOPEN, appId, openId);
        account.nickName = user.nickName;
        account.headImgUrl = user.headImgUrl;
        account.sex = user.sex == 2 ? 1 : 0;
        return account;
    }

    private void issueAccessToken(Account account) {
        account.accessToken = OpenPlatform.get().randomHex(16);
        account.tokenUntil = System.currentTimeMillis() + TOKEN_LIFE_S * 1000L;
    }

    /** The WX account whose live access token this is. */
    private Account wxAccount(String appId, String openId, String token) {
        Account account = mAccounts.get(key(WX, appId, openId));
        return account != null && token != null && token.equals(account.accessToken)
                && account.tokenUntil >= System.currentTimeMillis() ? account : null;
    }

    private Account wxByRefreshToken(String appId, String refreshToken) {
        if (refreshToken == null || refreshToken.length() == 0) {
            return null;
        }
        for (Account account : mAccounts.values()) {
            if (account.platform == WX && refreshToken.equals(account.refreshToken) && eq(account.appId, appId)) {
                return account;
            }
        }
        return null;
    }

    /** IDCenter identity: eType 2 WX (token key 2), 4 QQOpen (key 7), 1 QQ (key 4). */
    private Account idCenterAccount(IDCenterIdStruct id, Map<Integer, IDCenterTokenStruct> tokens) {
        if (id == null || tokens == null) {
            return null;
        }
        if (id.eType == 2 && tokens.get(2) != null) {
            IDCenterTokenStruct t = tokens.get(2);
            return wxAccount(t.sAppID, id.sId, t.sToken);
        } else if (id.eType == 4 && tokens.get(7) != null) {
            IDCenterTokenStruct t = tokens.get(7);
            return qqOpenSignIn(t.sAppID, id.sId, t.sToken);
        } else if (id.eType == 1 && tokens.get(4) != null) {
            IDCenterTokenStruct t = tokens.get(4);
            if (!OpenPlatform.get().wtValid(id.sId, t.sOpenID, t.sToken)) {
                return null;
            }
            Account account = account(QQ, t.sAppID, id.sId);
            OpenPlatform.User user = OpenPlatform.get().wtUser(id.sId);
            account.nickName = user.nickName;
            account.headImgUrl = user.headImgUrl;
            return account;
        }
        return null;
    }

    /** Account types 3 WX, 2 QQOpen, 1 QQ; the account must have signed in before. */
    private Account knownAccount(int acctType, String appId, String openId) {
        int platform = acctType == 3 ? WX : acctType == 2 ? QQOPEN : acctType == 1 ? QQ : -1;
        return mAccounts.get(key(platform, appId, openId));
    }

    private Account tokenAccount(int acctType, String appId, String openId, String token) {
        if (acctType == 3) {
            return wxAccount(appId, openId, token);
        } else if (acctType == 2) {
            return qqOpenSignIn(appId, openId, token);
        } else if (acctType == 1 && OpenPlatform.get().wtValid(openId, null, token)) {
            return mAccounts.get(key(QQ, appId, openId));
        }
        return null;
    }

    private Account baseAccount(AIAccountBaseInfo base) {
        return base == null ? null : tokenAccount(base.eAcctType, base.strAppId, base.strAcctId, base.strAccessToken);
    }

    private static int acctType(int platform) {
        return platform == WX ? 3 : platform == QQOPEN ? 2 : 1;
    }

    private static String deviceKey(AIPushMapInfoReq req) {
        if (req.devInfo != null && !empty(req.devInfo.strProductID) && !empty(req.devInfo.strDSN)) {
            return req.devInfo.strProductID + "/" + req.devInfo.strDSN;
        }
        return empty(req.strGuid) ? null : "guid/" + req.strGuid;
    }

    // ---- small helpers ----

    private static IDCenterResponseHeader header(int iCode, String message) {
        IDCenterResponseHeader header = new IDCenterResponseHeader();
        header.iCode = iCode;
        header.sErrMessage = message;
        return header;
    }

    private static AIPushMapInfoResp fail(AIPushMapInfoResp rsp, int code, String message) {
        rsp.retCode = code;
        rsp.errMsg = message;
        return rsp;
    }

    private static AlarmManagementResp result(AlarmManagementResp rsp, int code, String message) {
        rsp.result.code = code;
        rsp.result.message = message;
        return rsp;
    }

    private static JSONObject json(Object... pairs) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                o.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    private static JSONObject parse(String s) {
        try {
            return s == null || s.length() == 0 ? new JSONObject() : new JSONObject(s);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static boolean empty(String s) {
        return s == null || s.length() == 0;
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
