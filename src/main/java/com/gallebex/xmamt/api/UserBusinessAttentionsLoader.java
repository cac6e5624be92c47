/*
 * Runs listUserBusinessAttentions with the caller's params map unchanged, through a RequestTask
 * built from the tag and view on the first load and reused on each later load.
 */
package com.gallebex.xmamt.api;

import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.ui.base.RequestView;

import java.util.Map;

public class UserBusinessAttentionsLoader {

    RequestTask request;
    RequestView view;
    String tag;

    public UserBusinessAttentionsLoader(String tag,RequestView view) {
        this.tag = tag;
        this.view = view;
    }

    public void load(Map<String,String> params) {
        if (request == null) {
            request = new RequestTask<>(tag,view);
        }
        request.execute(ApiClient.getApiService().listUserBusinessAttentions(params));
    }

}
