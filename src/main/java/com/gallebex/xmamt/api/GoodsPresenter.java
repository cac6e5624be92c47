/*
 * Fetches the goods categories and passes the response through ResponseMapper and then
 * ResultTransformer. A ResultSubscriber made with the stored tag receives the result. Unlike the
 * RequestTask-based classes, it subscribes to the service call directly and builds a new
 * subscriber on every requestGoods call.
 */
package com.gallebex.xmamt.api;

import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.bean.Goods;
import com.gallebex.xmamt.data.dao.GoodsDao;
import com.gallebex.xmamt.http.ResponseMapper;
import com.gallebex.xmamt.http.ResultSubscriber;
import com.gallebex.xmamt.http.ResultTransformer;
import com.gallebex.xmamt.ui.base.RequestView;

import java.util.List;

/**
 * Loads the goods categories (getGoodsClass) and stores them in GoodsDao before the view hears
 * of them, so a view reading GoodsDao sees the new list.
 */
public class GoodsPresenter {
    String tag;
    RequestView view;

    public GoodsPresenter(String tag, RequestView view) {
        this.tag = tag;
        this.view = view;
    }

    public void requestGoods() {
        ApiClient.getApiService().getGoodsClass()
                .map(new ResponseMapper<>())
                .compose(new ResultTransformer<>())
                .subscribe(new ResultSubscriber<List<Goods>>(tag) {

                    @Override
                    public void onSuccess(String tag, List<Goods> goods) {
                        GoodsDao.getInstance().replaceAll(goods);
                        view.onSuccess(tag, goods);
                    }

                    // On failure only the view is told; GoodsDao is not called, so whatever list
                    // it held before stays in place.
                    @Override
                    public void onFailure(String tag, String code, String message) {
                        view.onFailure(tag, code, message);
                    }
                });
    }
}
