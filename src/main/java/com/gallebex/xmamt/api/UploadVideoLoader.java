/*
 * Sends uploadVideo with the photo and submit_time strings as given; the call goes through a
 * RequestTask created from the tag and view on the first load and reused later.
 */
package com.gallebex.xmamt.api;

import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.ui.base.RequestView;

import java.util.HashMap;
import java.util.Map;

public class UploadVideoLoader {

    RequestTask request;
    RequestView view;
    Map<String, String> params = new HashMap();
    String tag;

    public UploadVideoLoader(String tag,RequestView view) {
        this.tag = tag;
        this.view = view;
    }

    public void load(String  photo,String  submit_time) {
        if (request == null) {
            request = new RequestTask<>(tag,view);
        }
        request.execute(ApiClient.getApiService().uploadVideo(photo,submit_time));
    }

}
