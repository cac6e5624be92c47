package com.taobao.android.tlog.message;

public final class R {

    public static final class bool {
        public static final int alihaprotocol_test = 2131034117;
        public static final int tbrest_test = 2131034120;
    }
}
