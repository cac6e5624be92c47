/*
 * Fills phone, openid, wx_nickname and wx_head_img into a params map kept by the loader and runs
 * bindPhoneToWx through a RequestTask built on the first call.
 */
package com.gallebex.xmamt.api;

import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.ui.base.RequestView;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信绑定手机号
 */

public class PhoneOpenIdLoader {

    RequestTask request;
    RequestView view;
    /**
     * All four keys are overwritten on each call, so the map holds only the values of the latest
     * call.
     */
    Map<String, String> params = new HashMap();
    String tag;

    public PhoneOpenIdLoader(String tag, RequestView view) {
        this.tag = tag;
        this.view = view;
    }

    public void bindWechat(String  phone,String  openid,String  wx_nickname,String  wx_head_img) {
        params.put("phone",phone);
        params.put("openid",openid);
        params.put("wx_nickname",wx_nickname);
        params.put("wx_head_img",wx_head_img);
        if (request == null) {
            request = new RequestTask<>(tag,view);
        }
        request.execute(ApiClient.getApiService().bindPhoneToWx(params));
    }
}
