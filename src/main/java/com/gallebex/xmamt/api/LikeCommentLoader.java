/*
 * Sends likeComment with a token string through a RequestTask made on the first load and reused
 * for each later load with the same tag and view.
 */
package com.gallebex.xmamt.api;

import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.ui.base.RequestView;

public class LikeCommentLoader {

    RequestTask request;
    RequestView view;
    String tag;

    public LikeCommentLoader(String tag,RequestView view) {
        this.tag = tag;
        this.view = view;
    }

    public void load(String  token) {
        if (request == null) {
            request = new RequestTask<>(tag,view);
        }
        request.execute(ApiClient.getApiService().likeComment(token));
    }

}
