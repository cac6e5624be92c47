/*
 * Sends shareDynamic with a time and a service_id, passed as given, through a RequestTask built
 * from the tag and view on the first load and reused afterwards.
 */
package com.gallebex.xmamt.api;

import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.ui.base.RequestView;

import java.util.HashMap;
import java.util.Map;

public class ShareDynamicLoader {

    RequestTask request;
    RequestView view;
    Map<String, String> params = new HashMap();
    String tag;

    public ShareDynamicLoader(String tag,RequestView view) {
        this.tag = tag;
        this.view = view;
    }

    public void load(String  time,String  service_id) {
        if (request == null) {
            request = new RequestTask<>(tag,view);
        }
        request.execute(ApiClient.getApiService().shareDynamic(time,service_id));
    }

}
