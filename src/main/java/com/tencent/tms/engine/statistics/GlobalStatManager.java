/*
 * Samples device memory and the PSS of this app's main, :browser and :notify processes, then hands
 * the result to UserStatAction as one encoded string. saveDevStatus calls loadMemInfo, which reads
 * total and available memory through PublicDeviceUtils and per-process memory through
 * searchProcessMem. MemInfo.getDataString then encodes these values as numbered key:value pairs.
 * The static sMonitorProcesses map links each process name to its numeric key and is shared by the
 * search and the encoding. getDevStatusSavePath separately builds, and creates if needed, a
 * directory under the app's files dir.
 */
package com.tencent.tms.engine.statistics;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.tms.remote.utils.RemoteUtil;
import com.tencent.tms.utils.PublicDeviceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import qrom.component.log.QRomLog;

public class GlobalStatManager {

	public static final String PROCESS_LAUNCHER  = RemoteUtil.getAppPackageName();	

	public static final String PROCESS_BROWSER = RemoteUtil.getAppPackageName() + ":browser";
	
	public static final String PROCESS_NOTIFY  = RemoteUtil.getAppPackageName() + ":notify";
		
	public static final String STATUS_LOG_NAME = "status";
	
	/**
	 * Process name to numeric key: only processes named here are measured and encoded.
	 */
	private static Map<String, Integer> sMonitorProcesses = new HashMap<String, Integer>();
	
	static {
		// The key constants below are compile-time constants, so their values are already set here
		// even though they are declared later.
		sMonitorProcesses.put(PROCESS_LAUNCHER, GlobalStatManager.LAUNCHER_KEY);
		sMonitorProcesses.put(PROCESS_BROWSER, GlobalStatManager.BROWSER_KEY);
		sMonitorProcesses.put(PROCESS_NOTIFY, GlobalStatManager.NOTIFY_KEY);
	}	

	/**
	 * Keys 0 and 1 tag the device totals, and keys 2 to 4 tag the monitored processes in
	 * getDataString.
	 */
	public static final int TOTAL_MEM_KEY = 0;
	public static final int AVAIL_MEM_KEY = 1;
	public static final int LAUNCHER_KEY = 2;
	
	public static final int BROWSER_KEY = 3;
	public static final int NOTIFY_KEY = 4;

	/**
	 * With totalMem 2048, availMem 512 and only the launcher at 300, getDataString yields
	 * "0:2048/1:512/2:300/_".
	 */
	public static final String PAIR_SEPARATOR = ":";
	public static final String DATA_SEPARATOR = "/";

	private static final String TAG = "GlobalStatManager";

	private static GlobalStatManager sInstance = null;

	static final int CURRENT_VERSION = 1;

	private static final int VERSION_1 = 1;
	
	/**
	 * Lazy singleton created without a lock.
	 */
	public static GlobalStatManager getInstance() {
		if (sInstance == null) {
			sInstance = new GlobalStatManager();
		}
		return sInstance;
	}

	/**
	 * Returns "" when context or its files dir is null; otherwise returns filesDir +
	 * "/stat/device_status" after creating it.
	 */
	public static String getDevStatusSavePath(Context context) {
		String path = "";
		if (context != null) {
			if (context.getFilesDir() != null
					&& context.getFilesDir().getAbsolutePath() != null) {
				path = context.getFilesDir().getAbsolutePath()
						+ File.separator + "stat/device_status";
				createDirIfNeeded(path);
			}
		}
		return path;
	}
	
	public static void createDirIfNeeded(String path) {
		File filepath = new File(path); 
		if (!filepath.exists()) { 
			filepath.mkdirs();
		}
	}


