/*
 * Sends likeDynamic for the id it is given through one RequestTask, which is built from the tag
 * and view on the first load and reused after that.
 */
package com.gallebex.xmamt.api;

import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.ui.base.RequestView;

import java.util.HashMap;
import java.util.Map;

public class LikeDynamicLoader {

    RequestTask request;
    RequestView view;
    Map<String, String> params = new HashMap();
    String tag;

    public LikeDynamicLoader(String tag,RequestView view) {
        this.tag = tag;
        this.view = view;
    }

    public void load(String  id) {
        if (request == null) {
            request = new RequestTask<>(tag,view);
        }
        request.execute(ApiClient.getApiService().likeDynamic(id));
    }

}
