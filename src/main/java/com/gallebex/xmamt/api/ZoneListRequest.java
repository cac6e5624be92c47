/*
 * Loads the zones of a goods class id through ResponseMapper, ResultTransformer and a
 * ResultSubscriber tagged with tag, without RequestTask. On success the zones are saved with
 * ZoneDao.saveAll and then passed to the listener; failures are forwarded unchanged.
 */
package com.gallebex.xmamt.api;

import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.bean.Zone;
import com.gallebex.xmamt.data.dao.ZoneDao;
import com.gallebex.xmamt.http.ResponseMapper;
import com.gallebex.xmamt.http.ResultSubscriber;
import com.gallebex.xmamt.http.ResultTransformer;
import com.gallebex.xmamt.ui.base.RequestView;

import java.util.List;

public class ZoneListRequest {
    String tag;
    RequestView listener;

    RequestTask task;

    public ZoneListRequest(String tag, RequestView listener) {
        this.tag = tag;
        this.listener = listener;
    }

    public void loadZones(String goodsId) {
        ApiClient.getApiService().getClassZones(goodsId)
                .map(new ResponseMapper<>())
                .compose(new ResultTransformer<>())
                .subscribe(new ResultSubscriber<List<Zone>>(tag) {

                    @Override
                    public void onSuccess(String code, List<Zone> zones) {
                        // Saving comes before listener.onSuccess, so the DAO is written before the
                        // listener is notified.
                        ZoneDao.getInstance().saveAll(zones);
                        listener.onSuccess(code, zones);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg, String errorDetailMsg) {
                        listener.onFailure(errorCode, errorMsg, errorDetailMsg);
                    }

                    // onFinish does nothing, so the listener hears only success or failure.
                    @Override
                    public void onFinish(String msg) {

                    }
                });
    }
}
