/*
 * Runs statistics uploads for a process that receives intents through onStartCommand and exits on
 * its own when idle. Report requests read rows from table 0 (normal) or table 1 (operational)
 * through getReportCurstor. Each row goes to UserAction while reporting is switched on and Wi-Fi
 * is connected, and the rows that were sent are then deleted. Database and network work runs
 * through execute as a background task, while timers run on the main-looper Handler msg. The
 * isReport flag, the status state machine and isGetQImei each hold off MSG_KILL_PROCESS; otherwise
 * it calls destory and System.exit ten seconds after the last activity.
 */
package com.tencent.tms.engine.statistics;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.beacon.event.UserAction;
import com.tencent.beacon.upload.UploadHandleListener;
import com.tencent.tms.db.QCommonDbHelper;
import com.tencent.tms.qlauncher.compatibility.AsyncTask;
import com.tencent.tms.remote.utils.RemoteUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import qrom.component.log.QRomLog;

/**
 * Suppresses lint for the anonymous Handler msg below, an inner class that keeps a reference to
 * this manager.
 */
@SuppressLint("HandlerLeak")
public class UserStatActionManager {

	private static final String TAG = "UserStatActionManager";
	
	/**
	 * Broadcast by sendReportReceiver after each normal-table report finishes.
	 */
	public static final String ACTION_UPLOAD = "com.tencent.qlauncher.action.UPLOAD";
	
	private static final String SHARE_PREFERENCES_COMMON_LITE = "common_pref";
	/**
	 * Keys of the parameter map passed to UserAction for each row.
	 */
	private static final String STAT_DATA_TYPE = "sDateType";
	private static final String STAT_DATA_VALUE = "sDataValue";
	private static final String STAT_DATA_VERSION = "sMDataVersion";
	
	/**
	 * Reporting switch. setCloseAll and the start of each table read reload it from the
	 * report_open_or_close preference.
	 */
	private boolean mIsOpen = true;
	/**
	 * Refreshed by onConnectChange at init and on every connectivity broadcast; the read loops
	 * check it before each row.
	 */
	private boolean mIsWifiConnect = false;
	private Context mContext;
	private ConnectivityManager mManager;
	/**
	 * True while a normal-table report is queued or running; it holds off the self-kill.
	 */
	private boolean isReport = false;
	/**
	 * 插件开始的action
	 */
	public static final String EXTRES_STAT_ACTION = "extres_stat_action";
	/**
	 * 触发插件日请求
	 */
	public static final int TRIGGER_DAILY_ACTIVITY_STAT_ACTION_TYPE = 0;
	/**
	 * 触发插件上报
	 */
	public static final int REPORT_STAT_ACTION_TYPE = 1;
	/**
	 * 触发插件重新请求QIMEI
	 */
	public static final int RESET_QIMEI_STAT_ACTION_TYPE = 2;
	/**
	 * 触发插件设置上报开关
	 */
	public static final int OPEN_OR_CLOSE_STAT_ACTION_TYPE = 3;
	/**
	 * Action value for an operational-table report, handled by onReportOptStat.
	 */
	public static final int REPORT_STAT_ACTION_OPT = 4;
	/**
	 * False while a QIMEI fetch is scheduled; MSG_KILL_PROCESS keeps rescheduling itself until
	 * saveQImei sets it back.
	 */
	private boolean isGetQImei = true ;
	private static final int MSG_KILL_PROCESS = 101 ;
	private static final int MSG_GET_QIMEI = 102 ;
	private static final int MSG_REPORT_OPT = 103;
	/**
	 * Operational report states: NOMAL is idle, ING means one run is in progress, WAITING means a
	 * run is in progress and another was requested. updateOptReportStatus and
	 * updateOptReportFinshStatus make the transitions.
	 */
	private static final int OPT_STAT_NOMAL_STATUS = 111;
	private static final int OPT_STAT_ING_STATUS = 112;
	private static final int OPT_STAT_WAITING_STATUS = 113;
	private volatile int status = OPT_STAT_NOMAL_STATUS;
	/**
	 * Guards status transitions; onReportOptFromStatDb also holds it across the finish transition
	 * and the rerun check so both see the same value.
	 */
	private final Object mStatusLock = new Object();
	
