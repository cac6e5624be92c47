/*
 * Registers a user with a multipart form while also fetching goods classes. The form is built from
 * files and text fields, then register and getGoodsClass are merged, mapped and transformed into
 * one stream for a subscriber made per upload. A UserInfo result stores the token and notifies the
 * view; a List result replaces the stored goods.
 */
package com.gallebex.xmamt.api;

import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.data.dao.GoodsDao;
import com.gallebex.xmamt.http.ResponseMapper;
import com.gallebex.xmamt.http.ResultSubscriber;
import com.gallebex.xmamt.http.ResultTransformer;
import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.ui.base.RequestView;
import com.gallebex.xmamt.util.LogUtil;
import com.gallebex.xmamt.util.SpUtils;

import io.reactivex.Observable;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RegisterUploader {

    RequestTask request;
    ResultSubscriber subscriber;
    RequestView view;
    String tag;

    public RegisterUploader(String tag, RequestView view) {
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
            // Files go under their keys as key plus ".png" with type image/png; a null File throws
            // when its name is logged.
            Set<String> strings = fileMap.keySet();
            Iterator<String> iterator = strings.iterator();
            while(iterator.hasNext()){
                String key = iterator.next();
                File value = fileMap.get(key);
                LogUtil.log("File==============="+key+":::"+value.getName()+":::"+value);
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
                builder.addFormDataPart(key,value);
            }
        }
        //5创建multibody
        MultipartBody body = builder.build();

        // Each call puts a new subscriber in the field. The callbacks cancel whatever the field
        // holds once they no longer need the merged stream.
        subscriber = new ResultSubscriber<Object>(tag) {
            // Set once the goods list is saved; the user-info branch cancels only when this is
            // already true, so cancelling there happens only if the goods list arrived first.
            boolean goodsSaved;
            @Override
            public void onSuccess(String tag, Object result) {
                if(result instanceof UserInfo){
                    view.hideLoading(tag);
                    // The token is stored under KEY_TOKEN before the view is told of success.
                    SpUtils.putString("KEY_TOKEN",((UserInfo)result).getToken());
                    view.onSuccess(tag, result);
                    if(goodsSaved && subscriber != null) subscriber.cancel();
                }else if(result instanceof List){
                    List goodsList = (List)result;
                    // The whole stored goods list is replaced with this result.
                    GoodsDao.getInstance().replaceAll(goodsList);
                    goodsSaved = true;
                }
            }
            @Override
            public void onFailure(String tag, String errcode, String message) {
                view.hideLoading(tag);
                view.onFailure(tag, errcode, message);
                // Cancelling the merged stream also stops whichever of the two requests is still
                // pending.
                if(subscriber != null) subscriber.cancel();
            }
            @Override
            public void onLoading(String tag) {
                view.showLoading(tag);
            }
        };
        // With auto-dispose switched off, the cancel calls in the callbacks are the only places in
        // this class that end the subscription.
        subscriber.setAutoDispose(false);
        // merge emits both responses in whatever order they arrive, so onSuccess accepts the
        // UserInfo and the List in either order; results of other types are ignored.
        Observable.merge(ApiClient.getApiService().getGoodsClass()
                ,ApiClient.getApiService().register(body)).map(new ResponseMapper())
                .compose(new ResultTransformer<>())
                .subscribe(subscriber);
    }
}
