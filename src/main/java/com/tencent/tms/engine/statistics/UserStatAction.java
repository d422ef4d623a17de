/*
 * Collects usage statistics and crash reports for the app through one process-wide instance. init
 * creates it, starts the crash and ANR reporting library, and listens for connectivity changes,
 * but only in the process named by TCM_PROCESS_NAME. The static trigger methods queue rows into a
 * statistics table through a main-looper Handler, which hands each job to an AsyncTask so the
 * database write leaves the caller's thread. Uploads are requested by starting QubeStatService
 * with an "extres_stat_action" code, based on Wi-Fi state, the time since the last report and the
 * stored row count. destory clears the shared statics so a later init starts afresh.
 */
package com.tencent.tms.engine.statistics;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.feedback.anr.ANRReport;
import com.tencent.feedback.eup.CrashHandleListener;
import com.tencent.feedback.eup.CrashReport;
import com.tencent.tms.QubePackageManager;
import com.tencent.tms.db.QCommonDbHelper;
import com.tencent.tms.qlauncher.compatibility.AsyncTask;
import com.tencent.tms.remote.utils.RemoteUtil;
import com.tencent.tms.utils.PublicDeviceUtils;

import qrom.component.log.QRomLog;

/**
 * The instance is also the crash library's listener: it supplies extra message text for each crash
 * and answers the save and end callbacks with true.
 */
public class UserStatAction implements CrashHandleListener{

	private static final String TAG = "UserStatAction";

	/**
	 * Every exception sent through handleCatchException is wrapped in a RuntimeException with this
	 * text as its message.
	 */
	public static final String FLG_RQD_CATCHED_EXCEPTION = "CatchedExcetpion";

	// 数据类型
	private static final String DATA_TYPE_FLOW_LIST = "sDataTypeFlow";
	private static final String DATA_TYPE_ACTION_CNT = "sDataTypeCount";
	private static final String DATA_TYPE_STATE_NEW = "sDataTypeState";

	/**
	 * Volatile because init uses double-checked locking and other methods read it without the
	 * lock.
	 */
	private static volatile UserStatAction sInstance;
	private ConnectivityManager mManager;
	private Context mContext;

	/**
	 * Created lazily on the main looper by execute or checkFirstReport, and set back to null by
	 * destory.
	 */
	private static Handler sStatHandler;
	private static final String TCM_PROCESS_NAME = RemoteUtil.getAppPackageName() + ":tcm_service";
	private static final String[] COUNT_PROJECTION = { "count(*)" };
	/**
	 * Last network type seen, as one of the three constants below. The receiver, checkOptReport
	 * and checkReadyReport share it and compare against it to detect a move to Wi-Fi.
	 */
	private static int mState = 0;
	private static final int NO_NETWORK_TYPE = 0;
	private static final int MOBEL_NETWORK_TYPE = 1;
	private static final int WIFI_NETWORK_TYPE = 2;
	/**
	 * When the stat_type 0 table holds at least this many rows, checkReadyReport requests an
	 * upload even before the time interval has passed.
	 */
	private static int mStatTotal = 1000;
	/**
	 * Lets the delayed first report be scheduled at most once per process; destory does not reset
	 * it.
	 */
	private static boolean isFirstReport = true;
	/**
	 * A value of -1 means the version code has not been read yet. checkNewVersion caches the
	 * version here and caches the host-class check in runningHost.
	 */
	private static int iCurrentVersion = -1;
	private static boolean runningHost = false;
	private ExtraMsgCollector collector;

	private static final int FIRST_REPORT_MSG = 101;

	/**
	 * mManager must be set before getNetworkState runs, because the mobile lookup uses it. The
	 * state is measured before the receiver is registered, so the first broadcast compares against
	 * a real value.
	 */
	private UserStatAction(Context context) {
		mContext = context;
		mManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		mState = getNetworkState(context);
		registerNetWork();
	}

	public static UserStatAction getInstance() {
		return sInstance;
	}

	public static void init(Context context) {
		init(context, true);
	}

	/**
	 * Only the first call creates the instance and passes isUploadProcess to the crash library.
	 * Later calls are ignored, even with a different flag.
	 */
	public static void init(Context context, boolean isUploadProcess) {
		if (sInstance == null) {
			synchronized (UserStatAction.class) {
				if (sInstance == null) {
					sInstance = new UserStatAction(context);
					sInstance.initRDQCrash(context, isUploadProcess);
				}
			}
		}
	}

