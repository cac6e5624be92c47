/*
 * Loads the brand list for a goods class id. The service call is mapped by ResponseMapper,
 * composed with ResultTransformer and subscribed with a ResultSubscriber tagged with tag, without
 * going through RequestTask. On success the brands replace the BrandDao contents and then reach
 * the listener; failures are forwarded unchanged.
 */
package com.gallebex.xmamt.api;

import com.gallebex.xmamt.bean.Brand;
import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.data.dao.BrandDao;
import com.gallebex.xmamt.http.ResponseMapper;
import com.gallebex.xmamt.http.ResultSubscriber;
import com.gallebex.xmamt.http.ResultTransformer;
import com.gallebex.xmamt.ui.base.RequestView;

import java.util.List;

public class BrandListRequest {
    String tag;
    RequestView listener;

    RequestTask task;

    public BrandListRequest(String tag, RequestView listener) {
        this.tag = tag;
        this.listener = listener;
    }

    public void loadBrands(String goodstId) {
        ApiClient.getApiService().getBrands(goodstId)
                .map(new ResponseMapper<>())
                .compose(new ResultTransformer<>())
                .subscribe(new ResultSubscriber<List<Brand>>(tag) {

                    @Override
                    public void onSuccess(String code, List<Brand> brands) {
                        // The DAO is written before listener.onSuccess, so storing always comes
                        // before notifying.
                        BrandDao.getInstance().replaceAll(brands);
                        listener.onSuccess(code, brands);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg, String errorDetailMsg) {

                        listener.onFailure(errorCode, errorMsg, errorDetailMsg);
                    }

                    // Nothing runs on finish, so the listener hears only success or failure.
                    @Override
                    public void onFinish(String msg) {

                    }
                });
    }
}
