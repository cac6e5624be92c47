/*
 * Uploads the error log for a user id with the fixed second argument "2". The call goes straight
 * through ResponseMapper, ResultTransformer and a tagged ResultSubscriber rather than through
 * RequestTask. The listener is never called; on success the only effect is calling delete2 on the
 * LogFile instance.
 */
package com.gallebex.xmamt.api;

import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.crash.LogFile;
import com.gallebex.xmamt.http.ResponseMapper;
import com.gallebex.xmamt.http.ResultSubscriber;
import com.gallebex.xmamt.http.ResultTransformer;
import com.gallebex.xmamt.ui.base.RequestView;

public class UploadErrorLogRequest {
    String tag;
    RequestView listener;

    RequestTask task;

    public UploadErrorLogRequest(String tag, RequestView listener) {
        this.tag = tag;
        this.listener = listener;
    }

    public void uploadErrorLog(String userId) {
        ApiClient.getApiService().uploadErrorLog(userId, "2")
                .map(new ResponseMapper())
                .compose(new ResultTransformer())
                .subscribe(new ResultSubscriber(tag) {
                    @Override
                    public void onSuccess(String code, Object o) {
                        LogFile.getInstance(AMTApplication.getInstance()).delete2();
                    }

                    // Failures are ignored, so delete2 runs only after a successful upload.
                    @Override
                    public void onFailure(String code, String errorCode, String errorMsg) { }

                    @Override
                    public void onFinish(String msg) { }
                });
    }
}
