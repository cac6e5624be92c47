/*
 * Shared connection and status constants: HTTP and HTTPS endpoints for API methods, a timeout in
 * seconds, a retry count, status and error code strings, and the APK file name with a leading path
 * separator.
 */
package com.gallebex.xmamt.constant;

import java.io.File;

/**
 * 应用相关常量
 */
public interface AppConstants {
    int TIMEOUT_SECONDS = 60;
    int FLAG_ONE = 1;
    int RETRY_COUNT = 10;
    String STATUS_ONE_STR = "1";
    String ERROR_CODE_NEG_100 = "-100";
    String ERROR_CODE_NEG_2 = "-2";
    String BASE_URL = "http://www.app.example/";
    String ENCRYPT_KEY = "YOUR_ENCRYPT_KEY";
    String ENCRYPT_IV = "YOUR_ENCRYPT_IV";
    String API_URL_HTTP = BASE_URL + "api/method/";//http api接口地址
    String API_URL_HTTPS = "https://api.app.example/api/method/";//https api接口地址
    String APK_FILE_PATH = File.separator + "amt.apk";
}
