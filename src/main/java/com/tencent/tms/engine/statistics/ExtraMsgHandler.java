package com.tencent.tms.engine.statistics;

import android.content.Context;

/**
 * Adds text to a crash report. ExtraMsgCollector builds each @CrashExtra class of the impl package
 * through its public no-argument constructor and appends what it returns.
 */
public interface ExtraMsgHandler {

    String getExtraMessage(Context context);
}
