/*
 * Sends the caller's parameter map to the timed-dynamics endpoint through one RequestTask, created
 * on the first call and reused, which reports to the view under the tag.
 */
package com.gallebex.xmamt.api;

import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.ui.base.RequestView;

import java.util.Map;

/**
 * The user's timed trends of a zone (getMyTimingDynamic).
 */
public class MyTimingDynamicsLoader {
    RequestTask request;
    RequestView view;
    String tag;

    public MyTimingDynamicsLoader(String tag, RequestView view) {
        this.tag = tag;
        this.view = view;
    }

    public void load(Map<String, String> params) {
        if (request == null) {
            request = new RequestTask<>(tag, view);
        }
        // No keys are added here; the map reaches the service exactly as the caller built it.
        request.execute(ApiClient.getApiService().getMyTimingDynamics(params));
    }
}
