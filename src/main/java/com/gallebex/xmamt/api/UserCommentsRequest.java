/*
 * Lists user comments with a map the caller builds, passed as is to listUserComments. The call
 * runs on a RequestTask made on the first call and reused.
 */
package com.gallebex.xmamt.api;

import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.ui.base.RequestView;

import java.util.HashMap;
import java.util.Map;

public class UserCommentsRequest {

    Map<String, String> params = new HashMap<>();
    String tag;
    RequestView listener;

    RequestTask task;

    public UserCommentsRequest(String tag, RequestView listener) {
        this.tag = tag;
        this.listener = listener;
    }

    public void listUserComments(Map<String, String> params) {
        if (task == null) {
            task = new RequestTask(tag, listener);
        }
        task.execute(ApiClient.getApiService().listUserComments(params));
    }
}
