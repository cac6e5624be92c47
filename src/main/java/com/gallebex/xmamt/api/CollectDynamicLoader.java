/*
 * Sends the collectDynamic call for the given id through a RequestTask that is created on the
 * first load and reused for every later load with the same tag and view.
 */
package com.gallebex.xmamt.api;

import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.ui.base.RequestView;

public class CollectDynamicLoader {

    RequestTask request;
    RequestView view;
    String tag;

    public CollectDynamicLoader(String tag,RequestView view) {
        this.tag = tag;
        this.view = view;
    }

    public void load(String  id) {
        if (request == null) {
            request = new RequestTask<>(tag,view);
        }
        request.execute(ApiClient.getApiService().collectDynamic(id));
    }

}
