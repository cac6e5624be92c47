/*
 * Receives JPush broadcasts and turns them into local state or RxBus events. The registration id
 * is stored in preferences under KEY_JPUSH_ID. Connection changes become event 1 or 2. Custom
 * messages whose extras type is "logout" or "disable_user" post event 3 with a message and clear
 * KEY_IS_LOGIN.
 */
package com.gallebex.xmamt.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.rxbus.RxBus;
import com.gallebex.xmamt.util.LogUtil;
import com.gallebex.xmamt.util.SpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JpushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        LogUtil.d("action=============" + action);

        if ("cn.jpush.android.intent.REGISTRATION".equals(action)) {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            String id = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            LogUtil.d("JpushReceiver============" + id);
            SpUtils spUtils = SpUtils.getInstance();
            spUtils.put("KEY_JPUSH_ID", id);
        } else if ("cn.jpush.android.intent.CONNECTION".equals(action)) {
            // When the extra is absent the state defaults to connected; true posts event 1 and
            // false posts event 2, both with an empty payload.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", true);
            LogUtil.d("connected=============" + connected);
            if (connected){
                RxBus.getDefault().post(1, "");
            }else {
                RxBus.getDefault().post(2, "");
            }
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(action)) {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            String msg = bundle.getString("cn.jpush.android.MESSAGE");
            String extras = bundle.getString("cn.jpush.android.EXTRA");

            try {
                // Stays empty when there are no extras, so neither branch below matches and the
                // message is ignored.
                String code = "";
                JSONObject extrasObj = null;
                if (!TextUtils.isEmpty(extras)) {
                    extrasObj = new JSONObject(extras);
                    code = extrasObj.optString("type");
                }
                if (TextUtils.equals("logout", code)) {
                    // For a forced logout the pushed message text is shown; if none is sent, the
                    // app's own logout string is used.
                    if (TextUtils.isEmpty(msg)) msg = context.getString(R.string.loginout);
                    RxBus.getDefault().post(3, msg);
                    SpUtils.put("KEY_IS_LOGIN", false);
                } else if (TextUtils.equals("disable_user", code)) {
                    String message = null;
                    if (extrasObj != null) {
                        // For a disabled account the text comes from the extras' "message" field
                        // instead; if it is missing or empty, the banned string is used.
                        message = extrasObj.optString("message");
                    }
                    if (TextUtils.isEmpty(message)) message = context.getString(R.string.banned);
                    RxBus.getDefault().post(3, message);
                    SpUtils.put("KEY_IS_LOGIN", false);
                }
            } catch (JSONException e) {

            }
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(action)) {

        }
    }

}
