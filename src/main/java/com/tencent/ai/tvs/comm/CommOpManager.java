/*
 * Keeps one process-wide instance, created lazily under a class lock, whose public map, current
 * info and current type are shared by every caller.
 */
package com.tencent.ai.tvs.comm;

import java.util.HashMap;

public class CommOpManager {
	public HashMap<Integer, CommOpInfo> commOpInfoMap;
	public CommOpInfo commOpInfo;
	public int commOpType;
	private static CommOpManager sInstance = null;

	// 单例
	private CommOpManager() {
		commOpInfoMap = new HashMap<Integer, CommOpInfo>();
	}

	public synchronized static CommOpManager getInstance() {
		if (sInstance == null) {
			sInstance = new CommOpManager();
		}
		return sInstance;
	}

}