	/**
	 * 初始化异常中心
	 * 
	 * @param context
	 */
	private void initRDQCrash(Context context, final boolean isUploadProcess) {

		// The listener is this instance, so the crash callbacks below run on the singleton.
		// Uploads over mobile data are capped at 3.
		CrashReport.initCrashReport(context, this, null, isUploadProcess, null);
		CrashReport.setCrashReportAble(true);
		CrashReport.setLogAble(true, true);
		CrashReport.getCrashRuntimeStrategy().setMaxUploadNum_GPRS(3);
		ANRReport.startANRMonitor(context);
	}

	// 初始化QIMEI
	private static String mQimei;
	private static boolean isSetUserId;

	/**
	 * Returns the cached value when it is non-empty. With an instance, it asks
	 * UserStatActionManager; if that throws, it clears the cache, sends action 2 to the service
	 * and reports the exception. When the value is still empty, it returns the device IMEI without
	 * caching it, so the next call tries again. With no instance and a non-null context, it
	 * initializes first and returns the device IMEI for this call.
	 */
	public static String getQIMEI(Context context) {
		if (TextUtils.isEmpty(mQimei)) {
			if (sInstance != null) {
				try {
					mQimei = UserStatActionManager.getQImei(context);
				} catch (Exception e) {
					mQimei = null;
					resetQimei(context);
					UserStatAction.handleCatchException(e, "get QIMEI Crash", null);
				}
				if (TextUtils.isEmpty(mQimei)) {
					return PublicDeviceUtils.getDeviceImei(context);
				}
			} else {
				if (context != null) {
					init(context);
					return PublicDeviceUtils.getDeviceImei(context);
				}
			}
		}
		return mQimei;
	}

	/**
	 * 销毁，即使是进程没被杀掉，也要销毁，下次启动会再次初始化
	 * 
	 */
	public static void destory() {
		synchronized (UserStatAction.class) {
			QRomLog.d(TAG, "stat destory!");
			if (sInstance != null) {
				try {
					// Fails when the receiver was never registered, as in processes other than the
					// service process; the exception is only logged.
					sInstance.mContext.unregisterReceiver(sInstance.mReceiver);
				} catch (Exception e) {
					QRomLog.e(TAG, "unregisterNetWork exception");
				}
			}
			// isFirstReport, iCurrentVersion, runningHost and isSetUserId keep their values after
			// this.
			CrashReport.setCrashReportAble(false);
			ANRReport.stopANRMonitor();
			mQimei = null;
			sStatHandler = null;
			sInstance = null;
			mQimei = null;
		}
	}

	public static boolean triggerUserStateNewByWifi(String key, String val, String m_version) {
		return triggerStatisticUserData(key, val, m_version, DATA_TYPE_STATE_NEW);
	}

	public static boolean triggerUserStateNewByWifi(String key, String val) {
		return triggerStatisticUserData(key, val, null, DATA_TYPE_STATE_NEW);
	}

	public static boolean triggerUserFlowListByWifi(String key, String val, String m_version) {
		return triggerStatisticUserData(key, val, m_version, DATA_TYPE_FLOW_LIST);
	}

	/**
	 * 触发流程性事件
	 * 
	 * @param key
	 * @param val
	 */
	public static boolean triggerUserFlowListByWifi(String key, String val) {
		return triggerStatisticUserData(key, val, null, DATA_TYPE_FLOW_LIST);
	}

	public static boolean triggerUserOptFlowListByWifi(final String key, final String val) {
		return triggerUserOptFlowListByWifi(key, val, null);
	}

	/**
	 * Writes to the stat_type 1 table. After the insert, it sends action 4 when the device is on
	 * Wi-Fi. Returns true whether or not the instance exists.
	 */
	public static boolean triggerUserOptFlowListByWifi(final String key, final String val, final String m_version) {
		if (sInstance != null) {
			sInstance.setUserId();
			execute(new Runnable() {
				public void run() {
					if (null != sInstance) {
						sInstance.insertOptStatDb(key, val, DATA_TYPE_FLOW_LIST, m_version, 1);
					}
				}
			});
		}
		return true;
	}

	/**
	 * Shared path for every trigger except the opt variant; it writes to the stat_type 0 table and
	 * does nothing before init. The runnable checks sInstance again because destory may clear it
	 * before the background task runs.
	 */
	private static boolean triggerStatisticUserData(final String key, final String val, final String m_version,
			final String dType) {
		if (sInstance != null) {
			sInstance.setUserId();
			execute(new Runnable() {
				public void run() {
					if (null != sInstance) {
						sInstance.insertStatDb(key, val, dType, m_version, 0);
					}
				}
			});
		}
		return false;
	}

