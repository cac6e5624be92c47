package com.gallebex.xmamt.api;

import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.http.ResponseMapper;
import com.gallebex.xmamt.http.ResultSubscriber;
import com.gallebex.xmamt.http.ResultTransformer;
import com.gallebex.xmamt.ui.base.RequestView;
import com.gallebex.xmamt.util.SpUtils;

import java.util.Map;

/**
 * Logs in (login) with the given fields; an empty map logs in again as the stored user, whom
 * the request headers name. The token is saved under KEY_TOKEN before the view gets the user;
 * the view stores the user itself.
 */
public class LoginPresenter {
    String tag;
    RequestView view;

    public LoginPresenter(String tag, RequestView view) {
        this.tag = tag;
        this.view = view;
    }

    public void login(Map<String, String> params) {
        ApiClient.getApiService().login(params)
                .map(new ResponseMapper<>())
                .compose(new ResultTransformer<>())
                .subscribe(new ResultSubscriber<UserInfo>(tag) {

                    @Override
                    public void onLoading(String tag) {
                        view.showLoading(tag);
                    }

                    @Override
                    public void onSuccess(String tag, UserInfo user) {
                        view.hideLoading(tag);
                        SpUtils.putString("KEY_TOKEN", user.getToken());
                        view.onSuccess(tag, user);
                    }

                    @Override
                    public void onFailure(String tag, String code, String message) {
                        view.hideLoading(tag);
                        view.onFailure(tag, code, message);
                    }
                });
    }
}
