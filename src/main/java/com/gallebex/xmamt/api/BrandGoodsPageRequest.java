/*
 * Requests a page of brand business goods. queryBrandGoods fills a params map held across calls
 * with page, size, an optional brand_id and goods_class_id, then runs listBrandBusiness on a
 * RequestTask made on first use.
 */
package com.gallebex.xmamt.api;

import android.text.TextUtils;

import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.ui.base.RequestView;

import java.util.HashMap;
import java.util.Map;

public class BrandGoodsPageRequest {
    Map<String, String> params = new HashMap<>();
    String tag;
    RequestView listener;

    RequestTask task;

    public BrandGoodsPageRequest(String tag, RequestView listener) {
        this.tag = tag;
        this.listener = listener;
    }

    public void queryBrandGoods(boolean showDialog, int pageNo, int pageSize, String goodsId, String brandId) {
        params.put("page", Integer.toString(pageNo));
        params.put("size", Integer.toString(pageSize));

        // brand_id is added only when non-empty; otherwise a brand_id from an earlier call is removed
        // from the shared map.
        if (!TextUtils.isEmpty(brandId)) {
            params.put("brand_id", brandId);
        } else {
            params.remove("brand_id");
        }
        // goods_class_id is put on every call, even when goodsId is null, so an old value is never
        // carried into a later call.
        params.put("goods_class_id", goodsId);

        if (task == null) {
            task = new RequestTask(tag, listener);
        }
        // Because one task serves every call, the dialog flag passed in this call is set before
        // each execute.
        task.setShowDialog(showDialog);
        task.execute(ApiClient.getApiService().listBrandBusiness(params));
    }
}
