/*
 * Checks for a version update by sending the version stored under KEY_VERSION, plus the fixed
 * value "2", to checkVersionUpdate on a reused RequestTask.
 */
package com.gallebex.xmamt.api;

import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.ui.base.RequestView;
import com.gallebex.xmamt.util.SpUtils;

public class VersionRequest {
    String tag;
    RequestView listener;

    RequestTask task;

    public VersionRequest(String tag, RequestView listener) {
        this.tag = tag;
        this.listener = listener;
    }

    public void checkVersion() {
        if (task == null) {
            task = new RequestTask(tag, listener);
        }
        // A missing stored version is sent as an empty string.
        String serverVersion = (String) SpUtils.get("KEY_VERSION", "");
        task.execute(ApiClient.getApiService().checkVersionUpdate(serverVersion, "2"));
    }
}
