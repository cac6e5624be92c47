/*
 * Singleton facade that passes crash reporter setup to CrashReporterCore and to the shared RestApi
 * instance. enable does its work at most once: it initializes RestApi, copies selected
 * CrashReporterConfig values into ConfigManager entries, then initializes and installs the core
 * and records the nick. Filters and data providers are wrapped as CrashHandler.ExceptionFilter
 * adapters, and several setters write the same value to both the core and RestApi.
 */
package com.alibaba.motu.crashreporter;

import android.content.Context;

import com.alibaba.motu.crashreporter.extra.ExtraData;
import com.alibaba.motu.tbrest.RestApi;
import com.alibaba.motu.tbrest.utils.StringUtils;
import com.ut.mini.c.c;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class CrashReporter {

    /**
     * Built eagerly in the static block, so the core below is fetched when this class is loaded.
     */
    static final CrashReporter instance;

    static{
        instance = new CrashReporter();
    }

    /**
     * The getters return these static lists directly, so callers share and can change them.
     */
    static List exceptionFilters = new ArrayList();

    static List logMessages = new ArrayList();

    static List uncaughtRecords = new ArrayList();

    CrashReporterCore reporterCore = CrashReporterCore.getInstance();

    /**
     * 是否已经初始化
     */
    AtomicBoolean initialized = new AtomicBoolean(false);

    public ExtraData extraData = new ExtraData() ;

    public static CrashReporter getInstance(){
        return instance;
    }



    /**
     * 尝试增加自定义的异常过滤
     *
     * @param filter 自定义过滤类
     */
    public void addFilter(final c filter) {
        // The adapter is identified by the wrapped filter: matches is true only when both objects
        // are non-null and equal. Extra info comes straight from the filter's a method.
        reporterCore.addExceptionFilter(new CrashHandler.ExceptionFilter() {
            @Override
            public boolean matches(Object filter0) {
                boolean result = false;

                if (filter != null && filter0 != null) {
                    result = filter.equals(filter0);
                }

                return result;
            }

            @Override
            public Map<String, Object> getExtraInfo(Thread thread, Throwable ex) {
                return filter.a(thread, ex);
            }
        });
    }

    public void addDataProvider (final CrashDataProvider provider){
        // Same adapter scheme as addFilter, keyed on the provider object, with extra info taken
        // from collectExtraInfo.
        reporterCore.addExceptionFilter(new CrashHandler.ExceptionFilter() {
            @Override
            public boolean matches(Object filter0) {
                boolean result = false;

                if (provider != null && filter0 != null) {
                    result = provider.equals(filter0);
                }

                return result;
            }

            @Override
            public Map<String, Object> getExtraInfo(Thread thread, Throwable ex) {
                return provider.collectExtraInfo(thread, ex);
            }
        });
    }

    /**
     * add report delegate
     *
     * @param delegate report object delegate
     */
    public void addDelegate(CrashReporterDelegate delegate) {
        reporterCore.addDelegate(delegate);
    }

    public void removeDelegate(CrashReporterDelegate delegate) {
        reporterCore.removeDelegate(delegate);
    }

    public boolean isHostAppProcess(Context context){
        // True only when the core's processName is non-empty and begins with the fixed package
        // prefix, for example that prefix followed by ":remote"; the context argument is not
        // consulted.
        return  StringUtils.isNotEmpty((CharSequence) reporterCore.processName) && reporterCore.processName.startsWith("com.taobao.taobao");
    }




    @Deprecated
    public boolean enable(Context context, String appKey, String appVersion, String channel, String nick,CrashReporterConfig config) {
        String pluginVersion = "";
        // An empty key or either placeholder key becomes the placeholder key with the legacy
        // plugin version marker; any other key keeps an empty pluginVersion.
        if(StringUtils.isEmpty((CharSequence)appKey) || "LEGACY_APP_KEY_PLACEHOLDER".equals(appKey) || "APP_KEY_PLACEHOLDER".equals(appKey)){
            appKey = "APP_KEY_PLACEHOLDER";
            pluginVersion = "LEGACY_APP_KEY_PLACEHOLDER@android";
        }
        return enable(context,pluginVersion,appKey, appVersion, channel, nick,config);
    }

        /**
         * 尝试初始化CrashReporter的功能
         *
         */
    public boolean enable(Context context,String pluginVersion,String appKey, String appVersion, String channel, String nick,CrashReporterConfig config) {
        // Only the first call gets past compareAndSet. The flag is not reset on failure, so a
        // later call returns false even if the first one threw.
        if(initialized.compareAndSet(false, true)) {
            try {
                LogUtil.d("CrashSDK RestApi initialize start ");
                RestApi.getInstance().init(context, pluginVersion,appKey, appVersion, channel, nick);
                LogUtil.d("CrashSDK RestApi initialize success! ");

                ConfigManager config0 =ConfigManager.getInstance();
                // With a null config, no entries are added and the core receives ConfigManager as
                // it already was.
                if(config != null) {
                    config0.add(new ConfigKeys.ConfigEntry("Configuration.enableUncaughtExceptionIgnore", config.enableUncaughtExceptionIgnore));
                    config0.add(new ConfigKeys.ConfigEntry("Configuration.enableExternalLinster", config.enableExternalListener));
                    config0.add(new ConfigKeys.ConfigEntry("Configuration.enableFinalizeFake", config.enableFinalizeFake));
                    config0.add(new ConfigKeys.ConfigEntry("Configuration.enableUIProcessSafeGuard", config.enableUIProcessSafeGuard));
                    config0.add(new ConfigKeys.ConfigEntry("Configuration.enableSecuritySDK", config.enableSecuritySDK));
                    config0.add(new ConfigKeys.ConfigEntry("Configuration.enableANRCatch", config.enableANRCatch));

                    // The default host in CrashReporterConfig acts as a "not set" marker, so only
                    // a changed host is stored and sent to RestApi.
                    if(!"report.collector.example".equals(config.adashxServerHost)) {
                        config0.add(new ConfigKeys.ConfigEntry("Configuration.adashxServerHost", config.adashxServerHost));
                        RestApi.getInstance().setHost(config.adashxServerHost);
                    }
                }
                reporterCore.initialize(context, pluginVersion, appKey, appVersion, channel, config0);
                reporterCore.install() ;
                // Runs after install; an empty or null nick is skipped by setUserNick.
                setUserNick(nick);
                return true;
            } catch (Exception e) {
                // Any Exception from the steps above ends here with false, while initialized stays
                // true.
                LogUtil.e("enable", e);
                return false;
            }
        }else{
            return false;
        }
    }

    /**
     * 修改Crash上报的App版本号
     *
     * @param version Crash上报的App版本号
     */
    public void setAppVersion(String version) {
        // Both the core and RestApi keep their own copy of the version, so both are updated.
        reporterCore.setAppVersion(version);
        RestApi.getInstance().setAppVersion(version);
    }

    /**
     * 增加简单字符类型的Extra信息
     *
     * @param key 键
     * @param value 值
     */
    public void addCustomInfo(String key, String value) {
        reporterCore.addCustomInfo(key, value);
    }


    public void start(){


        reporterCore.start();
    }


    /**
     * 空实现，不做任何处理
     *
     * @param logLevel 日志级别
     */
	public void setLogLevel(int logLevel) {
	}

	/**
	 * 固定返回0
	 *
	 * @return 0
	 */
	public int getLogLevel() {
        return 0;
	}

	/**
	 * 空实现，不做任何处理
	 *
	 * @param callback 回调对象信息
	 */
	public void setExtraInfoCallback(CrashInfoCallback callback) {
	}

    public void setAppKey(String appKey) {

    }

    /**
     * 设置adashx服务端点
     *
     * @param host 服务地址
     */
    public void setAdashxServerHost(String host){
        // Unlike enable, there is no check against the default host here: any value, null
        // included, is stored and sent to RestApi.
        ConfigManager.getInstance().add(new ConfigKeys.ConfigEntry("Configuration.adashxServerHost", host));
        RestApi.getInstance().setHost(host);
    }

    public void setUserNick(String userNick) {
        // An empty or null nick leaves the earlier user info and RestApi nick unchanged.
        if(!StringUtils.isEmpty((CharSequence) userNick)) {
            reporterCore.setUserInfo(new UserInfoKeys.UserInfoEntry("USERNICK" , userNick));
            RestApi.getInstance().setUserNick(userNick);
        }
    }

    public void setChannel(String channel){
        // Same rule as setUserNick: an empty channel is ignored and the earlier value stays.
        if(!StringUtils.isEmpty((CharSequence) channel)) {
            reporterCore.setUserInfo(new UserInfoKeys.UserInfoEntry("CHANNEL" , channel));
            RestApi.getInstance().setChannel(channel);
        }

    }
    public List getCrashRecords(){
        return reporterCore.getCrashRecords();
    }


    public List getExceptionFilters() {
        return exceptionFilters;
    }

    public List getLogMessages() {
        return logMessages;
    }

    /**
     * Always the empty string.
     */
    public String getVersion(){
        return "";
    }
}
