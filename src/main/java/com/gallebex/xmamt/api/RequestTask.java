package com.gallebex.xmamt.api;

import com.gallebex.xmamt.bean.HttpResponse;
import com.gallebex.xmamt.constant.EmptyMarker;
import com.gallebex.xmamt.http.ResponseMapper;
import com.gallebex.xmamt.http.ResultSubscriber;
import com.gallebex.xmamt.http.ResultTransformer;
import com.gallebex.xmamt.ui.base.RequestView;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * Runs one request for a view: each execute subscribes anew, and the outcome reaches the view
 * under the task's tag.
 */
public class RequestTask<T> {

    /**
     * Stands for a response without data, since a stream cannot carry null. The view gets null.
     */
    private static final EmptyMarker EMPTY = new EmptyMarker() {
    };

    private final String tag;
    private final RequestView view;
    private boolean showDialog = true;

    public RequestTask(String tag, RequestView view) {
        this.tag = tag;
        this.view = view;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    /**
     * Responses are not cached, so there is nothing to show from a cache.
     */
    public void setShowCache(boolean showCache) {
    }

    public void execute(Observable<? extends HttpResponse> observable) {
        final ResponseMapper<Object> mapper = new ResponseMapper<>();
        observable.map(new Function<HttpResponse, Object>() {
            @Override
            public Object apply(HttpResponse response) {
                Object data = mapper.extractData(response);
                return data == null ? EMPTY : data;
            }
        })
                .compose(new ResultTransformer<Object>())
                .subscribe(new ResultSubscriber<Object>(tag) {
                    @Override
                    public void onLoading(String tag) {
                        if (showDialog) {
                            view.showLoading(tag);
                        }
                    }

                    @Override
                    public void onSuccess(String tag, Object data) {
                        view.hideLoading(tag);
                        view.onSuccess(tag, data == EMPTY ? null : data);
                    }

                    @Override
                    public void onFailure(String tag, String code, String error) {
                        view.hideLoading(tag);
                        view.onFailure(tag, code, error);
                    }
                });
    }
}
