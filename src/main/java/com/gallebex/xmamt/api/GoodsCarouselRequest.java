/*
 * Requests carousel banners for a goods class. Both query methods fill one shared params map with
 * goods_class_id, carousel_type and an optional zone_id. Each then sets the dialog flag and runs
 * getCarouselBanners on a single RequestTask made on first use.
 */
package com.gallebex.xmamt.api;

import android.text.TextUtils;

import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.ui.base.RequestView;

import java.util.HashMap;
import java.util.Map;

public class GoodsCarouselRequest {
    Map<String, String> params = new HashMap<>();
    String tag;
    RequestView listener;

    RequestTask task;

    public GoodsCarouselRequest(String tag, RequestView listener) {
        this.tag = tag;
        this.listener = listener;
    }

    /**
     * Both methods share one params map, so a zone_id from an earlier call is removed when zoneId
     * is later empty.
     */
    public void queryCarousel(boolean showDialog, String bussinessId, String zoneId, String carId) {
        // goods_class_id and carousel_type are written on every call, so only zone_id needs the
        // explicit remove below.
        params.put("goods_class_id", bussinessId);
        params.put("carousel_type", carId);
        if (!TextUtils.isEmpty(zoneId)) {
            params.put("zone_id", zoneId);
        } else {
            params.remove("zone_id");
        }
        if (task == null) {
            task = new RequestTask(tag, listener);
        }
        // Both methods share one task, so this call's flag replaces whatever either method set
        // earlier.
        task.setShowDialog(showDialog);
        task.execute(ApiClient.getApiService().getCarouselBanners(params));
    }

    // always uses carousel type "7"; carId is ignored
    public void queryCarouselDefault(boolean showDialog, String bussinessId, String zoneId, String carId) {
        params.put("goods_class_id", bussinessId);
        params.put("carousel_type", "7");
        if (!TextUtils.isEmpty(zoneId)) {
            params.put("zone_id", zoneId);
        } else {
            params.remove("zone_id");
        }
        if (task == null) {
            task = new RequestTask(tag, listener);
        }
        task.setShowDialog(showDialog);
        task.execute(ApiClient.getApiService().getCarouselBanners(params));
    }
}