	private static UserStatActionManager mInstance;
	/**
	 * Background thread and handler, created lazily by execute and dropped by destory.
	 */
	private HandlerThread sStatHandlerThread;
	private Handler sStatHandler;

	/**
	 * Lazily created singleton; creation is synchronized on the class so concurrent first calls
	 * get one instance.
	 */
	public static UserStatActionManager getInstance() {
		synchronized (UserStatActionManager.class) {
			if(mInstance == null){
				mInstance = new UserStatActionManager();
			}
		}
		return mInstance;
	}
	
	/**
	 * Only the first call does anything, since mContext stays set afterwards. UserAction is
	 * initialized with the upload listener before the app key, channel and QIMEI are set.
	 */
	public void initManager(Context context){
		if(mContext == null){
			isReport = false;
			QRomLog.d(TAG, "init manager");
			mContext = context;
			UserAction.initUserAction(mContext,true,0,listener);
			UserAction.setLogAble(true, true);
			mManager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			initEnvirment();
			registerNetWork();
		}
	}
	
	
	private void initEnvirment(){
		// The Wi-Fi flag is read before the receiver is registered, so a report requested right
		// after init sees a current value.
		onConnectChange();
		setAppKey();
		setChannelID();
		setQImei();
	}
	
	/**
	 * Checks the stored QIMEI on the background task. If none is stored, it asks UserAction after
	 * 5 s through MSG_GET_QIMEI and blocks the self-kill meanwhile via isGetQImei.
	 */
	private void setQImei() {
		execute(new Runnable() {
			@Override
			public void run() {
				String qimei = getQImei(mContext);
				if(TextUtils.isEmpty(qimei)){
					msg.sendEmptyMessageDelayed(MSG_GET_QIMEI, 5000);
					isGetQImei = false ;
				}else{
					QRomLog.e(TAG, "获取QIMEI不为空，不知道下步该干嘛!");
				}
			}
		});
	}
	
	/**
	 * Keeps mIsWifiConnect tracking connectivity broadcasts; a registration failure is only
	 * logged.
	 */
	private void registerNetWork(){
		try{
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			mContext.registerReceiver(mReceiver, intentFilter);
		}catch(Exception e){
			QRomLog.e(TAG,"registerNetWork exception");
		}
	}
	
	private void unRegisterNetWork(){
		try{
			mContext.unregisterReceiver(mReceiver);
		}catch(Exception e){
			QRomLog.e(TAG,"unRegisterNetWork exception");
		}
	}
	
	/**
	 * Clears the background handler references, so a later execute starts a new thread. It also
	 * unregisters the receiver and tells UserAction the app is exiting. The kill message calls it
	 * right before System.exit.
	 */
	public void destory(){
		synchronized(UserStatActionManager.class){
			sStatHandler = null;
			sStatHandlerThread = null;
			unRegisterNetWork();
			try{
				UserAction.onAppExited();
			}catch (Exception e) {
				if(e != null){
					QRomLog.e(TAG, e.getMessage());
					UserStatAction.handleCatchException(e, e.getMessage(), null);
				}
			}
		}
	}
	
	
	/**
	 * Runs when UserAction ends an upload. If no normal report is running and the operational
	 * state is idle, it restarts the 10 s kill countdown, so each finished upload pushes the exit
	 * back.
	 */
	UploadHandleListener listener = new UploadHandleListener(){  
        @Override
		public void onUploadEnd(int requestKey, int responseKey, long sended, long recevied, boolean result, String exMsg) {
						QRomLog.d(TAG,"requestKey,"+requestKey + ", 上报是否成功， " + result
            			 + "上报返回！" + " isReport," + isReport + " status," + status);
             if(!isReport && status == OPT_STAT_NOMAL_STATUS){
            	 sendDelayKillSelf();
             }
        }
    };            
    
    
    BroadcastReceiver mReceiver = new BroadcastReceiver() {  
        @Override  
        public void onReceive(Context context, Intent intent) {  
           onConnectChange();
        } 
    }; 
    
