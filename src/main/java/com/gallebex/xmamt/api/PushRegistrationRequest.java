/*
 * Registers the push id with the server. registerPush reads a stored JPush id from SpUtils and,
 * when it is empty, uses the id the JPush SDK reports instead. It adds the device id and sends
 * both to bindUserRegistrationId on a reused RequestTask.
 */
package com.gallebex.xmamt.api;

import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.util.LogUtil;
import com.gallebex.xmamt.util.SpUtils;
import com.gallebex.xmamt.util.SystemUtils;
import com.gallebex.xmamt.ui.base.RequestView;

import java.util.HashMap;
import java.util.Map;

public class PushRegistrationRequest {

    String tag;
    RequestView listener;

    RequestTask task;

    public PushRegistrationRequest(String tag, RequestView listener) {
        this.tag = tag;
        this.listener = listener;
    }

    public void registerPush() {
        // The empty default makes a missing key act like an empty stored id, which triggers the
        // SDK lookup below.
        String jpushId = (String) SpUtils.get("KEY_JPUSH_ID", "");
        Log.e("pushdev", "11获取" + jpushId);
        // fall back to the JPush SDK when no id was stored
        if (TextUtils.isEmpty(jpushId)) {
            jpushId = JPushInterface.getRegistrationID(AMTApplication.getInstance());
        }
        Log.e("pushdev", "22获取" + jpushId);
        String deviceId = SystemUtils.getDeviceId(AMTApplication.getInstance());
        LogUtil.debug("jpush===========" + jpushId + ":::" + deviceId);

        // The map is built fresh on each call, so udid and device_id always hold the values read
        // in this call.
        Map<String, String> params = new HashMap<>();
        params.put("udid", jpushId);
        params.put("device_id", deviceId);
        if (task == null) {
            task = new RequestTask(tag, listener);
        }
        task.execute(ApiClient.getApiService().bindUserRegistrationId(params));
    }
}
