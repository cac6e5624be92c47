// Stand-in for TakePhoto's org.devio.takephoto.uitl.TConstant.
package org.devio.takephoto.uitl;

import android.content.Context;

public class TConstant {
    /** The FileProvider authority the app declares: its package name plus ".fileprovider". */
    public static String getFileProviderName(Context context) {
        return context.getPackageName() + ".fileprovider";
    }
}
