// Stand-in for the Aliyun SDK's com.aliyun.sys.AlivcSdkCore, which registers the app with the SDK's native core.
// There is no native core here, so registering does nothing.
package com.aliyun.sys;

import android.content.Context;

public class AlivcSdkCore {
    public static void register(Context context) {
    }
}