	private MemInfo loadMemInfo(Context context) {
		MemInfo memInfo = new MemInfo();
		memInfo.totalMem = PublicDeviceUtils.getDeviceTotalMemory();
		memInfo.availMem = (int)PublicDeviceUtils.getDeviceAvailableMemory(context);		
		memInfo.processMemMap = searchProcessMem(context);
		QRomLog.d(TAG,memInfo.toString());
		return memInfo;
	}	

	
	private Map<String, Integer> searchProcessMem(Context context)	{
		Map<String, Integer> memoryMap = new HashMap<String, Integer>();
		try	{
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			if (am != null)	{
				List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = am.getRunningAppProcesses();
				if (runningAppProcessInfos != null)	{
					// getProcessMemoryInfo returns results in the same order as the pid array, so
					// index i matches processPids[i], and this map turns that pid back into a
					// name.
					SparseArray<String> pidsMap = new SparseArray<String>();
					ArrayList<Integer> pidsList = new ArrayList<Integer>();
					for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcessInfos) {
						String processName = runningAppProcessInfo.processName;
						if ((!TextUtils.isEmpty(processName)) && (sMonitorProcesses.containsKey(processName))) {
							pidsList.add(runningAppProcessInfo.pid);
							pidsMap.put(runningAppProcessInfo.pid, processName);
						}
					}
					// The list is copied into a primitive array because getProcessMemoryInfo takes
					// int[].
					int[] processPids = new int[pidsList.size()];
	
					for (int i = 0; i < pidsList.size(); i++) {
						processPids[i] = ((Integer) pidsList.get(i)).intValue();
					}
					
					Debug.MemoryInfo[] memoryInfo = am.getProcessMemoryInfo(processPids);
					if (memoryInfo != null)	{
						for(int i = 0; i < memoryInfo.length; ++i) {
							 Debug.MemoryInfo info = memoryInfo[i];
							 // Total PSS in kilobytes, stored under the process name.
							 int totalPrivateDirty = info.getTotalPss();
							 String processName = pidsMap.get(processPids[i]);
							 if(!TextUtils.isEmpty(processName)) {
								 memoryMap.put(processName, Integer.valueOf(totalPrivateDirty));
							 } 							 
						}						
					}	
				}
			}
		} catch	(Exception e) {
			// On any exception the map is returned as built so far, which may be empty.
			QRomLog.e(TAG, "get procress exception," + e.getMessage());
		}
		return memoryMap;
	}	

	public boolean saveDevStatus(Context context)	{
		MemInfo	memInfo = loadMemInfo(context);
		// The encoded string is passed under a fixed event name, and the method reports true
		// whatever happens there.
		UserStatAction.triggerUserFlowListByWifi("QLAUNCHER_WIFI_RECORD_496", memInfo.getDataString());
		
		return true;
	}

	public static class MemInfo {	
		
		public int totalMem = 0;	
		public int availMem = 0;		
		/**
		 * Keyed by process name; filled by searchProcessMem.
		 */
		public Map<String, Integer> processMemMap = new HashMap<String, Integer>();	
		
		
		@Override
		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append("totalMem = ").append(totalMem).append(" KB");	
			sb.append("\navailMem = ").append(availMem).append(" KB");	
			Iterator<Map.Entry<String, Integer>> iter = processMemMap.entrySet().iterator();
			while(iter.hasNext()) {
				Map.Entry<String, Integer> entry = iter.next();
				
				String name = entry.getKey();
				Integer szMem = entry.getValue();		
				// Each process line ends with an extra newline after "KB".
				sb.append("\nname = ").append(name).append("  totalMem = ").append(szMem).append(" KB").append("\n");	
			}			
			return sb.toString();
		}
		
		public String getDataString() {
			StringBuffer sb = new StringBuffer();
			sb.append(TOTAL_MEM_KEY).append(PAIR_SEPARATOR).append(totalMem)
			.append(DATA_SEPARATOR)
			.append(AVAIL_MEM_KEY).append(PAIR_SEPARATOR).append(availMem)
			.append(DATA_SEPARATOR);
			Iterator<Map.Entry<String, Integer>> iter = processMemMap.entrySet().iterator();
			while(iter.hasNext()) {
				Map.Entry<String, Integer> entry = iter.next();
				
				String name = entry.getKey();
				Integer szMem = entry.getValue();		
				// Names missing from sMonitorProcesses are dropped, and the pair order follows
				// HashMap iteration, so it is not fixed.
				Integer processIndex = sMonitorProcesses.get(name);
				if(processIndex != null)
				{			
				   sb.append(processIndex).append(PAIR_SEPARATOR).append(szMem).append(DATA_SEPARATOR);
				}
			}
			// The trailing "_" closes the record; with no process entries the result is
			// "0:x/1:y/_".
			sb.append("_");
			return sb.toString();
		}
	}
	
}
