/*
 * Sends a paged query for business dynamics, filtered by id and type, through one RequestTask that
 * reports to the listener under the tag. The params map is a field kept between calls, and each
 * call refills all four of its keys before sending.
 */
package com.gallebex.xmamt.api;

import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.ui.base.RequestView;

import java.util.HashMap;
import java.util.Map;

public class BusinessDynamicsRequest {
    Map<String, String> params = new HashMap<>();
    String tag;
    RequestView listener;

    RequestTask task;

    public BusinessDynamicsRequest(String tag, RequestView listener) {
        this.tag = tag;
        this.listener = listener;
    }
    /**
     * All four keys are overwritten per call; page and size go out as decimal strings, e.g. page 3
     * is "3".
     */
    public void queryIdTypePage(boolean showDialog, int page, int size, String id, String type) {
        params.put("page", Integer.toString(page));
        params.put("size", Integer.toString(size));
        params.put("id", id);
        params.put("type", type);

        // Only the first call builds the task; later queries go through the same object.
        if (task == null) {
            task = new RequestTask(tag, listener);
        }
        // Set before each send because every call shares the one task object.
        task.setShowDialog(showDialog);
        task.execute(ApiClient.getApiService().listBusinessDynamics(params));
    }
}
