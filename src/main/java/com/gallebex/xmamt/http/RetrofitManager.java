package com.gallebex.xmamt.http;

import com.gallebex.xmamt.constant.AppConstants;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;

public class RetrofitManager {

    private static volatile RetrofitManager instance;
    private final Retrofit retrofit;

    private RetrofitManager() {
        // The system property "xmamt.api.url" points the app at another backend (the tests and
        // the start use a local one); without it the app's own URL is used.
        String baseUrl = System.getProperty("xmamt.api.url", AppConstants.API_URL_HTTP);
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(ApiClient.getInstance().getClient())
                .addConverterFactory(JacksonConverterFactory.createDefault())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build();
    }

    public static RetrofitManager getInstance() {
        if (instance == null) {
            synchronized (RetrofitManager.class) {
                if (instance == null) {
                    instance = new RetrofitManager();
                }
            }
        }
        return instance;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }
}
