/*
 * Holds compile-time constants for the build's application ID, distribution channel, build type
 * and version numbers, plus two boolean switches that are both false here.
 */
package com.gallebex.xmamt;

/**
 * 应用构建配置
 */
public final class AppConfig {

    // 调试模式开关
    public static final boolean DEBUG = false;

    // 应用基础信息
    public static final String APPLICATION_ID = "com.xmamt.amt";
    public static final String BUILD_TYPE = "release";
    public static final String CHANNEL = "baidu";

    // 版本信息
    public static final int VERSION_CODE = 152;
    public static final String VERSION_NAME = "1.5.2";

    public static final boolean ENABLE_LOGGING = false;
}
