/*
 * Fetches a user data count for one key string. The key is passed straight to getUserDataCount,
 * and the call runs on a RequestTask built on the first call and reused.
 */
package com.gallebex.xmamt.api;

import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.ui.base.RequestView;

public class UserDataCountRequest {
    String tag;
    RequestView listener;

    RequestTask task;

    public UserDataCountRequest(String tag, RequestView listener) {
        this.tag = tag;
        this.listener = listener;
    }

    public void queryByString(String key) {
        if (task == null) {
            task = new RequestTask(tag, listener);
        }
        task.execute(ApiClient.getApiService().getUserDataCount(key));
    }
}