	/**
	 * 用户行为计数
	 * 
	 * @param key
	 * @param m_version
	 */
	public static boolean triggerUserActionCntByWifi(String key, String m_version) {
		// Counts are stored as strings in stat_value; this form records a count of 1.
		return triggerStatisticUserData(key, String.valueOf(1), m_version, DATA_TYPE_ACTION_CNT);
	}

	/**
	 * 用户行为计数
	 * 
	 * @param key
	 */
	public static boolean triggerUserActionCntByWifi(String key) {
		return triggerStatisticUserData(key, String.valueOf(1), null, DATA_TYPE_ACTION_CNT);
	}

	/**
	 * 用户行为计数
	 * 
	 * @param key
	 * @param num
	 */
	public static boolean triggerUserActionCntByWifi(String key, int num, String m_version) {
		return triggerStatisticUserData(key, String.valueOf(num), m_version, DATA_TYPE_ACTION_CNT);
	}

	public static boolean triggerUserActionCntByWifi(String key, int num) {
		return triggerStatisticUserData(key, String.valueOf(num), null, DATA_TYPE_ACTION_CNT);
	}

	// 触发用户手机常驻
	public static void triggerDailyActived(final Context context) {
		if (sInstance != null) {
			sInstance.setUserId();
		}
		// Sends action 0 and needs only the context, so it also works when init has not run.
		try {
			Intent intent = new Intent();
			intent.setClassName(context, QubeStatService.class.getName());
			intent.putExtra("extres_stat_action", 0);
			context.startService(intent);
		} catch (Exception e) {
			QRomLog.e(TAG, "triggerDailyActived, " + e.getMessage());
		}
	}

	private void setUserId() {
		// The id is handed to the crash library once per process. A value containing "-" is not
		// used and leaves the flag false, so a later call retries.
		if (mContext != null && isSetUserId == false) {
			String qimei = UserStatAction.getQIMEI(mContext);
			if (!TextUtils.isEmpty(qimei) && !qimei.contains("-")) {
				isSetUserId = true;
				CrashReport.setUserId(mContext, qimei);
			}
		}
	}

	/**
	 * 计算数据条目
	 * 
	 * @param context
	 */
	public static int countExceptionDatas(Context context) {
		return CrashReport.countExceptionDatas(context);
	}

	/**
	 * 用户自定义异常上报
	 * 
	 * @param th
	 *            异常
	 * @param siTag
	 * @param siDetail
	 *            可为空
	 */
	public static void handleCatchException(Throwable th, String siTag, byte[] siDetail) {
		// Reports against a new, unstarted Thread object, not the current thread.
		CrashReport.handleCatchException(new Thread(), getCachedException(th), siTag, siDetail);
	}

	private static RuntimeException getCachedException(Throwable e) {
		RuntimeException re = new RuntimeException(FLG_RQD_CATCHED_EXCEPTION, e);
		return re;
	}

	public int getNetworkState() {
		return getNetworkState(mContext);
	}

	public int getNetworkState(Context context) {
		// Wi-Fi takes priority: a connected Wi-Fi network gives 2 without checking mobile, a
		// connected mobile network gives 1, and anything else, including a null context, gives 0.
		// The context is only checked for null; both lookups go through mManager.
		int state = NO_NETWORK_TYPE;
		if (context != null) {
			NetworkInfo wifi = getNetworInfo();
			if (wifi != null && wifi.isConnected()) {
				state = WIFI_NETWORK_TYPE;
			} else {
				NetworkInfo mobel = mManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if (mobel != null && mobel.isConnected()) {
					state = MOBEL_NETWORK_TYPE;
				}
			}
		}
		return state;
	}

	private NetworkInfo getNetworInfo() {
		if (mManager == null)
			mManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = null;
		// Errors from the Wi-Fi lookup are swallowed and yield null, which the caller treats as
		// not connected.
		try {
			wifi = mManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		} catch (Exception e) {

		}
		return wifi;
	}

	private void insertOptStatDb(String key, String val, String dType, String m_version, int stat_type) {
		insertStatDb(key, val, dType, m_version, stat_type);
		// Refreshed after the insert, so the upload decision uses the current connection.
		mState = getNetworkState(mContext);
		boolean isReport = mState == WIFI_NETWORK_TYPE ? true : false;
		if (isReport) {
			sendCheckOptReport();
		}
	}

