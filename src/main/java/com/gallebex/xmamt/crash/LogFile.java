/*
 * Stores crash text in one UTF-8 file in the app's private files directory, named after the device
 * id plus LOG_EXTENSION. append opens the file in append mode so records build up; getFile,
 * readLog and readFile read it back, and delete2 removes it. Each method rebuilds the path from
 * SystemUtils.getDeviceId, so they all address the same file as long as that id does not change.
 */
package com.gallebex.xmamt.crash;

import android.content.Context;

import com.gallebex.xmamt.util.SystemUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

public class LogFile {

    public static final String LOG_EXTENSION = ".log";
    private static final String CHARSET = "UTF-8";
    private static volatile LogFile instance;
    private Context context;

    private LogFile(Context context) {
        // Keeping the application context lets the singleton outlive any Activity passed in. The
        // context from the first getInstance call is the one kept; later arguments are ignored.
        this.context = context.getApplicationContext();
    }

    public static LogFile getInstance(Context context) {
        if (instance == null) {
            synchronized (LogFile.class) {
                if (instance == null) instance = new LogFile(context);
            }
        }
        return instance;
    }

    public File getFile(){
        File appFile = context.getFilesDir();
        // Returns null rather than a File when nothing has been logged yet, so callers must check
        // before reading.
        File file = new File(appFile, SystemUtils.getDeviceId(context) + LOG_EXTENSION);
        if(file.exists()){
            return file;
        }
        return null;
    }

    public boolean delete2(){
        File appFile = context.getFilesDir();
        // Returns false when the file does not exist or cannot be removed.
        return new File(appFile, SystemUtils.getDeviceId(context) + LOG_EXTENSION).delete();
    }

    public boolean append(String log){
        try {
            File appFile = context.getFilesDir();
            if (!appFile.exists()) appFile.mkdirs();
            File file = new File(appFile, SystemUtils.getDeviceId(context) + LOG_EXTENSION);
            // The true flag writes at the end instead of truncating, so earlier records survive
            // each new write.
            FileOutputStream fos = new FileOutputStream(file, true);
            try {
                fos.write(log.getBytes(CHARSET));
            } finally {
                fos.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Write errors are printed and come back as false instead of propagating to the crash
            // handler that called append.
            return false;
        }
    }

    public String readLog(String fileName) {
        try {
            File appFile = context.getFilesDir();
            if (!appFile.exists()) appFile.mkdirs();
            // The path is built from the device id, which is the same file append writes to.
            File file = new File(appFile, SystemUtils.getDeviceId(context) + LOG_EXTENSION);
            return readFile(file);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String readFile(File file) {
        try {
            File appFile = context.getFilesDir();
            if (!appFile.exists()) appFile.mkdirs();
            FileInputStream in = new FileInputStream(file);
            try {
                InputStreamReader inputStreamReader = new InputStreamReader(in, CHARSET);
                // available() counts bytes and only sizes the buffer; the loop reads until the
                // end of the file and keeps only the chars actually read.
                char[] c = new char[Math.max(in.available(), 1)];
                StringBuilder sb = new StringBuilder();
                int n;
                while ((n = inputStreamReader.read(c)) != -1) sb.append(c, 0, n);
                String str = sb.toString();
                inputStreamReader.close();
                return str;
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Returns null when the file is missing or unreadable, and an empty string for an
            // empty file, because the first read returns -1 at once.
            return null;
        }
    }
}
