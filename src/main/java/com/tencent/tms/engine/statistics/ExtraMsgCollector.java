/*
 * Builds a text report from the recent user log in UserLogRecorder followed by the output of
 * handler classes found in the app's dex file. The first call to scanPackage looks through the
 * APK's dex entries for top-level classes in the impl package that carry CrashExtra, and keeps one
 * wrapper per class. getExtraMsg creates each handler on first use through its no-argument
 * constructor and appends its getExtraMessage text in scan order. Scanning runs under the instance
 * lock.
 */
package com.tencent.tms.engine.statistics;

import android.content.Context;

import com.tencent.tms.remote.utils.QubeRemoteConstants;

import dalvik.system.DexFile;

import java.io.IOException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import qrom.component.log.QRomLog;

public final class ExtraMsgCollector {

	private static final String PACKAGE_NAME =
			"com.tencent.tms.engine.statistics.impl";
	private static final String TAG =
			ExtraMsgCollector.class.getSimpleName();

	/**
	 * Filled only by startup. Each wrapper caches its handler, so a class is constructed once
	 * unless construction fails, and then it is tried again on the next call.
	 */
	private final List<ExtraMsgWrapper> mExtraWrappers = new ArrayList<ExtraMsgWrapper>();

	public static final String SPLIT = "\n";

	public void scanPackage(Context context) {
		synchronized (this) {
			// An empty list triggers a scan, so if no annotated class is found, or the scan fails
			// early, the scan repeats on every call.
			if (mExtraWrappers.size() == 0) {
				startup(context);
			}
		}
	}

	public String getExtraMsg(Context context) {

		this.scanPackage(context);

		String extraContent = "";

		// getLog itself starts with a newline, so the report begins with one, and SPLIT separates
		// the log from the handler output.
		extraContent += UserLogRecorder.getInstance().getLog() + SPLIT;

		if (mExtraWrappers == null || mExtraWrappers.size() == 0) {
			return extraContent;
		}

		for (ExtraMsgWrapper wrapper : mExtraWrappers) {
			if (wrapper == null) {
				continue;
			}
			// Lazy creation: a class that is not an ExtraMsgHandler or has no public no-arg
			// constructor throws here and is skipped for this call.
			if (wrapper.handler == null) {
				try {
					wrapper.handler = ((ExtraMsgHandler) wrapper.clazz
							.getConstructor().newInstance());
				} catch (Exception e) {
					QRomLog.e(TAG, "getExtraMsg : " + e.getMessage());
					continue;
				}
			}

			final String appender = wrapper.handler.getExtraMessage(context);
			// Handler texts are joined with no separator between them.
			extraContent += appender;
		}

		return extraContent;
	}

	// Collects the classes of the impl package that carry @CrashExtra
	private void startup(Context context)
    {
		DexFile dexFile = null;
		try {
			dexFile = new DexFile(context.getApplicationInfo().sourceDir);
			Enumeration<String> mEntries = dexFile.entries();
			while (mEntries.hasMoreElements()) {
				String entry = mEntries.nextElement();
				// Searching for '$' only past the package prefix drops nested and anonymous
				// classes, such as impl.Foo$1, and keeps impl.Foo.
				if ((entry.startsWith(PACKAGE_NAME))
						&& (entry.indexOf('$',
								PACKAGE_NAME.length()) == -1)) {
					// An exception from any entry ends the whole scan through the outer catch, but
					// classes already added stay in the list.
					Class<?> mClass = Class.forName(entry);

					CrashExtra verData = (CrashExtra) mClass
							.getAnnotation(CrashExtra.class);

					if (verData != null) {
						mExtraWrappers.add(new ExtraMsgWrapper(mClass));
					}
				}
			}
		} catch (Exception e) {
			QRomLog.e(TAG, "error startup : " + e.getMessage());
		} finally {
			// The dex file is closed only when QubeRemoteConstants.sLessHoneycomb is false.
			if(!QubeRemoteConstants.sLessHoneycomb) {
				if (dexFile != null) {
					try {
						dexFile.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
    }

	/**
	 * Runtime retention is required for getAnnotation in startup to see this marker, and it may
	 * only be placed on types.
	 */
	@Target({ElementType.TYPE})
	@Retention(RetentionPolicy.RUNTIME)
	public static @interface CrashExtra {

	}

	private static final class ExtraMsgWrapper {
		public final Class<?> clazz;
		public ExtraMsgHandler handler;

		public ExtraMsgWrapper(Class<?> clazz) {
			this.clazz = clazz;
		}
	}
}
