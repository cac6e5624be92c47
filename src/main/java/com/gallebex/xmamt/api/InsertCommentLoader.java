/*
 * Sends insertComment with the two strings it is given, mobile first and then password, through a
 * RequestTask created on the first load and reused on later loads.
 */
package com.gallebex.xmamt.api;

import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.ui.base.RequestView;

public class InsertCommentLoader {

    RequestTask request;
    RequestView view;
    String tag;

    public InsertCommentLoader(String tag,RequestView view) {
        this.tag = tag;
        this.view = view;
    }

    public void load(String  mobile,String  password) {
        if (request == null) {
            request = new RequestTask<>(tag,view);
        }
        request.execute(ApiClient.getApiService().insertComment(mobile,password));
    }

}
