// Stand-in for the JChat module's com.chat.pickerimage.utils.StorageUtil: sets up the folder the chat keeps its
// files in.
package com.chat.pickerimage.utils;

import android.content.Context;

import java.io.File;

public class StorageUtil {
    private static File root;

    /** rootPath null means the app's external files dir, or its files dir without external storage. */
    public static void init(Context context, String rootPath) {
        if (rootPath != null) {
            root = new File(rootPath);
        } else {
            File external = context.getExternalFilesDir(null);
            root = external != null ? external : context.getFilesDir();
        }
        root.mkdirs();
    }
}
