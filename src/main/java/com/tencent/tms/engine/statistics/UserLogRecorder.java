/*
 * Keeps a bounded queue of up to 100 timestamped user-trail entries in a process-wide singleton,
 * recording activity resume and pause and view add and remove. getLog joins these entries into the
 * string that ExtraMsgCollector places at the head of its report.
 */
package com.tencent.tms.engine.statistics;

import com.tencent.tms.utils.LimitedQueue;

import qrom.component.log.QRomLog;

public class UserLogRecorder {
	private UserLogRecorder() {
		mLogQueue = new LimitedQueue<String>(100);
	}

	private LimitedQueue<String> mLogQueue;

	/**
	 * volatile makes the double-checked locking in getInstance publish a fully built instance.
	 */
	private static volatile UserLogRecorder mInstance;

	private static final String TAG = UserLogRecorder.class.getSimpleName();

	public static UserLogRecorder getInstance() {
		if (mInstance == null) {
			synchronized (UserLogRecorder.class) {
				if (mInstance == null) {
					mInstance = new UserLogRecorder();
				}
			}
		}
		return mInstance;
	}

	public void recordLog(String content) {
		// Each entry starts with a newline and the current millis, e.g. "\n<millis>
		// r:MainActivity".
		mLogQueue.add(ExtraMsgCollector.SPLIT + System.currentTimeMillis() + " " + content);
		QRomLog.d(TAG, content);
	}

	public void recordActivityResume(String activityName) {
		this.recordLog("r:" + activityName);
	}

	public void recordActivityPause(String activityName) {
		this.recordLog("p:" + activityName);
	}

	public void recordAddView(String viewName) {
		// The four-space indent marks view events and tells view removal apart from activity
		// resume, since both use "r:".
		this.recordLog("    a:" + viewName);
	}

	public void recordRemoveView(String viewName) {
		this.recordLog("    r:" + viewName);
	}

	public String getLog() {
		// Starts with a newline even when the queue is empty.
		String result = ExtraMsgCollector.SPLIT;
		if (mLogQueue == null || mLogQueue.size() == 0) {
			return result;
		} else {
			for (String log : mLogQueue) {
				result += log;
			}

			return result;
		}
	}
}
