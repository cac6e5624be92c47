/*
 * Turns uncaught throwables into text crash records and appends them to the device log file
 * through LogFile. getInstance creates the single handler, whose constructor registers it as the
 * process-wide default handler, and fills the static device and version lines on the first call.
 * uncaughtException and report both go through buildReport, and a fatal report ends the process
 * right after the record is written.
 */
package com.gallebex.xmamt.crash;

import android.os.Build;
import android.os.Process;

import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.util.DateUtils;
import com.gallebex.xmamt.util.EncryptUtil;
import com.gallebex.xmamt.util.SpUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static volatile CrashHandler instance;
    /**
     * Prefixes shared by every record. They stay null until getInstance has run, and versionLine
     * holds the KEY_VERSION preference as it was at that first call.
     */
    private static String versionLine, functionLine, osLine, vendorLine, modelLine;

    private CrashHandler() {
        // Registration is a side effect of construction, so getting the instance is what turns on
        // crash capture.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) instance = new CrashHandler();
                versionLine = "appVerName:" + SpUtils.getString("KEY_VERSION", "");
                functionLine = "appFunction:";
                osLine = "OsVer:" + Build.VERSION.RELEASE;
                vendorLine = "vendor:" + Build.MANUFACTURER;
                modelLine = "model:" + Build.MODEL;
            }
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        report(e, "default", true);
    }

    public void report(Throwable throwable, String title, boolean fatal){
        String str = buildReport(throwable, title);
        LogFile.getInstance(AMTApplication.getInstance()).append(str);
        // The process is killed only after append returns, so the record is written before the
        // process ends. With fatal false the caller keeps running.
        if(fatal)
            Process.killProcess(Process.myPid());
    }

    private String buildReport(Throwable throwable, String title){
        String wrapStr = System.getProperty("line.separator");
        String time = "logTime:" + DateUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss");
        String e = "exception:" + throwable.toString();
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        String entry = writer.toString();
        // The hash covers the full stack trace text, so two crashes with identical traces get the
        // same crashMD5 value.
        String entryVal = "crashMD5:" + EncryptUtil.md5(entry);
        String dump = "crashDump:{" + entry + "}";
        printWriter.close();

        // Each record sits between a start marker line and an end marker followed by blank lines.
        // The title is appended to the appFunction prefix.
        return "&start---new2>>>>>>>>>>>>>>>>>>>>>>" + wrapStr + time + wrapStr
                + versionLine + wrapStr
                + functionLine + title + wrapStr
                + osLine + wrapStr
                + vendorLine + wrapStr
                + modelLine + wrapStr
                + e + wrapStr + entryVal + wrapStr
                + dump + wrapStr
                + "&end---" + wrapStr + wrapStr + wrapStr;
    }
}
