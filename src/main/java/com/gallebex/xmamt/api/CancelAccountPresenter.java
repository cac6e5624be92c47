/*
 * Sends the account-deletion call through one RequestTask, which reports the outcome to the view
 * under the given tag.
 */
package com.gallebex.xmamt.api;

import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.ui.base.RequestView;

/**
 * Deletes the account (del).
 */
public class CancelAccountPresenter {
    RequestTask request;
    RequestView view;
    String tag;

    public CancelAccountPresenter(String tag, RequestView view) {
        this.tag = tag;
        this.view = view;
    }

    public void cancelAccount() {
        // A second cancelAccount call reuses the same task rather than building a new one.
        if (request == null) {
            request = new RequestTask<>(tag, view);
        }
        request.execute(ApiClient.getApiService().deleteItem());
    }
}
