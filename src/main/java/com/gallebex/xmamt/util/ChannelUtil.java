package com.gallebex.xmamt.util;

import com.gallebex.xmamt.AppConfig;

public class ChannelUtil {

    /**
     * The distribution channel this build was made for, sent to the server as channel_name.
     */
    public static String getChannel() {
        return AppConfig.CHANNEL;
    }
}
