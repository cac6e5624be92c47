/*
 * Runs listUserCollections with the caller's params map exactly as given, through one RequestTask
 * that is built from the tag and view on the first load and reused afterwards.
 */
package com.gallebex.xmamt.api;

import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.ui.base.RequestView;

import java.util.HashMap;
import java.util.Map;

public class UserCollectionsLoader {

    RequestTask request;
    RequestView view;
    Map<String, String> params = new HashMap();
    String tag;

    public UserCollectionsLoader(String tag,RequestView view) {
        this.tag = tag;
        this.view = view;
    }

    public void load(Map<String,String> params) {
        if (request == null) {
            request = new RequestTask<>(tag,view);
        }
        request.execute(ApiClient.getApiService().listUserCollections(params));
    }

}
