/*
 * Asks getMessageListByType for one page of a given type. page, size and type are written as
 * strings into the instance's map, the dialog flag is set, and the call runs on one reused
 * RequestTask.
 */
package com.gallebex.xmamt.api;

import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.ui.base.RequestView;

import java.util.HashMap;
import java.util.Map;

public class PagedTypeListRequest {
    Map<String, String> params = new HashMap<>();
    String tag;
    RequestView listener;

    RequestTask task;

    public PagedTypeListRequest(String tag, RequestView listener) {
        this.tag = tag;
        this.listener = listener;
    }
    public void queryPagedTypeList(boolean showDialog, int page, int size, int type) {
        // Each number becomes a decimal string, e.g. page 1, size 20 and type 3 give "1", "20" and
        // "3". All three keys are overwritten each call.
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
