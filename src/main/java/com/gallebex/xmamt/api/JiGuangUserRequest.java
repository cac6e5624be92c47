/*
 * Runs the no-argument getJiGuangUser service call on a RequestTask. queryDefault builds the task
 * on first use and reuses it on each later call.
 */
package com.gallebex.xmamt.api;

import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.ui.base.RequestView;

import java.util.HashMap;
import java.util.Map;

public class JiGuangUserRequest {
    String tag;
    RequestView listener;

    RequestTask task;

    public JiGuangUserRequest(String tag, RequestView listener) {
        this.tag = tag;
        this.listener = listener;
    }

    public void queryDefault() {
        Map<String, String> params = new HashMap<>();
        if (task == null) {
            task = new RequestTask(tag, listener);
        }
        task.execute(ApiClient.getApiService().getJiGuangUser());
    }
}
