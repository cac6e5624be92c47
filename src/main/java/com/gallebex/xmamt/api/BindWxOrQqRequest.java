/*
 * Sends bindWxOrQq with an id, a type and a newsletter type, all put into one params map held by
 * the instance.
 */
package com.gallebex.xmamt.api;

import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.ui.base.RequestView;

import java.util.HashMap;
import java.util.Map;

public class BindWxOrQqRequest {
    Map<String, String> params = new HashMap<>();
    String tag;
    RequestView listener;

    RequestTask task;

    public BindWxOrQqRequest(String tag, RequestView listener) {
        this.tag = tag;
        this.listener = listener;
    }

    public void bindWxOrQq(String id, String type, String newsletterType) {
        params.put("id", id);
        params.put("type", type);
        params.put("newsletter_type", newsletterType);
        // All three keys are overwritten on each call. The RequestTask made on the first call is
        // reused afterwards.
        if (task == null) {
            task = new RequestTask(tag, listener);
        }
        task.execute(ApiClient.getApiService().bindWxOrQq(params));
    }
}
