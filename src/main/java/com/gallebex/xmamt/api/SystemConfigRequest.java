/*
 * Runs the no-argument getSystemConfig call on a RequestTask that queryDefaultNoArg creates on
 * first use and reuses afterwards.
 */
package com.gallebex.xmamt.api;

import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.ui.base.RequestView;

public class SystemConfigRequest {
    String tag;
    RequestView listener;

    RequestTask task;

    public SystemConfigRequest(String tag, RequestView listener) {
        this.tag = tag;
        this.listener = listener;
    }

    public void queryDefaultNoArg() {
        if (task == null) {
            task = new RequestTask(tag, listener);
        }
        task.execute(ApiClient.getApiService().getSystemConfig());
    }
}
