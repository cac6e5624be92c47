/*
 * Sends enterBusiness with the id and type passed directly as two arguments rather than in a map.
 * The call runs on a RequestTask built on the first call and reused afterwards.
 */
package com.gallebex.xmamt.api;

import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.ui.base.RequestView;

import java.util.HashMap;
import java.util.Map;

public class EnterBusinessRequest {
    Map<String, String> params = new HashMap<>();
    String tag;
    RequestView listener;

    RequestTask task;

    public EnterBusinessRequest(String tag, RequestView listener) {
        this.tag = tag;
        this.listener = listener;
    }

    public void queryTwoStrings(String id, String type) {
        if (task == null) {
            task = new RequestTask(tag, listener);
        }
        task.execute(ApiClient.getApiService().enterBusiness(id, type));
    }
}
