/*
 * Sends the mobile number to the submitApplication call and reports the outcome to the view under
 * the loader's tag, reusing one RequestTask after the first call.
 */
package com.gallebex.xmamt.api;

import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.ui.base.RequestView;

public class SubmitApplicationLoader {

    RequestTask request;
    RequestView view;
    String tag;

    public SubmitApplicationLoader(String tag,RequestView view) {
        this.tag = tag;
        this.view = view;
    }

    public void load(String  mobile) {
        if (request == null) {
            request = new RequestTask<>(tag,view);
        }
        request.execute(ApiClient.getApiService().submitApplication(mobile));
    }

}
