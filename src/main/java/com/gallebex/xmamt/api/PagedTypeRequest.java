/*
 * Requests one page of messages of a type from getMessageListByType. Page, size and type are
 * stored as strings in a map kept by the instance, and the call runs on a task built on first use.
 */
package com.gallebex.xmamt.api;

import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.ui.base.RequestView;

import java.util.HashMap;
import java.util.Map;

public class PagedTypeRequest {
    Map<String, String> params = new HashMap<>();
    String tag;
    RequestView listener;

    RequestTask task;

    public PagedTypeRequest(String tag, RequestView listener) {
        this.tag = tag;
        this.listener = listener;
    }

    public void queryPagedType(boolean showDialog, int page, int size, int type) {
        // For page 2, size 15 and type 1 the map holds "2", "15" and "1"; each call replaces all
        // three values.
        params.put("page", Integer.toString(page));
        params.put("size", Integer.toString(size));
        params.put("type", Integer.toString(type));

        if (task == null) {
            task = new RequestTask(tag, listener);
        }
        task.setShowDialog(showDialog);
        task.execute(ApiClient.getApiService().getMessageListByType(params));
    }
}
