/*
 * Uploads image files as a multipart form through uploadImagePhoto, with no text fields. Each
 * upload builds a new RequestTask from the tag and view instead of reusing one.
 */
package com.gallebex.xmamt.api;

import android.util.Log;

import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.ui.base.RequestView;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ImageUploader {

    RequestTask request;
    RequestView view;
    String tag;

    public ImageUploader(String tag, RequestView view) {
        this.tag = tag;
        this.view= view;
    }

    public void upload(Map<String, File> fileMap){
        //1创建multibody的builder
        MultipartBody.Builder builder = new MultipartBody.Builder();
        //2设置类型
        builder.setType(MultipartBody.FORM);
        //3拼接图片文件的参数
        if(fileMap!=null && fileMap.size()>0){
            // Each file goes under its key as key plus ".png" with type image/png. A null or empty
            // map adds no part, and OkHttp's build() then throws IllegalStateException, since a
            // multipart body needs at least one part.
            Set<String> strings = fileMap.keySet();
            Iterator<String> iterator = strings.iterator();
            while(iterator.hasNext()){
                String key = iterator.next();
                File value = fileMap.get(key);
                Log.d("ccc4",key+":::"+value.getName()+":::"+value);
                builder.addFormDataPart(key,key+".png",
                        RequestBody.create(MediaType.parse("image/png"),value));
            }
        }
        //5创建multibody
        MultipartBody body = builder.build();
        // Overwritten on every call, so the field holds only the task of the most recent upload.
        request = new RequestTask<>(tag, view);
        request.execute(ApiClient.getApiService().uploadImagePhoto(body));
    }
}
