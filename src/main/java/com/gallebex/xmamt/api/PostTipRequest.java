/*
 * Posts a tip with a params map the caller builds, passed through to postTip. showProgress is set
 * on the task before each execute, and the task is made once and reused.
 */
package com.gallebex.xmamt.api;

import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.ui.base.RequestView;

import java.util.Map;

public class PostTipRequest {
    String tag;
    RequestView listener;

    RequestTask task;

    public PostTipRequest(String tag, RequestView listener) {
        this.tag = tag;
        this.listener = listener;
    }

    public void postTip(boolean showProgress, Map<String, String> params) {
        if (task == null) {
            task = new RequestTask(tag, listener);
        }
        task.setShowDialog(showProgress);
        task.execute(ApiClient.getApiService().postTip(params));
    }
}
