/*
 * Sends followUser with the mobile and sign values, in that order, through a RequestTask created
 * on first use and reused, so one loader serves its view under one tag.
 */
package com.gallebex.xmamt.api;

import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.ui.base.RequestView;

public class FollowUserLoader {

    RequestTask request;
    RequestView view;
    String tag;

    public FollowUserLoader(String tag,RequestView view) {
        this.tag = tag;
        this.view = view;
    }

    public void load(String  mobile,String sign) {
        if (request == null) {
            request = new RequestTask<>(tag,view);
        }
        request.execute(ApiClient.getApiService().followUser(mobile,sign));
    }

}
