/*
 * Sends a password change through one RequestTask, created on the first call and reused, which
 * reports to the view under the stored tag.
 */
package com.gallebex.xmamt.api;

import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.ui.base.RequestView;

import java.util.Map;

/**
 * Sets a new password (changePassword).
 */
public class ModifyPasswordPresenter {
    RequestTask request;
    RequestView view;
    String tag;

    public ModifyPasswordPresenter(String tag, RequestView view) {
        this.tag = tag;
        this.view = view;
    }

    public void modifyPassword(Map<String, String> params) {
        if (request == null) {
            request = new RequestTask<>(tag, view);
        }
        // The caller's map goes out as it is, so its keys alone decide what the server receives.
        request.execute(ApiClient.getApiService().changePassword(params));
    }
}
