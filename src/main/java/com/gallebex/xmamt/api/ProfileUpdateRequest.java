/*
 * Builds a multipart form for modifyInfoOne whose fields depend on type. Type 1 sends nickname and
 * sex. Any other type sends name, an optional wx and qq, and goods_class_id. A non-empty userType
 * is added as type in either case.
 */
package com.gallebex.xmamt.api;

import android.text.TextUtils;

import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.ui.base.RequestView;

import okhttp3.MultipartBody;

public class ProfileUpdateRequest {
    String tag;
    RequestView listener;

    RequestTask task;

    public ProfileUpdateRequest(String tag, RequestView listener) {
        this.tag = tag;
        this.listener = listener;
    }

    public void updateProfile(int type, String name, String sex, String mobileName, String wx, String qq, String busId, String userType) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        // For type 2 with wx empty and qq "123", the parts are name, qq and goods_class_id, plus
        // type when userType is set.
        if (type == 1) {
            builder.addFormDataPart("nickname", name);
            builder.addFormDataPart("sex", sex);
        } else {
            builder.addFormDataPart("name", mobileName);
            if (!TextUtils.isEmpty(wx)) {
                builder.addFormDataPart("wx", wx);
            }
            if (!TextUtils.isEmpty(qq)) {
                builder.addFormDataPart("qq", qq);
            }
            builder.addFormDataPart("goods_class_id", busId);
        }
        if (!TextUtils.isEmpty(userType)) {
            builder.addFormDataPart("type", userType);
        }


        MultipartBody body = builder.build();
        // Unlike most requests here, a fresh RequestTask is made on every call.
        task = new RequestTask(tag, listener);
        task.execute(ApiClient.getApiService().modifyInfoOne(body));
    }
}
