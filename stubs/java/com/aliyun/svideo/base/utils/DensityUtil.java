// Stand-in for the Aliyun short-video demo's com.aliyun.svideo.base.utils.DensityUtil.
package com.aliyun.svideo.base.utils;

import android.content.Context;

public class DensityUtil {
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
