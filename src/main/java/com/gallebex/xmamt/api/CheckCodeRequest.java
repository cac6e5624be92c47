package com.gallebex.xmamt.api;

import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.ui.base.RequestView;

import java.util.Map;

public class CheckCodeRequest {
    String tag;
    RequestView listener;

    RequestTask task;

    public CheckCodeRequest(String tag, RequestView listener) {
        this.tag = tag;
        this.listener = listener;
    }

    /**
     * Works like PostTipRequest, but it calls checkCode and never sets the dialog flag; the map
     * is passed through.
     */
    public void checkCode(Map<String, String> params) {
        if (task == null) {
            task = new RequestTask(tag, listener);
        }
        task.execute(ApiClient.getApiService().checkCode(params));
    }
}
