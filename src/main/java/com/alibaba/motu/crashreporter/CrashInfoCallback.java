package com.alibaba.motu.crashreporter;

import java.util.Map;

/**
 * 异常错误的额外信息回调接口
 */
public interface CrashInfoCallback {
	/**
	 * 增加额外的Crash信息
	 * 
	 * @param data 额外的Crash信息
	 */
	public void addExtraInfo(Map<String, Object> data);
}
