/*
 * Sends the logout call through one RequestTask, built on first use, which reports the outcome to
 * the view under the stored tag.
 */
package com.gallebex.xmamt.api;

import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.ui.base.RequestView;

/**
 * Logs the user out on the server (logout).
 */
public class LoginOutPresenter {
    RequestTask request;
    RequestView view;
    String tag;

    public LoginOutPresenter(String tag, RequestView view) {
        this.tag = tag;
        this.view = view;
    }

    public void logout(boolean showDialog) {
        if (request == null) {
            request = new RequestTask<>(tag, view);
        }
        // Applied before each send since the same task serves every logout call.
        request.setShowDialog(showDialog);
        request.execute(ApiClient.getApiService().logout());
    }
}
