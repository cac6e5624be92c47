/*
 * Sends the no-argument unbindPhone call through one RequestTask, created from the tag and view on
 * the first load and reused for every later load.
 */
package com.gallebex.xmamt.api;

import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.ui.base.RequestView;

public class UnbindPhoneLoader {

    RequestTask request;
    RequestView view;
    String tag;

    public UnbindPhoneLoader(String tag, RequestView view) {
        this.tag = tag;
        this.view = view;
    }

    public void load() {
        if (request == null) {//视图内可以发送多个不同请求，使用TAG区分。
            request = new RequestTask<>(tag, view);
        }
        request.execute(ApiClient.getApiService().unbindPhone());
    }
}
