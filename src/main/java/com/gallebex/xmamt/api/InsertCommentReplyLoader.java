/*
 * Writes dynamic_id, parent_id and content into a params map kept by the loader, then runs
 * insertCommentReply through a RequestTask built once and reused.
 */
package com.gallebex.xmamt.api;

import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.ui.base.RequestView;

import java.util.HashMap;
import java.util.Map;

/**
 * 动态评论
 */

public class InsertCommentReplyLoader {

    RequestTask request;
    RequestView view;
    /**
     * All three keys are rewritten on each call, so nothing from an earlier reply stays in the
     * next request.
     */
    Map<String, String> params = new HashMap();
    String tag;

    public InsertCommentReplyLoader(String tag, RequestView view) {
        this.tag = tag;
        this.view = view;
    }

    public void postComment(String dynamic_id,String parent_id,String content) {
        params.put("dynamic_id", dynamic_id);
        params.put("parent_id", parent_id);
        params.put("content", content);

        if (request == null) {
            request = new RequestTask<>(tag,view);
        }
        request.execute(ApiClient.getApiService().insertCommentReply(params));
    }
}