	private void sendCheckOptReport() {
		try {
			Intent intent = new Intent();
			intent.setClassName(mContext, QubeStatService.class.getName());
			intent.putExtra("extres_stat_action", 4);
			mContext.startService(intent);
		} catch (Exception e) {
			QRomLog.e(TAG, "sendCheckOptReport " + e.getMessage());
		}
	}

	/**
	 * Synchronized so that concurrent background tasks insert one row at a time; stat_type selects
	 * the table URI. Rows go through the ContentResolver when checkNewVersion is true and straight
	 * into the local helper otherwise. A failure is logged and the row is dropped.
	 */
	private synchronized void insertStatDb(String key, String val, String dType, String m_version, int stat_type) {
		if (mContext != null) {
			try {
				ContentValues values = new ContentValues();
				values.put("stat_key", key);
				values.put("stat_value", val);
				values.put("stat_data_type", dType);
				values.put("stat_value", val);
				values.put("stat_module_version", m_version);
				if (checkNewVersion(mContext)) {
					mContext.getContentResolver().insert(QCommonDbHelper.getUri(stat_type), values);
				} else {
					QCommonDbHelper.getDbHelper(mContext).insert(QCommonDbHelper.getUri(stat_type), values);
				}
			} catch (Exception e) {
				QRomLog.e(TAG, "insertStatDb " + e);
			}
		}
	}