    /**
     * Main-looper handler for the delayed kill, the QIMEI fetch and the operational rerun.
     */
    Handler msg = new Handler(Looper.getMainLooper()){
    	public void handleMessage(android.os.Message msg) {
    		switch (msg.what) {
			case MSG_KILL_PROCESS:
				// A running report or a pending QIMEI fetch postpones the exit by another 10 s
				// instead of exiting.
				if(isReport || status != OPT_STAT_NOMAL_STATUS || !isGetQImei){
					QRomLog.e(TAG, "正在获取QIME，等待进行查杀!");
					sendDelayKillSelf();
				}else{
					QRomLog.d(TAG, "计时完成，kill self!");
					destory();
					System.exit(0);
				}
				break;
			case MSG_GET_QIMEI:
				saveQImei();
				break;
			case MSG_REPORT_OPT:
				// Rerun queued by sendCheckReportOpt. It bypasses onReportOptStat, so status stays
				// ING until this run finishes.
				execute(new Runnable() {
					@Override
					public void run() {
						onReportOptFromStatDb();
					}
				});
				break;
			default:
				break;
			}
    	};
    };
	
	/**
	 * Fetches the QIMEI from UserAction on the background task and stores it if non-empty.
	 * isGetQImei is set back to true either way, so a failed fetch no longer blocks the exit.
	 */
	private void saveQImei(){
		execute(new Runnable() {
			@Override
			public void run() {
				String qImei = UserAction.getQIMEI();
				if (!TextUtils.isEmpty(qImei)) {
					QRomLog.d(TAG, "更新QImei，" + qImei);
					setQimei(qImei);
				}else{
					QRomLog.e(TAG, "获取QIMEI是空的");
				}
				isGetQImei = true ;
			}
		});
	}
	
    
    
    
    /**
     * Dispatches on the EXTRES_STAT_ACTION extra, which is -1 when absent. A null intent, or any
     * value not matched below, only restarts the kill countdown when nothing is reporting.
     */
    public void onStartCommand(Intent intent){
    	if(null == intent){
    		QRomLog.e(TAG, "空intent请求!");
    		if(!isReport && status == OPT_STAT_NOMAL_STATUS){
    			sendDelayKillSelf();
    		}
    		return;
    	}
    	int action = intent.getIntExtra(EXTRES_STAT_ACTION, -1);
    	QRomLog.e(TAG, "action, " + action + " isReport, " + isReport + " status," + status);
    	switch (action) {
			case REPORT_STAT_ACTION_TYPE:
				// A normal report that is already queued or running absorbs this request.
				if(!isReport){
					onReportStat();
				}
				break;
			case REPORT_STAT_ACTION_OPT:
				// In WAITING a rerun is already owed, so further requests are dropped; from NOMAL
				// or ING the request moves the state forward.
				if(status != OPT_STAT_WAITING_STATUS){
					onReportOptStat();
				}
				break;
			case OPEN_OR_CLOSE_STAT_ACTION_TYPE:
				// Reloads the switch from preferences and applies it to UserAction's upload mode.
				setCloseAll();
				if(!isReport && status == OPT_STAT_NOMAL_STATUS){
					sendDelayKillSelf();
				}
				break;
			default:
				 if(!isReport && status == OPT_STAT_NOMAL_STATUS){
	            	 sendDelayKillSelf();
	             }
				break;
		}
    }
    
    /**
     * 发起延时杀进自己的请求msg，10s类不处理新的上报请求，就杀进
     */
    private void sendDelayKillSelf(){
    	QRomLog.e(TAG, "发起杀进成msg");
    	// Removing the pending message first keeps at most one kill timer, so each call restarts
    	// the 10 s countdown instead of adding another.
    	msg.removeMessages(MSG_KILL_PROCESS);
    	msg.sendEmptyMessageDelayed(MSG_KILL_PROCESS, 10000);
    }
    
