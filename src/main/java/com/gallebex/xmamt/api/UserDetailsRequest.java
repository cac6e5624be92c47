package com.gallebex.xmamt.api;

import android.text.TextUtils;

import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.ui.base.RequestView;

import java.util.HashMap;
import java.util.Map;

public class UserDetailsRequest {
    Map<String, String> params = new HashMap<>();
    String tag;
    RequestView listener;

    RequestTask task;

    public UserDetailsRequest(String tag, RequestView listener) {
        this.tag = tag;
        this.listener = listener;
    }

    public void queryUserType(boolean showDialog, String userId, String type) {
        // user_id is taken from every call
        params.put("user_id", userId);
        // type is added only when non-empty; otherwise any type from an earlier call is removed from the
        // shared map.
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        } else {
            params.remove("type");
        }
        // A new task is built on every call.
        task = new RequestTask(tag, listener);
        task.setShowDialog(showDialog);
        task.execute(ApiClient.getApiService().getUserDetails(params));
    }
}
