/*
 * Sends a phone-binding call. bindPhone writes phone, code, openid, head_img, nickname and
 * channel_name into the instance's params map, then hands the bindPhone service call to a
 * RequestTask.
 */
package com.gallebex.xmamt.api;

import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.ui.base.RequestView;

import java.util.HashMap;
import java.util.Map;

public class BindPhoneRequest {
    Map<String, String> params = new HashMap<>();
    String tag;
    RequestView listener;

    RequestTask task;

    public BindPhoneRequest(String tag, RequestView listener) {
        this.tag = tag;
        this.listener = listener;
    }

    public void bindPhone(String phone, String smsCode, String openid, String header, String nickname, String source) {
        params.put("phone", phone);
        params.put("code", smsCode);
        params.put("openid", openid);
        params.put("head_img", header);
        params.put("nickname", nickname);
        params.put("channel_name", source);
        // The task is built on the first call and reused by every later call, so all calls share
        // the same tag and listener.
        if (task == null) {
            task = new RequestTask(tag, listener);
        }
        task.execute(ApiClient.getApiService().bindPhone(params));
    }
}
