/*
 * Lazily creates one ApiService proxy from the Retrofit instance held by RetrofitManager and hands
 * it out through the static getApiService. Only the first call builds it, inside a class lock, and
 * later calls reuse it.
 */
package com.gallebex.xmamt.api2;

import com.gallebex.xmamt.http.RetrofitManager;

public class ApiClient {

    private final ApiService apiService;

    ApiClient() {
        this.apiService = RetrofitManager.getInstance().getRetrofit()
                .create(ApiService.class);
    }

    /**
     * volatile so that a thread reading outside the lock only ever sees a fully constructed
     * instance.
     */
    private static volatile ApiClient instance;

    static ApiClient getInstance() {
        if (instance == null) {
            //双重检查加锁的单例
            synchronized (ApiClient.class) {

                if (instance == null) {

                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    public static ApiService getApiService() {
        return getInstance().apiService;
    }


}
