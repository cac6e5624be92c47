/*
 * Typed twin of DataFunction: it unwraps HttpResponse<T> into its data when the code is "1" and
 * otherwise throws an ApiException with the server code and message.
 */
package com.gallebex.xmamt.http;

import android.text.TextUtils;

import com.gallebex.xmamt.bean.HttpResponse;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

public class ResponseMapper<T> implements Function {

    @Override
    public Object apply(@NonNull Object o) throws Exception {
        HttpResponse body = (HttpResponse) o;
        return extractData(body);
    }

    /**
     * 提取出真正的数据 servicemodel，这里应该识别code值，根据code值来处理对应的数据
     *
     * @param body 基类 httpresponse,加了一下泛型
     * @return
     */
    public T extractData(@NonNull HttpResponse<T> body) {
        String code = body.getCode();
        if (!TextUtils.equals(code, "1")) {
            // TextUtils.equals treats a null code as unequal to "1", so a response without a code
            // also fails here.
            throw new ApiException(code, body.getMessage());
        }
        return body.getData();
    }
}
