/*
 * Runs the no-argument getCountData call on a RequestTask. queryNoArgs creates the task on first
 * use and reuses it for each later call.
 */
package com.gallebex.xmamt.api;

import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.ui.base.RequestView;

public class CountDataRequest {
    String tag;
    RequestView listener;

    RequestTask task;

    public CountDataRequest(String tag, RequestView listener) {
        this.tag = tag;
        this.listener = listener;
    }
    public void queryNoArgs() {
        if (task == null) {
            task = new RequestTask(tag, listener);
        }
        task.execute(ApiClient.getApiService().getCountData());
    }
}
