/*
 * Requests a page of brand goods. queryBrandGoodsList writes page, size, an optional brand_id and
 * goods_class_id into a params map kept across calls, then runs listBrandDynamics on one lazily
 * created RequestTask.
 */
package com.gallebex.xmamt.api;

import android.text.TextUtils;

import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.ui.base.RequestView;

import java.util.HashMap;
import java.util.Map;

public class BrandGoodsListRequest {
    Map<String, String> params = new HashMap<>();
    String tag;
    RequestView listener;

    RequestTask task;

    public BrandGoodsListRequest(String tag, RequestView listener) {
        this.tag = tag;
        this.listener = listener;
    }

    public void queryBrandGoodsList(boolean showDialog, int pageNo, int pageSize, String goodsId, String brandId) {
        // Numbers go out as decimal strings, e.g. pageNo 2 and pageSize 10 become "2" and "10".
        params.put("page", Integer.toString(pageNo));
        params.put("size", Integer.toString(pageSize));

        // brand_id is sent only when non-empty; otherwise any brand_id from an earlier call
        // is removed from the map.
        if (!TextUtils.isEmpty(brandId)) {
            params.put("brand_id", brandId);
        } else {
            params.remove("brand_id");
        }
        params.put("goods_class_id", goodsId);

        if (task == null) {
            task = new RequestTask(tag, listener);
        }
        // The task is shared between calls, so the dialog flag is set again on each call before
        // execute.
        task.setShowDialog(showDialog);
        task.execute(ApiClient.getApiService().listBrandDynamics(params));
    }
}
