// Stand-in for the Aliyun recorder demo's com.aliyun.apsaravideo.recorder.Common.
package com.aliyun.apsaravideo.recorder;

import java.util.ArrayList;
import java.util.List;

public class Common {
    /**
     * The colour-filter folders unpacked from the SDK's assets. No filter assets ship with this
     * stand-in, so the list is empty.
     */
    public static List<String> getColorFilterList() {
        return new ArrayList<>();
    }
}
