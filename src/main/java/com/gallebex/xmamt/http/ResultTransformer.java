package com.gallebex.xmamt.http;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Delivers results on the main thread. Network calls already run on io (the call adapter is
 * made with Schedulers.io()), and UI streams such as text changes must stay subscribed on the
 * main thread, so no subscribeOn here.
 */
public class ResultTransformer<T> implements ObservableTransformer<T, T> {

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        return upstream.observeOn(AndroidSchedulers.mainThread());
    }
}
