/*
 * Builds one shared OkHttpClient whose application interceptor stamps every outgoing request with
 * identity headers before it is sent. The interceptor reads the current user, the stored token and
 * the stored version at send time, so the headers follow login state without rebuilding the
 * client. A random five-digit code, the user fields, the platform and the version are joined and
 * AES-encrypted into the "http-total" header, next to the plain values. getInstance creates the
 * client lazily once, and getClient hands that same client to every caller.
 */
package com.gallebex.xmamt.http;

import android.text.TextUtils;

import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.util.AesCipher;
import com.gallebex.xmamt.util.DateUtils;
import com.gallebex.xmamt.util.SpUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ApiClient {

    /**
     * 请求读时限,单位是second
     */
    private static final int READ_TIMEOUT_SECONDS = 25;

    /**
     * 请求连接时限,单位是second
     */
    private static final int CONNECT_TIMEOUT_SECONDS = 25;

    /**
     * Marked volatile so the double-checked locking in getInstance publishes a fully built
     * instance to other threads.
     */
    private static volatile ApiClient instance;
    private OkHttpClient client;

    private ApiClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 配置OkHttp
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                UserInfo userInfo = AMTApplication.getCurrentUser();
                Request request = chain.request();
                String time = Integer.toString(DateUtils.randomFiveDigitCode());
                String version = (String) SpUtils.get("KEY_VERSION", "");
                String userId = "";
                String type = "";
                String token = "";
                // Without a user that has a non-empty id, userId, token and type stay empty
                // strings, so logged-out requests still carry every header, just blank.
                if (null != userInfo && !TextUtils.isEmpty(userInfo.getUserId())) {
                    userId = userInfo.getUserId();
                    token = (String) SpUtils.get("KEY_TOKEN", "");
                    type = Integer.toString(userInfo.getType());
                }
                // The plaintext is the fields joined with no separator in this order; e.g. userId
                // "7", code "12345", token "t", version "2" and type "1" give "712345tandroid21",
                // and reordering them changes the cipher text.
                String cipher = AesCipher.encryptToHex(userId + time + token + "android" + version + type,
                        "YOUR_AES_KEY",
                        "YOUR_AES_IV");
                // addHeader appends rather than replaces, so a request that already carries one of
                // these names ends up with two values for it.
                request = request.newBuilder()
                        .addHeader("http-user-id", userId)
                        .addHeader("http-random", time)
                        .addHeader("http-type", type)
                        .addHeader("http-token", token)
                        .addHeader("http-platform", "android")
                        .addHeader("http-version", version)
                        .addHeader("http-total", cipher)
                        .build();
                return chain.proceed(request);
            }
        });
        // Both timeouts are 25 seconds, and OkHttp may retry a failed connection before the caller
        // sees an error.
        client = builder
                .retryOnConnectionFailure(true)
                .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
    }

    /**
     * The outer null check skips the lock once the client is built, and the inner one stops two
     * threads that both saw null from creating two clients.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();

                }
            }
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return this.client;
    }
}
