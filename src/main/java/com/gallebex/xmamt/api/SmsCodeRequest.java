/*
 * Requests an SMS verification code. Phone, type and image code go into a params map kept by the
 * instance and are overwritten on each call. getVerificationCode then runs on one lazily created
 * RequestTask.
 */
package com.gallebex.xmamt.api;

import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.ui.base.RequestView;

import java.util.HashMap;
import java.util.Map;

public class SmsCodeRequest {
    Map<String, String> params = new HashMap<>();
    String tag;
    RequestView listener;

    RequestTask task;

    public SmsCodeRequest(String tag, RequestView listener) {
        this.tag = tag;
        this.listener = listener;
    }

    public void sendSmsCode(String phone, String type, String imgCode) {
        params.put("phone", phone);
        params.put("type", type);
        params.put("imgcode", imgCode);
        if (task == null) {
            task = new RequestTask(tag, listener);
        }
        task.execute(ApiClient.getApiService().getVerificationCode(params));
    }
}
