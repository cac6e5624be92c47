/*
 * Builds a multipart form from image files and text fields and submits it through publishRelease,
 * with one RequestTask created on the first upload and reused for later uploads. Files become
 * parts first, text fields after. With no files and no fields, OkHttp's
 * MultipartBody.Builder.build() throws IllegalStateException because a multipart body needs at
 * least one part.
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

public class FormUploader {

    RequestTask request;
    RequestView view;
    String tag;

    public FormUploader(String tag, RequestView view) {
        this.tag = tag;
        this.view= view;
    }

    public void upload(Map<String, File> fileMap, Map<String, String> infoMap){
        //1创建multibody的builder
        MultipartBody.Builder builder = new MultipartBody.Builder();
        //2设置类型
        builder.setType(MultipartBody.FORM);
        //3拼接图片文件的参数
        if(fileMap!=null && fileMap.size()>0){
            // Every file is sent under its key with file name key plus ".png" and type image/png;
            // key "avatar" gives avatar.png. A null File throws at the log line, which reads its
            // name.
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
        //4拼接其他的参数
        if(infoMap!=null){
            Set<String> strings = infoMap.keySet();
            Iterator<String> iterator = strings.iterator();
            while(iterator.hasNext()){
                String key = iterator.next();
                String value = infoMap.get(key);
                // Each text field becomes a plain part, added in map order after all file parts.
                builder.addFormDataPart(key,value);
            }
        }
        //5创建multibody
        MultipartBody body = builder.build();

        if (request == null) {
            request = new RequestTask<>(tag, view);
        }
        request.execute(ApiClient.getApiService().publishRelease(body));

    }
}
