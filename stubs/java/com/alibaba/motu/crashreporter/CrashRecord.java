package com.alibaba.motu.crashreporter;

/**
 * Stand-in for the crash record type of the Motu crash-reporter SDK; CrashReporterDelegate (a
 * foreign file of the first commit) only names it as a parameter type.
 */
public class CrashRecord {
}
