/*
 * Registers a user from a params map while loading goods classes at the same time, merging both
 * calls into one stream. A new subscriber per call stores the token and notifies the view on the
 * user info, replaces the stored goods list on the list result, and cancels itself once both have
 * arrived or any failure comes.
 */
package com.gallebex.xmamt.api;

import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.data.dao.GoodsDao;
import com.gallebex.xmamt.http.ResponseMapper;
import com.gallebex.xmamt.http.ResultSubscriber;
import com.gallebex.xmamt.http.ResultTransformer;
import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.ui.base.RequestView;
import com.gallebex.xmamt.util.SpUtils;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

public class RegisterUserLoader {

    RequestTask request;
    ResultSubscriber subscriber;
    RequestView view;
    String tag;

    public RegisterUserLoader(String tag, RequestView view) {
        this.tag = tag;
        this.view= view;
    }

    public void register(Map<String, String> params) {
        // Each call puts a new subscriber in the field. The callbacks cancel their own
        // subscriber when they run.
        subscriber = new ResultSubscriber<Object>(tag) {
            // Both flags must be set before the subscriber cancels itself. If goods come first,
            // goodsDone is set and nothing cancels; the user info then sets loginDone, sees
            // goodsDone and cancels.
            boolean loginDone;
            boolean goodsDone;
            @Override
            public void onSuccess(String tag, Object result) {
                if(result instanceof UserInfo){
                    view.hideLoading(tag);
                    SpUtils.putString("KEY_TOKEN",((UserInfo)result).getToken());
                    view.onSuccess(tag, result);
                    loginDone = true;
                    if(goodsDone) cancel();
                }else if(result instanceof List){
                    List goodsList = (List)result;
                    GoodsDao.getInstance().replaceAll(goodsList);
                    goodsDone = true;
                    if(loginDone) cancel();
                }
            }
            @Override
            public void onFailure(String tag, String errcode, String message) {
                view.hideLoading(tag);
                view.onFailure(tag, errcode, message);
                // Cancels at once on failure, without waiting for the other result.
                cancel();
            }
            @Override
            public void onLoading(String tag) {
                view.showLoading(tag);
            }
        };
        // With auto-dispose off, the cancel calls above are what end this subscription in this
        // class.
        subscriber.setAutoDispose(false);
        Observable.merge(ApiClient.getApiService().getGoodsClass()
                ,ApiClient.getApiService().registerUser(params)).map(new ResponseMapper())
                .compose(new ResultTransformer<>())
                .subscribe(subscriber);
    }
}
