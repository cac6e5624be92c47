/*
 * RxJava observer that turns a request's outcome into a fixed sequence of callbacks: onLoading on
 * subscribe, then onSuccess or onFailure, then onFinish. Errors are mapped to a code and a
 * user-facing message from string resources. Errors other than ApiException are reported through
 * CrashHandler, and code "-2" also clears the stored login flag and posts event 5 on RxBus. The
 * Observer methods are final, so subclasses act only through the hooks, and autoDispose decides
 * whether the subscription is dropped after the first result.
 */
package com.gallebex.xmamt.http;

import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.databind.JsonMappingException;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.crash.CrashHandler;
import com.gallebex.xmamt.util.SpUtils;
import com.gallebex.xmamt.rxbus.RxBus;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;

public abstract class ResultSubscriber<T> implements Observer<T> {

    /**
     * When true, the first onNext or onError disposes the subscription, so a stream that emits
     * several items delivers only the first.
     */
    private boolean autoDispose = true;
    private String tag;

    public ResultSubscriber(String tag) {
        this.tag = tag;
    }

    public void setAutoDispose(boolean autoDispose) {
        this.autoDispose = autoDispose;
    }

    /**
     * Kept from onSubscribe so that cancel and dispose can cut off the upstream; it is nulled once
     * disposed.
     */
    private Disposable disposable;

    @Override
    public final void onSubscribe(Disposable d) {
        this.disposable = d;
        onLoading(tag);
    }

    @Override
    public final void onNext(T t) {
        // Logged at the error level through Log.e, even though this is the success path.
        Log.e("HttpLog", tag + "解析数据" + t);
            onSuccess(tag, t);
            onFinish(tag);
            if (autoDispose) {
                dispose();
            }
        }


    @Override
    public final void onError(Throwable e) {
        // Defaults used when no branch below matches: code "-100" and the generic load-failure
        // text.
        String code = "-100";
        String msg = AMTApplication.getInstance().getString(R.string.getdata_failed);
        // Order matters: ApiException is unchecked, so testing it before RuntimeException keeps
        // its server code and message. A JsonMappingException is mapped to code "1" with the
        // parse-failure text.
        if (e instanceof JsonMappingException) {
            code = "1";
            msg = AMTApplication.getInstance().getString(R.string.json_failed);
        } else if (e instanceof ApiException) {
            code = ((ApiException) e).getCode();
            msg = e.getMessage();
        } else if (e instanceof HttpException) {
            msg = e.getMessage();
        } else if (e instanceof SocketTimeoutException) {
            msg = AMTApplication.getInstance().getString(R.string.sockettimeoutexception);
        } else if (e instanceof ConnectException) {
            msg = AMTApplication.getInstance().getString(R.string.connectexception);
        } else if (e instanceof RuntimeException) {
            msg = AMTApplication.getInstance().getString(R.string.runtimeexception);
        } else if (e instanceof UnknownHostException) {
            msg = AMTApplication.getInstance().getString(R.string.unknownhostexception);
        } else if (e instanceof UnknownServiceException) {
            msg = AMTApplication.getInstance().getString(R.string.unknownserviceexception);
        }
        // Server-declared errors are not reported; e.g. a SocketTimeoutException becomes code
        // "-100" with the timeout text and is reported as that text and the original message
        // joined by ":::".
        if (!(e instanceof ApiException)) {
            Throwable throwable = new Throwable(msg + ":::" + e.getMessage());
            CrashHandler.getInstance().report(throwable, tag, false);
        }
        // Runs before onFailure, so by the time the subscriber's own handler sees code "-2" the
        // login flag is already stored false and event 5 has been posted.
        if (TextUtils.equals("-2", code)){
            SpUtils.put("KEY_IS_LOGIN",false);
            RxBus.getDefault().post(5,msg);
        }
        onFailure(tag, code, msg);
        onFinish(tag);
        if (autoDispose) {
            dispose();
        }
    }

    /**
     * Disposes regardless of autoDispose, since no further events can follow completion.
     */
    @Override
    public final void onComplete() {
        dispose();
    }

    /**
     * 开始请求
     *
     * @param tag 标签
     */
    public void onLoading(String tag) {
    }

    /**
     * Called after onSuccess or onFailure.
     */
    public void onFinish(String tag) {
    }

    /**
     * 成功返回结果
     *
     * @param tag   标签
     * @param model 数据
     */
    public abstract void onSuccess(String tag, T model);

    /**
     * 请求失败
     */
    public abstract void onFailure(String tag, String code, String error);

    public void cancel() {
        dispose();
    }

    /**
     * 取消绑定的生命周期
     */
    public void dispose() {
        // The check makes repeated calls harmless, and nulling the field lets any later call
        // return at once.
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }
}
