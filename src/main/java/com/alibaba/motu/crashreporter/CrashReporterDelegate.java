/*
 * Receives crash records to report, with an optional success flag, and supplies a tag.
 */
package com.alibaba.motu.crashreporter;

public interface CrashReporterDelegate {
    public void report(CrashRecord record);
    public void report(boolean success, CrashRecord record);
    public String getTag();
}
