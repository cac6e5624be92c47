/*
 * Sends refreshDynamic with the phone string through a RequestTask that is created on the first
 * load and reused for later loads from the same view.
 */
package com.gallebex.xmamt.api;

import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.ui.base.RequestView;

public class RefreshDynamicLoader {

    RequestTask request;
    RequestView view;
    String tag;

    public RefreshDynamicLoader(String tag,RequestView view) {
        this.tag = tag;
        this.view = view;
    }

    public void load(String  phone) {
        if (request == null) {
            request = new RequestTask<>(tag,view);
        }
        request.execute(ApiClient.getApiService().refreshDynamic(phone));
    }

}