    /**
     * 发起检测运营数据是否是上报现象的消息
     */
    private void sendCheckReportOpt(){
    	QRomLog.e(TAG, "report Opt！");
    	// At most one rerun message is queued at a time.
    	msg.removeMessages(MSG_REPORT_OPT);
    	msg.sendEmptyMessage(MSG_REPORT_OPT);
    }
    
    
    private void onConnectChange(){
    	mIsWifiConnect = isWifiState();
    }
    
    /**
     * Marks the report busy and cancels the kill timer before queuing work, so neither the
     * listener nor the timer can exit mid-report. When reporting is off or Wi-Fi is down, the flag
     * is cleared at once and the countdown restarts.
     */
    public void onReportStat(){
    	isReport = true;
    	msg.removeMessages(MSG_KILL_PROCESS);
    	if(mIsOpen && mIsWifiConnect){
    		execute(new Runnable() {	
    			@Override
    			public void run() {
    				onReportFromStatDb();
    			}
    		});
    	}else{
    		isReport = false;
    		if(!isReport && status == OPT_STAT_NOMAL_STATUS){
           	 	sendDelayKillSelf();
    		}
    	}
    }
    
    /**
     * Operational counterpart of onReportStat, using status instead of isReport. Example: NOMAL
     * becomes ING here, and a second request during the run makes it WAITING. When that run ends,
     * WAITING falls back to ING, which queues one rerun, and the rerun's end returns status to
     * NOMAL.
     */
    private void onReportOptStat(){
    	updateOptReportStatus();
    	msg.removeMessages(MSG_KILL_PROCESS);
    	if(mIsOpen && mIsWifiConnect){
    		execute(new Runnable() {	
    			@Override
    			public void run() {
    				onReportOptFromStatDb();
    			}
    		});
    	}else{
    		// Undoes the transition made above when no run is queued: ING returns to NOMAL, and
    		// WAITING, reached when a run is already in progress, returns to ING for that run to
    		// finish.
    		updateOptReportFinshStatus();
    		if(!isReport && status == OPT_STAT_NOMAL_STATUS){
           	 	sendDelayKillSelf();
    		}
    	}
    }
    
    private void updateOptReportStatus(){
    	synchronized (mStatusLock) {
    	switch (status) {
		case OPT_STAT_NOMAL_STATUS:
			status = OPT_STAT_ING_STATUS;
			break;
		case OPT_STAT_ING_STATUS:
			status = OPT_STAT_WAITING_STATUS;
			break;
		default:
			break;
		}
    	}
    }
    
    public void updateOptReportFinshStatus(){
    	synchronized (mStatusLock) {
    	switch (status) {
		case OPT_STAT_ING_STATUS:
			status = OPT_STAT_NOMAL_STATUS;
			break;
		case OPT_STAT_WAITING_STATUS:
			status = OPT_STAT_ING_STATUS;
			break;
		default:
			break;
		}
    	}
    }
    