	static Handler.Callback callback = new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			// Only FIRST_REPORT_MSG is handled, and its obj must be a Context; returning true
			// marks every message as consumed.
			switch (msg.what) {
			case FIRST_REPORT_MSG:
				report((Context) msg.obj);
				break;
			default:
				break;
			}
			return true;
		}
	};

	private static void execute(final Runnable runnable) {
		if (sStatHandler == null) {
			// Built on the main looper, so the post runs there and the AsyncTask is created and
			// started from the main thread, while the runnable itself runs in doInBackground.
			sStatHandler = new Handler(Looper.getMainLooper(), callback);
		}
		sStatHandler.post(new Runnable() {
			public void run() {
				new AsyncTask<Void, Void, Void>() {
					protected Void doInBackground(Void... params) {
						runnable.run();
						return null;
					}
				}.execute();
			}
		});
	}

	public static void setCloseAll(Context context, boolean isBootReport) {
		// The negation of isBootReport goes both to the stored setting, which is updated later in
		// the background, and to the crash and ANR switches below.
		boolean isCloseAll = !isBootReport;
		cloaseAllStatChanger(context, isCloseAll);
		CrashReport.setCrashReportAble(isCloseAll);
		if(isCloseAll)
		{
			ANRReport.startANRMonitor(context);
		} else {
			ANRReport.stopANRMonitor();
		}
	}

	private static void cloaseAllStatChanger(final Context context, final boolean isBootReport) {
		execute(new Runnable() {
			@Override
			public void run() {
				setUserActionCloseAll(context, isBootReport);
			}
		});

	}

	private static void setUserActionCloseAll(Context context, boolean isBootReport) {
		QRomLog.d("UserStatActionManager", "Service Name is " + QubeStatService.class.getName());
		boolean isStopService = false;
		boolean isCurrentSetCloseAll = UserStatActionManager.getCloseAll(context);
		// Acts only when the requested value differs from the stored one. For example, stored
		// false and requested true stores true and, if QubeStatService is running, sends action 3.
		isStopService = isCurrentSetCloseAll == isBootReport ? false : true;
		if (isStopService) {
			UserStatActionManager.setCloseAll(context, isBootReport);
			boolean isServiceRunning = PublicDeviceUtils.isServiceActive(context, QubeStatService.class.getName());
			if (isServiceRunning) {
				try {
					Intent intent = new Intent();
					intent.setClassName(context, QubeStatService.class.getName());
					intent.putExtra("extres_stat_action", 3);
					context.startService(intent);
				} catch (Exception e) {
					QRomLog.e(TAG, "setUserActionCloseAll " + e.getMessage());
				}
			}
		}
	}

	public static void triggerReadyReport(final Context context) {
		execute(new Runnable() {
			@Override
			public void run() {
				checkReadyReport(context);
			}
		});
	}

	private static void checkReadyReport(Context context) {
		QRomLog.e(TAG, "checkReadyReport");
		// The first-report check runs on every call. When there is no instance, the network is
		// treated as usable.
		checkFirstReport(context);
		boolean isNetWorkOk = true;
		if (sInstance != null) {
			mState = sInstance.getNetworkState(context);
			isNetWorkOk = mState == WIFI_NETWORK_TYPE ? true : false;
		}
		boolean isReport = true;
		if (isReport && isNetWorkOk) {
			long lastTime = UserStatActionManager.getReportTime(context);
			// No stored time means this is the first check: it records the current time and skips
			// the time test. The row count can still trigger an upload.
			if (lastTime == 0) {
				UserStatActionManager.setReportTime(context);
				isReport = false;
			} else {
				// Four hours is 14,400,000 ms. With a last report at 10:00, a check at 13:59 fails
				// the time test and uploads only if the table has reached mStatTotal rows.
				isReport = System.currentTimeMillis() - lastTime >= 4 * 60 * 60 * 1000L ? true : false;
			}

			if (isReport || checkTotalCount(context)) {
				try {
					Intent intent = new Intent();
					intent.setClassName(context, QubeStatService.class.getName());
					intent.putExtra("extres_stat_action", 1);
					context.startService(intent);
				} catch (Exception e) {
					QRomLog.e(TAG, "checkReadyReport" + e.getMessage());
				}
			}
		}
	}

	/**
	 * 第一次上报
	 * 
	 * @param context
	 */
	private static void checkFirstReport(Context context) {
		try {
			QRomLog.i(TAG, "checkFirstReport");
			// Only when the stored flag says this is the first report does it post a message that
			// runs report after 120,000 ms. Clearing isFirstReport stops later calls in this
			// process from posting again.
			if (isFirstReport) {
				boolean firstReport = UserStatActionManager.getFirstReport(context);
				if (firstReport) {
					Message msg = new Message();
					msg.what = FIRST_REPORT_MSG;
					msg.obj = context;
					if (sStatHandler == null) {
						sStatHandler = new Handler(Looper.getMainLooper(), callback);
					}
					sStatHandler.sendMessageDelayed(msg, 2 * 60 * 1000);
					isFirstReport = false;
					QRomLog.i(TAG, "send wait first report!");
				}
			}
		} catch (Exception e) {
			QRomLog.e(TAG, "checkFirstReport exception " + e.getMessage());
		}
	}

	/**
	 * Runs on the main thread from the handler. It uses RemoteUtil.isNetWorkConnected, not the
	 * Wi-Fi test that checkReadyReport uses.
	 */
	private static void report(Context context) {
		try {
			QRomLog.i(TAG, "report");
			if (RemoteUtil.isNetWorkConnected(context)) {
				Intent intent = new Intent();
				intent.setClassName(context, QubeStatService.class.getName());
				intent.putExtra("extres_stat_action", 1);
				context.startService(intent);
				QRomLog.i(TAG, "net is ok, report stat now!");
			}
		} catch (Exception e) {
			QRomLog.e(TAG, "report" + e.getMessage());
		}
	}

	public static void checkOptReport() {
		// Does nothing when the cached state is already Wi-Fi. Otherwise it refreshes the state
		// and sends action 4 once Wi-Fi is connected.
		if (mState != WIFI_NETWORK_TYPE && sInstance != null) {
			mState = sInstance.getNetworkState();
			boolean isReport = mState == WIFI_NETWORK_TYPE ? true : false;
			if (isReport) {
				sInstance.sendCheckOptReport();
			}
		}
	}

	private static synchronized boolean checkTotalCount(Context context) {
		boolean result = false;
		// Counts only the stat_type 0 table with count(*). An empty or null cursor gives false,
		// and the cursor is closed in finally.
		Cursor cursor = UserStatActionManager.getReportCurstor(context, QCommonDbHelper.getUri(0), COUNT_PROJECTION,
				null, null, null);
		try {
			if (cursor != null) {
				if (cursor.moveToNext()) {
					int curCount = cursor.getInt(0);
					if (curCount >= mStatTotal) {
						result = true;
					}
					QRomLog.d("UserStatActionManager", "count size is, " + curCount);
				}
			}
		} catch (Exception e) {
			UserStatAction.handleCatchException(e, "checkTotalCount Exception", null);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * immediately stat
	 */
	public static void immediatelyReport(Context context) {
		try {
			Intent intent = new Intent();
			intent.setClassName(context, QubeStatService.class.getName());
			intent.putExtra("extres_stat_action", 1);
			context.startService(intent);
		} catch (Exception e) {
			QRomLog.e(TAG, "immediatelyReport" + e.getMessage());
		}
	}

	/**
	 * 重置QIMEI
	 */
	private static void resetQimei(Context context) {
		try {
			Intent intent = new Intent();
			intent.setClassName(context, QubeStatService.class.getName());
			intent.putExtra("extres_stat_action", 2);
			context.startService(intent);
		} catch (Exception e) {
			QRomLog.e(TAG, "resetQimei" + e.getMessage());
		}
	}

	@Override
	public byte[] getCrashExtraData(boolean isNativeCrashed, String crashType, String crashAddress, String crashStack,
			int native_SICODE, long crashTime) {

		byte[] tmp = new byte[10010];
		for (int i = 0; i < 10000; i++) {
			tmp[i] = (byte) i;
		}
		return tmp;
	}

	@Override
	public String getCrashExtraMessage(boolean isNativeCrashed, String crashType, String crashAddress,
			String crashStack, int native_SICODE, long crashTime) {
		String result = "";
		try {
			// The lock guards only the lazy creation of the collector; collecting runs outside it,
			// and any failure yields an empty string.
			synchronized (UserStatAction.class) {
				if (collector == null) {
					collector = new ExtraMsgCollector();
				}
			}
			result = collector.getExtraMsg(mContext);
		} catch (Exception e) {
			QRomLog.e(TAG, "getCrashExtraMessage, " + e);
		}
		return result;
	}

	@Override
	public void onCrashHandleStart(boolean isNativeCrashed) {
		QRomLog.i(TAG, (isNativeCrashed ? "Native" : "Java") + " handle start");
	}

	@Override
	public boolean onCrashHandleEnd(boolean isNativeCrashed) {
		QRomLog.i(TAG, (isNativeCrashed ? "Native" : "Java") + " handle end");
		return true;
	}

	@Override
	public boolean onCrashSaving(boolean isNativeCrashed, String crashType, String crashAddress, String crashStack,
			int native_SICODE, long crashTime, String userID, String deviceID, String crashUUID) {

		return true;
	}

	public static boolean checkNewVersion(Context context) {
		boolean bResult = false;
		try {
			synchronized (UserStatAction.class) {
				// Once the host class has been found, this block is skipped and the result is
				// always true. If reading the package info throws, iCurrentVersion stays -1 and
				// the next call tries again.
				if (iCurrentVersion == -1 && !runningHost) {
					runningHost = runningHost(context);
					if (!runningHost) {
						PackageInfo info = QubePackageManager.getPackageInfo(context, context.getPackageName(), 0);
						iCurrentVersion = info.versionCode;
					}
				}
			}
			if (!runningHost) {
				// Without the host class, the cached version code is compared against a fixed
				// threshold. An exception anywhere makes the result false.
				bResult = iCurrentVersion >= 64160708;
				QRomLog.i(TAG, "iCurrentVersion is " + iCurrentVersion);
			} else {
				bResult = true;
			}

		} catch (Exception e) {
			QRomLog.e(TAG, "checkNewVersion " + e);
		}
		return bResult;
	}

	private static boolean runningHost(Context context) {
		Class<?> cs = null;
		try {
			// The host is detected by whether the context's class loader can load this class by
			// name; any failure means false.
			cs = context.getClassLoader().loadClass("com.tencent.qlauncher.home.LauncherManagerRefined");
		} catch (Exception e) {
		}
		return cs != null ? true : false;
	}

	private void registerNetWork() {
		try {
			String processName = RemoteUtil.getProcessName();
			// The connectivity receiver is registered only when the current process name equals
			// TCM_PROCESS_NAME.
			if (TCM_PROCESS_NAME.equals(processName)) {
				IntentFilter myIntentFilter = new IntentFilter();
				myIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
				mContext.registerReceiver(mReceiver, myIntentFilter);
			}
		} catch (Exception e) {
			QRomLog.e(TAG, "registerNetWork exception");
		}
	}

	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// Reacts only when the network type changes. On a move to Wi-Fi, it runs the
			// ready-report check in the background, passing on the broadcast's context while the
			// state itself is read through mContext.
			int state = getNetworkState();
			if (state != mState) {
				mState = state;
				if (mState == WIFI_NETWORK_TYPE) {
					triggerReadyReport(context);
				}
			}
		}
	};
}
