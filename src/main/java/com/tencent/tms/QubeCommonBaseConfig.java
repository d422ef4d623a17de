package com.tencent.tms;

/**
 * The app's own settings for the tms utilities. RemoteUtil builds the app's subclass,
 * qrom.component.config.QubeCommonConfig, by name.
 */
public abstract class QubeCommonBaseConfig {

    /** The package name the common database's authority is built from. */
    public abstract String getAppPackageName();

    /** The key the statistics report under. */
    public abstract String getAppKey();

    /** The channel the app was published through. */
    public abstract String getChannel();
}
