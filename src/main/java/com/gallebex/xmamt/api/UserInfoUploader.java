/*
 * Builds a multipart form from two maps and sends it with modifyData through a RequestTask made on
 * the first call and reused; success or failure reaches the view under the uploader's tag.
 */
package com.gallebex.xmamt.api;

import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.ui.base.RequestView;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Saves the profile (modifyData): the files of fileMap as image parts, the entries of infoMap as
 * text fields.
 */
public class UserInfoUploader {
    RequestTask request;
    RequestView view;
    String tag;

    public UserInfoUploader(String tag, RequestView view) {
        this.tag = tag;
        this.view = view;
    }

    public void upload(Map<String, Object> fileMap, Map<String, Object> infoMap) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // fileMap must not be null and each value must be a File, or the cast throws; the part's
        // file name is the key plus .png, e.g. avatar becomes avatar.png.
        for (Map.Entry<String, Object> entry : fileMap.entrySet()) {
            builder.addFormDataPart(entry.getKey(), entry.getKey() + ".png",
                    RequestBody.create(MediaType.parse("image/png"), (File) entry.getValue()));
        }
        for (Map.Entry<String, Object> entry : infoMap.entrySet()) {
            // String.valueOf turns each value into text, e.g. 5 becomes "5".
            builder.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
        }
        if (request == null) {
            request = new RequestTask<>(tag, view);
        }
        request.execute(ApiClient.getApiService().modifyData(builder.build()));
    }
}
