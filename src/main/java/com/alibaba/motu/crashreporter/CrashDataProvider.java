package com.alibaba.motu.crashreporter;

import java.util.Map;

/**
 * Wrapped by CrashReporter.addDataProvider; its result is what the wrapping filter's getExtraInfo
 * returns.
 */
public interface CrashDataProvider {
    /**
     * 增加额外的Crash信息
     *
     * @param thread Crash发生的线程
     * @param ex 发生的异常
     * @return 返回需要的信息
     */
    public Map<String, Object> collectExtraInfo(Thread thread, Throwable ex);
}
