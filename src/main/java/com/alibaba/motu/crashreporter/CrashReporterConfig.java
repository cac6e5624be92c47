/*
 * Plain mutable options object with public fields and a few setters, read by CrashReporter.enable.
 * Its defaults apply to any field the caller leaves alone. In the shown enable, only six boolean
 * flags and adashxServerHost are copied into ConfigManager, and the host is copied only when it
 * differs from its default.
 */
package com.alibaba.motu.crashreporter;

public class CrashReporterConfig {
    public boolean enableUncaughtExceptionIgnore = true ;
    public boolean enableExternalListener = true ;
    public boolean enableFinalizeFake = true ;
    public boolean enableCrashCatch = true ;
    public boolean enableThreadDump = true ;
    public boolean enableANRCatch = true ;
    /**
     * Milliseconds, so the default 5000L is five seconds.
     */
    public long    anrTimeoutMillis = 5000L ;
    public boolean enableDebugLog = false ;
    public boolean enableTestMode = false ;
    public boolean enableSilentMode = false;
    public boolean enableLogCollection = true ;
    public int reportLevel = 0 ;
    public boolean enableDiskCache = true ;
    public boolean enableMemoryInfo = false ;
    public boolean enableThreadInfo = false ;
    public boolean enableBinderInfo = false ;
    public boolean enableFileInfo = false ;
    public boolean enableProcessInfo  = false ;
    public boolean enableBatteryInfo  = false ;
    public int timeoutMillis  = 5000 ;
    public boolean enableGcCollection  = false ;
    public boolean enableAutoRestart  = false ;
    public boolean enableUIProcessSafeGuard = false ;
    /**
     * Compared with equals in CrashReporter.enable; keeping this value means RestApi's host is not
     * changed.
     */
    public String adashxServerHost = "report.collector.example";
    public boolean enableSecuritySDK = true;

    public int maxLogLength = 200 ;
    public int maxBufferSize = 64 ;
    public int maxRecordCount = 100 ;
    public int maxCacheCount = 100 ;
    public boolean enableDebugMode = false;

    /**
     * Setters cover only some flags; the remaining fields are set by direct assignment.
     */
    public void setEnableANRCatch(boolean enableANRCatch) {
        this.enableANRCatch = enableANRCatch;
    }

    public void setEnableMemoryInfo(boolean enableMemoryInfo) {
        this.enableMemoryInfo = enableMemoryInfo;
    }

    public void setEnableThreadInfo(boolean enableThreadInfo) {
        this.enableThreadInfo = enableThreadInfo;
    }

    public void setEnableBinderInfo(boolean enableBinderInfo) {
        this.enableBinderInfo = enableBinderInfo;
    }

    public void setEnableFileInfo(boolean enableFileInfo) {
        this.enableFileInfo = enableFileInfo;
    }

    public void setEnableProcessInfo(boolean enableProcessInfo) {
        this.enableProcessInfo = enableProcessInfo;
    }

    public void setEnableBatteryInfo(boolean enableBatteryInfo) {
        this.enableBatteryInfo = enableBatteryInfo;
    }

    public void setEnableTestMode(boolean enableTestMode){
        this.enableTestMode = enableTestMode;
    }

}
