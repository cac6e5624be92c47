// Stand-in for the Aliyun VOD SDK's com.aliyun.vod.common.httpfinal.QupaiHttpFinal, which sets up the SDK's
// own HTTP client. The SDK's cloud is not reachable here, so there is nothing to set up.
package com.aliyun.vod.common.httpfinal;

public class QupaiHttpFinal {
    private static final QupaiHttpFinal INSTANCE = new QupaiHttpFinal();

    public static QupaiHttpFinal getInstance() {
        return INSTANCE;
    }

    public void initOkHttpFinal() {
    }
}