	/**
	 * Synchronized on the instance, so it never overlaps onReportFromStatDb or deleteDb. Reads
	 * table 1 in id order, sends each row through triggerStatisticUserData and collects the ids
	 * actually sent.
	 */
	private synchronized void onReportOptFromStatDb(){
		QRomLog.d(TAG, "开始上报运营数据库中的统计点!");
		String sortOrder = "id" + " ASC" ;
		// 1: 运营统计点表
		Cursor c = getReportCurstor(mContext, QCommonDbHelper.getUri(1),
				new String[] { "id", "stat_key", "stat_value",
						"stat_module_version", "stat_data_type" }, null,
				null, sortOrder);
		// The switch is reloaded for each run, so a value written by another process takes effect.
		mIsOpen = getCloseAll(mContext);
		// A null cursor means the query failed; then no report time is stored and nothing is
		// deleted.
		boolean isException = (c == null);
		ArrayList<Integer> ids = null;
		if (c != null) {
			try {
				int id_col;
				int key_col;
				int m_version_col;
				int value_col;
				int data_type_col;
				int id;
				String key;
				String value;
				String m_version;
				String dType;
				if (c.moveToFirst()) {
					do {
						// When reporting is off or Wi-Fi is gone, jumping to the last row makes
						// this the final pass. triggerStatisticUserData then returns false, so no
						// id is recorded.
						if (!mIsOpen || !mIsWifiConnect) {
							c.moveToLast();
						}
						if (ids == null) {
							ids = new ArrayList<Integer>();
						}
						id_col = c.getColumnIndex("id");
						key_col = c.getColumnIndex("stat_key");
						value_col = c.getColumnIndex("stat_value");
						m_version_col = 0;
						// If the version column is not found, the exception is swallowed and the
						// index stays 0, which below sends version "0".
						try {
							m_version_col = c
									.getColumnIndexOrThrow("stat_module_version");
						} catch (Exception ex) {
						}
						;
						data_type_col = c.getColumnIndex("stat_data_type");
						id = c.getInt(id_col);
						key = c.getString(key_col);
						value = c.getString(value_col);
						dType = c.getString(data_type_col);
						if (m_version_col == 0) {
							m_version = String.valueOf(0);
						} else {
							m_version = c.getString(m_version_col);
						}
						if (triggerStatisticUserData(key, value, dType, m_version)) {
							ids.add(Integer.valueOf(id));
						}
					} while (c.moveToNext());
				}
			} catch (Exception e) {
				QRomLog.e(TAG, "query stat table exception, " + e.getMessage());
			} finally {
				c.close();
			}
		}
		// Rows sent before an exception in the loop are still deleted, since ids already holds
		// them.
		if (!isException) {
			setFirstReport(mContext);
			setReportTime(mContext);
			deleteDb(1, ids);
		}
		boolean rerun;
		// Finishing and reading the new state happen under one lock. If WAITING became ING, a
		// request arrived during this run, so one rerun is queued.
		synchronized (mStatusLock) {
			updateOptReportFinshStatus();
			rerun = (status == OPT_STAT_ING_STATUS);
		}
		if(rerun){
			sendCheckReportOpt();
		}
		// The exit countdown starts only when both kinds of report are idle.
		if(!isReport && status == OPT_STAT_NOMAL_STATUS){
			sendDelayKillSelf();
		}
	}
	
	
	/**
	 * Queries through the ContentResolver when UserStatAction.checkNewVersion is true, otherwise
	 * directly through QCommonDbHelper. Any exception is logged and gives null, which callers
	 * treat as a failed query.
	 */
	public static Cursor getReportCurstor(Context context , Uri uri , String[] columns, String selection,
			String[] selectionArgs, String orderBy){
		Cursor c = null;
		try{
			if(UserStatAction.checkNewVersion(context)){
				c  = context.getContentResolver().query(uri, columns, selection, selectionArgs, orderBy);
			}else{
				c = QCommonDbHelper.getDbHelper(context).query(uri, columns, selection, selectionArgs, orderBy);
			}
		}catch(Exception e){
			QRomLog.e(TAG, "getReportCurstor "+e);
		}
		return c;
	}
	
