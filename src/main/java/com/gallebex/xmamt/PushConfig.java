/*
 * Collects the names of the push-related custom permissions as string constants inside the nested
 * PermissionNames holder. Every name starts with the same package string used as
 * AppConfig.APPLICATION_ID, but each one is written out literally rather than built from that
 * constant.
 */
package com.gallebex.xmamt;

/**
 * 推送相关的自定义权限
 */
public final class PushConfig {

    // 自定义权限名称封装
    public static final class PermissionNames {
        public static final String PUSH_PROVIDER_PERMISSION = "com.xmamt.amt.permission.PUSH_PROVIDER";

        /** JPush消息接收权限 */
        public static final String JPUSH_MESSAGE_PERMISSION = "com.xmamt.amt.permission.JPUSH_MESSAGE";

        /** 小米推送消息接收权限 */
        public static final String MIPUSH_RECEIVE_PERMISSION = "com.xmamt.amt.permission.MIPUSH_RECEIVE";

        public static final String PUSH_WRITE_PROVIDER_PERMISSION = "com.xmamt.amt.permission.PUSH_WRITE_PROVIDER";

        /** 推送消息处理权限 */
        public static final String PROCESS_PUSH_MSG_PERMISSION = "com.xmamt.amt.permission.PROCESS_PUSH_MSG";
    }

}
