/*
 * Searches trends one page at a time: each call writes page, size, search_type and the search text
 * into a kept params map, sets the cache flag and runs searchTrends through a reused RequestTask.
 */
package com.gallebex.xmamt.api;

import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.ui.base.RequestView;

import java.util.HashMap;
import java.util.Map;

public class SearchTrendsLoader {

    RequestTask request;
    RequestView view;
    Map<String, String> params = new HashMap();
    String tag;

    public SearchTrendsLoader(String tag, RequestView view) {
        this.tag = tag;
        this.view = view;
    }

    public void searchPage(boolean showCache, int index, int size,String search_content) {
        params.put("page", Integer.toString(index));
        params.put("size", Integer.toString(size));
        // search_type is always "1" here, while the users search sends "2".
        params.put("search_type", Integer.toString(1));
        params.put("content",search_content);
        if (request == null) {//视图内可以发送多个不同请求，使用TAG区分。
            request = new RequestTask<>(tag,view);
        }
        request.setShowCache(showCache);
        request.execute(ApiClient.getApiService().searchTrends(params));
    }

}
