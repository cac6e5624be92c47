/*
 * Creates a ShareHelper whose result callback is relayed as a Message to a Handler that holds only
 * a weak reference to the activity. Toasts and the success event therefore run on the handler's
 * thread, and they are skipped once the activity is gone.
 */
package com.gallebex.xmamt.ui.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.rxbus.RxBus;
import com.gallebex.xmamt.util.ToastUtils;

import java.lang.ref.WeakReference;

/**
 * 分享帮助类
 */
public class ShareHelperFactory {

    /**
     * Must be called on a thread that has a Looper, because the no-argument Handler constructor
     * binds the handler to the calling thread's looper.
     */
    public static com.gallebex.xmamt.util.ShareHelper createHelper(Activity activity) {
        //分享帮助类初始化
        Handler handler = new ShareHandler(activity);
        com.gallebex.xmamt.util.ShareHelper shareHelper = new com.gallebex.xmamt.util.ShareHelper(new com.gallebex.xmamt.util.ShareHelper.ShareCallback() {

            @Override
            public void onResult(int result, Object data) {
                // Only the result code travels in what; the data argument is dropped.
                Message message = new Message();
                message.what = result;
                handler.sendMessage(message);
            }
        }, activity);
        return shareHelper;
    }

    /**
     * 接收消息
     */
    static class ShareHandler extends Handler {
        WeakReference<Activity> activityRef;

        ShareHandler(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = activityRef.get();
            if (activity == null) {
                return;//引用对象已被回收
            }
            try {
                // Result codes other than 1, 2 and 3 match no branch and show nothing.
                if (msg.what == 1) {//分享成功
                    ToastUtils.show(R.string.share_suc);
                    // A successful share also posts event code 79 with an empty string payload on
                    // the shared bus.
                    RxBus.getDefault().post(79, "");
                } else if (msg.what == 2) {//分享取消
                    ToastUtils.show(R.string.share_cancel);
                } else if (msg.what == 3) {//分享失败
                    ToastUtils.show(R.string.share_fial);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
