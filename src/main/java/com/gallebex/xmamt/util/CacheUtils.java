/*
 * Resolves the directories used for cached or saved files, creates directories on demand, and
 * formats byte counts for display. getCacheDirectory asks getExternalCacheDirectory first and
 * falls back to getInternalCacheDirectory only when that returns null, which happens only when
 * external storage is not mounted. Paths built by hand with new File are not created here, so
 * callers can pass the result's path to createDirectory before writing.
 */
package com.gallebex.xmamt.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.Formatter;

import java.io.File;

public class CacheUtils {
    /**
     * 创建目录
     */
    public static boolean createDirectory(String path){
        // Stays false for a null or empty path, without touching the file system.
        boolean bReturn = false;
        if(TextUtils.isEmpty(path)){
            return bReturn;
        }
        File dir = new File(path);
        // Only exists() is checked, so an existing plain file at the path also yields true;
        // otherwise mkdirs creates the directory and any missing parents.
        if(!dir.exists()){
            bReturn = dir.mkdirs();
        }else{
            bReturn = true;
        }
        LogUtil.i("bReturn=============="+bReturn);
        return bReturn;
    }

    /**
     * The platform formatter chooses the unit and number style, so the text follows the device
     * locale and platform version.
     */
    public static String formatFileSize(Context context, long fileS) {// 转换文件大小
        return Formatter.formatFileSize(context, fileS);
    }

    /**
     * 返回一个缓存目录(name这里是需要保存的图片的子目录)
     * 优先使用SD卡上的应用目录
     * 没有的话就是内部存储 ^**^/data/data/包名/files/name
     */
    public static File getCacheDirectory(Context context, String name){
        File cacheDir = getExternalCacheDirectory(context, name);
        if(cacheDir == null){
            cacheDir = getInternalCacheDirectory(context, name);
        }
        return cacheDir;
    }

    /**
     * 如果有SD卡 返回SD卡上的应用目录，否则返回null
     */
    public static File getExternalCacheDirectory(Context context, String name){
        // Built before the mount check but read only by the hand-built fallback path below.
        File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
        File appCacheDir = null;
        // When storage is not mounted nothing is assigned, and the null return is what makes
        // getCacheDirectory fall back to internal storage.
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
            if(TextUtils.isEmpty(name)){
                appCacheDir = context.getExternalCacheDir();
            }else{
                appCacheDir = context.getExternalFilesDir(name);
            }

            // The context calls can return null even when mounted; the fallback assembles
            // Android/data/<package>/cache/<name> under the storage root and does not create it.
            if(appCacheDir == null){
                appCacheDir = new File(dataDir, context.getPackageName()+"/cache/"+name);
            }
        }
        return appCacheDir;
    }

    /**
     * name为空时返回内部缓存目录，否则返回^**^/data/data/包名/files/name
     */
    public static File getInternalCacheDirectory(Context context, String name){
        File appCacheDir = null;
        // An empty name selects the internal cache dir; any other name becomes an uncreated
        // subfolder of the internal files dir.
        if(TextUtils.isEmpty(name)){
            appCacheDir = context.getCacheDir();
        }else{
            appCacheDir = new File(context.getFilesDir(), name);
        }

        return appCacheDir;
    }
}