	/**
	 * Normal-table counterpart of onReportOptFromStatDb, reading table 0; here every column index
	 * is looked up without a fallback.
	 */
	private synchronized void onReportFromStatDb(){
		QRomLog.d(TAG, "开始上报数据库中的统计点!");
		String sortOrder = "id"
				+ " ASC" ;
		// 0: 普通统计点表
		Cursor c = getReportCurstor(mContext, QCommonDbHelper.getUri(0),
					new String[]{"id" , "stat_key",
					"stat_value" , "stat_module_version",
					"stat_data_type"},
					null , null , sortOrder);
		mIsOpen = getCloseAll(mContext);
		boolean isException = (c == null);
		ArrayList<Integer> ids = null; 
		if(c != null){
			try{
				int id_col ;
				int key_col ;
				int m_version_col ;
				int value_col ;
				int data_type_col;
				int id ;
				String key ;
				String value ;
				String m_version ;
				String dType ;
				if(c.moveToFirst()){
					do{
						if(!mIsOpen || !mIsWifiConnect){
							c.moveToLast();
						}
	                    if(ids == null){
					    	ids = new ArrayList<Integer>();
					    }
						id_col = c.getColumnIndex("id");
						key_col = c.getColumnIndex("stat_key");
						value_col = c.getColumnIndex("stat_value");
						m_version_col = c.getColumnIndex("stat_module_version");
						data_type_col = c.getColumnIndex("stat_data_type");
						id = c.getInt(id_col);
						key = c.getString(key_col);
						value = c.getString(value_col);
						m_version = c.getString(m_version_col);
						dType = c.getString(data_type_col);
						if(triggerStatisticUserData(key, value, dType, m_version)){
							ids.add(Integer.valueOf(id));
						}
					}while(c.moveToNext());
				}
			}catch(Exception e){	
				QRomLog.e(TAG, "query stat table exception, "+e.getMessage());
			}finally{
				c.close();
			}
		}
		if(!isException){
			setFirstReport(mContext);
			setReportTime(mContext);
			deleteDb(0,ids);
		}
		// Clears the busy flag and broadcasts ACTION_UPLOAD even after a failed query. The exit
		// countdown then waits only on the operational state.
		isReport = false;
		sendReportReceiver();
		if(status == OPT_STAT_NOMAL_STATUS){
			sendDelayKillSelf();
		}
		QRomLog.e(TAG, "上报数据结束");
	}
	
	private void sendReportReceiver(){
		try{
			Intent intent = new Intent(ACTION_UPLOAD);
			mContext.sendBroadcast(intent);
		}catch(Exception e){
			
		}
	}
	
	
	/**
	 * Deletes each id as its own "id =?" statement, using the same provider-or-helper choice as
	 * getReportCurstor. A failing delete is logged and the rest continue. A null list does
	 * nothing, and the list is cleared afterwards.
	 */
	private synchronized void deleteDb(int type,ArrayList<Integer> ids){
		if(ids != null){
			Iterator<Integer> iterator = ids.iterator();
		    while (iterator.hasNext()) { 
		        int id = iterator.next();
		        try{
		            if(UserStatAction.checkNewVersion(mContext)){
			                mContext.getContentResolver().delete(QCommonDbHelper.getUri(type), "id" 
			                		+ " =? " ,
							new String[] {String.valueOf(id)});
		            }else{
		            	QCommonDbHelper.getDbHelper(mContext).
		            	delete(QCommonDbHelper.getUri(type), 
		            			"id" + " =? " ,
		            			new String[] { String.valueOf(id)});
		            }
		            QRomLog.i(TAG,"delete stat id is "+ id);
		        }catch(Exception e){
		        	QRomLog.i(TAG,"deleteDb " + e);
		        }
		    }
		    ids.clear();
		}
	}
	
