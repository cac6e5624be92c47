/*
 * Implements a message sending and pulling interface by building a URL on the host taken from each
 * request and posting a form string through PlainHttpClient. The two post methods differ only in
 * path, /post/startup and /post. The pull method instead sends an encoded deviceId and the appKey.
 * The scheme is http when c_2.a().i is true and https otherwise. Each result wraps the raw
 * response text in a b together with fixed placeholder strings and the request's i field.
 */
package com.taobao.android.tlog.message;

import android.util.Log;

import com.alibaba.motu.tbrest.c_2;
import com.taobao.tao.log.b.a_2;
import com.taobao.tao.log.b.b;
import com.taobao.tao.log.b.e;
import com.taobao.tao.log.c.c;
import com.taobao.tao.log.f;

import java.net.URLEncoder;

public class RpcMessageSender implements com.taobao.tao.log.b.c {

    private static final String TAG = "tlogMessage";

    @Override
    public b b(com.taobao.tao.log.b.a_2 data) {
        String host = data.h;

        // A null host is logged and ends the call with null, without any request.
        if (host == null) {
            f.a().i().b(c.f, "HOST NULL",
                "host name is null");
            return null;
        } else {

            String sourceUrl;
            if (c_2.a().i.booleanValue()) {
                sourceUrl = "http://" + host + "/rest/remote/packet/post/startup";
            } else {
                sourceUrl = "https://" + host + "/rest/remote/packet/post/startup";
            }
            return this.sendRpcRequest(data, sourceUrl);
        }

    }

    @Override
    public b c(com.taobao.tao.log.b.a_2 data) {
        String host = data.h;

        if (host == null) {
            f.a().i().b(c.f, "HOST NULL","host name is null");
            return null;
        } else {

            String sourceUrl;
            if (c_2.a().i.booleanValue()) {
                sourceUrl = "http://" + host + "/rest/remote/packet/post";
            } else {
                sourceUrl = "https://" + host + "/rest/remote/packet/post";
            }
            return this.sendRpcRequest(data, sourceUrl);
        }
    }

    public b sendRpcRequest(com.taobao.tao.log.b.a_2 data, String serverUrl) {

        String publicKeyDigest = data.f_3;

        String content = data.c;

        b response = null;

        String data1 = "";

        String url = serverUrl;
        try {
            // Values are concatenated as they are, with no URL encoding, so a null field appears
            // as the text "null".
            data1 = "publicKeyDigest=" + publicKeyDigest + "&content=" + content;

            // post to rpc
            String response0 = PlainHttpClient.postData(url, data1);

            // postData catches its own network errors, so a response is still built after a failed
            // post, with a holding empty or partial text.
            response = new b();
            response.c = "dataId";
            response.b = data.i;
            response.d = "userId";
            response.a = response0;

        } catch (Exception e) {

            f.a().i().a(c.f, "RPC SEND ERROR", e);
            Log.e("tlogMessage", "send RPC message failure : ", e);
            response = null;
        }

        return response;
    }

    @Override
    public b d(a_2 wrapper) {
        String serverUrl = wrapper.h;
        // Here h is used as a host name, as in the post methods; a null host returns null without
        // logging.
        if (serverUrl == null) {
            return null;
        }

        String sourceUrl;

        if (c_2.a().i.booleanValue()) {
            sourceUrl = "http://" + serverUrl + "/rest/remote/packet/pull";
        } else {
            sourceUrl = "https://" + serverUrl + "/rest/remote/packet/pull";
        }

        String deviceId = wrapper.g;
        String appKey = wrapper.d;

        b response = null;

        String data1 = "";
        try {
            // post
            data1 = "deviceId=" + urlEncode(deviceId) + "&appKey="
                + appKey;
            String response0 = PlainHttpClient.postData(sourceUrl, data1);

            response = new b();
            response.c = "dataId";
            response.b = wrapper.i;
            response.d = "userId";
            response.a = response0;

        } catch (Exception e) {

            f.a().i().a(c.f, "RPC PULL ERROR", e);
            Log.e("tlogMessage", "send RPC message failure : ", e);
            response = null;
        }

        return response;
    }

    public String urlEncode(String s) {
        // Null or empty input returns an empty string without encoding.
        if (s != null && !s.equals("")) {
            try {
                return URLEncoder.encode(new String(s.getBytes(), "UTF-8"), "UTF-8");
            } catch (Exception e) {
                f.a().i().b(c.f, "RPC ERROR", "url encode error");
                Log.e(TAG, "toURLEncoded error:" + s, e);

                // An encoding failure is logged and also yields an empty string, so the pull
                // request still goes out with an empty deviceId.
                return "";
            }
        } else {
            return "";
        }
    }

    @Override
    public e a() {
        // The returned e carries only its a field, set to "rpc".
        e info = new e();
        info.a = "rpc";
        return info;
    }

    @Override
    public void a(a_2 request) {

    }

}
