/*
 * Builds a multipart form whose one part, named "file", carries the given file under its own name,
 * and sends it to the background-image endpoint. A RequestTask reports the outcome to the view
 * under the stored tag; it is created on the first upload and reused after that.
 */
package com.gallebex.xmamt.api;

import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.ui.base.RequestView;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Uploads a new background image (modifyBackground); the answer holds its URL.
 */
public class BackgroundUploadApi {
    RequestTask request;
    RequestView view;
    String tag;

    public BackgroundUploadApi(String tag, RequestView view) {
        this.tag = tag;
        this.view = view;
    }

    public void upload(boolean showDialog, File file) {
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/png"), file))
                .build();
        if (request == null) {
            request = new RequestTask<>(tag, view);
        }
        request.setShowDialog(showDialog);
        request.execute(ApiClient.getApiService().modifyBackground(body));
    }
}