	/**
	 * Sends one row to UserAction only when reporting is on and Wi-Fi is connected, and returns
	 * whether it did, which decides whether the row's id is deleted. An empty module version is
	 * left out of the map.
	 */
	private boolean triggerStatisticUserData(String key , String value , String dType , String m_version){
		boolean isStat = false;
		if(mIsOpen && mIsWifiConnect){
			Map<String, String> params = new HashMap<String, String>();
			params.put(STAT_DATA_TYPE, dType);
			params.put(STAT_DATA_VALUE, value);
			if(!TextUtils.isEmpty(m_version)){
				params.put(STAT_DATA_VERSION, m_version);
			}
			UserAction.onUserAction(key, true , -1, -1, params, true, true);
			isStat = true;
		}
		return isStat;
	}
	
	
	/**
	 * Lazily starts the qube_stat_report thread. The posted runnable only starts an AsyncTask, and
	 * the given work runs in its doInBackground.
	 */
	private void execute(final Runnable runnable) {
		if (sStatHandler == null) {
			sStatHandlerThread = new HandlerThread("qube_stat_report");
			sStatHandlerThread.start();
			sStatHandler = new Handler(sStatHandlerThread.getLooper());
		}
		sStatHandler.post(new Runnable() {
			@Override
			public void run() {
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						runnable.run();
						return null;
					}
				}.execute();
			}
		});
	}
	
	/**
	 * True only when Wi-Fi network info exists and reports connected; other network types are not
	 * checked.
	 */
	private boolean isWifiState(){
		boolean isConnect = false;
		NetworkInfo info = getNetworInfo();
		if(info != null){
			isConnect = info.isConnected();
		}
		return isConnect;
	}
	
	/**
	 * Fetches the manager again if it is null; an exception from the lookup yields null.
	 */
	private NetworkInfo getNetworInfo(){
		if(mManager == null){
			mManager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		NetworkInfo mNetworkInfo = null;
		try{
			mNetworkInfo = mManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		}catch(Exception e){
			
		}
		return mNetworkInfo;
	}
	
	/**
	 * Passes a non-null channel from RemoteUtil to UserAction; exceptions are ignored so
	 * initialization continues.
	 */
	private void setChannelID(){
		try{
			String channel = RemoteUtil.getChannel() ;
			if(channel != null){
				UserAction.setChannelID(channel);
			}
		}catch (Exception e) {

		}
	}
	
	/**
	 * Likewise for the app key, which must be non-empty to be applied.
	 */
	private void setAppKey(){
		try{
			String appKey = RemoteUtil.getAppKey();
			if(!TextUtils.isEmpty(appKey)){
				UserAction.setAppKey(mContext, appKey);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the stored switch into mIsOpen and passes it to UserAction.setUploadMode.
	 */
	public void setCloseAll(){
		mIsOpen = getCloseAll(mContext);
		UserAction.setUploadMode(mIsOpen);
	}
	
	/**
	 * MODE_MULTI_PROCESS, available from API 11, makes each read reload the file so values written
	 * by another process are seen; commit writes synchronously.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setQimei(String QImei){
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARE_PREFERENCES_COMMON_LITE,Context.MODE_MULTI_PROCESS);  
        SharedPreferences.Editor editor = sharedPreferences.edit(); 
        editor.putString("qimei",QImei);
        editor.commit(); 
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static String getQImei(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences(SHARE_PREFERENCES_COMMON_LITE,Context.MODE_MULTI_PROCESS);  
		return sharedPreferences.getString("qimei", "");
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void setReportTime(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences(SHARE_PREFERENCES_COMMON_LITE,Context.MODE_MULTI_PROCESS);  
        SharedPreferences.Editor editor = sharedPreferences.edit(); 
        editor.putLong("report_time" , System.currentTimeMillis());
        editor.commit(); 
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static long getReportTime(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences(SHARE_PREFERENCES_COMMON_LITE,Context.MODE_MULTI_PROCESS);  
		return sharedPreferences.getLong("report_time", 0);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void setCloseAll(Context context ,boolean isOpen){
		SharedPreferences sharedPreferences = context.getSharedPreferences(SHARE_PREFERENCES_COMMON_LITE,Context.MODE_MULTI_PROCESS);  
        SharedPreferences.Editor editor = sharedPreferences.edit(); 
        editor.putBoolean("report_open_or_close",isOpen);
        editor.commit(); 
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static boolean getCloseAll(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences(SHARE_PREFERENCES_COMMON_LITE,Context.MODE_MULTI_PROCESS);  
		// Defaults to true, so reporting stays open until false is written.
		return sharedPreferences.getBoolean("report_open_or_close", true);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static boolean getFirstReport(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences(SHARE_PREFERENCES_COMMON_LITE,Context.MODE_MULTI_PROCESS);  
		// True until setFirstReport runs after the first successful table query.
		return sharedPreferences.getBoolean("report_is_first", true);
	}
	
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void setFirstReport(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences(SHARE_PREFERENCES_COMMON_LITE,Context.MODE_MULTI_PROCESS);  
        SharedPreferences.Editor editor = sharedPreferences.edit(); 
        editor.putBoolean("report_is_first",false);
        editor.commit(); 
	}
	
}
