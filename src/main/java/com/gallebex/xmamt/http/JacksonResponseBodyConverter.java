/*
 * Converts a raw response body into an HttpResponse subtype after checking its status. parseBody
 * reads the whole body as text and inspects the tree for "code", "message", "count" and "ico_url".
 * It saves the last two through SpUtils, then either throws ApiException for a code other than "1"
 * or binds the text with the reader.
 */
package com.gallebex.xmamt.http;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectReader;
import com.gallebex.xmamt.bean.HttpResponse;
import com.gallebex.xmamt.util.LogUtil;
import com.gallebex.xmamt.util.SpUtils;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class JacksonResponseBodyConverter<T extends HttpResponse>
        implements Converter {

    private final Type type;
    ObjectReader reader;

    @Override
    public Object convert(Object value) throws IOException {
        ResponseBody responseBody = (ResponseBody) value;
        return parseBody(responseBody);
    }

    public JacksonResponseBodyConverter(ObjectReader reader, Type type) {
        this.type = type;
        this.reader = reader;
    }

    public T parseBody(ResponseBody value) throws IOException {
        // string() consumes the body, so the tree and the bound value below are both parsed from
        // this string rather than from the stream.
        String json = value.string();
        LogUtil.log("json==============" + json);
        // An empty body becomes error code "-100" with an empty message, the same code
        // ResultSubscriber uses for generic failures.
        if (TextUtils.isEmpty(json)) {
            value.close();
            throw new ApiException("-100", "");
        }
        T t;
        String code;
        String message = "";
        JsonNode node = reader.readTree(json);
        // findValue searches the whole tree, so the first "code" field found at any depth is used;
        // the body must contain one, or asText is called on null.
        code = node.findValue("code").asText();
        // For code "-2" the message stays empty and "message" is never read.
        if (!TextUtils.equals("-2", code)){
            message = node.findValue("message").asText();
        }
        // These saves happen before the code check, so an error response still updates the stored
        // count and icon URL.
        JsonNode count = node.findValue("count");
        if (count != null) {
            SpUtils.put("KEY_COMMENT_NUM",count.asInt());
        }
        JsonNode ico_url = node.findValue("ico_url");
        if (ico_url != null){
            SpUtils.put("KEY_ICON_URL",ico_url.asText());
        }
        // The body is closed on both branches, and binding happens only for code "1".
        if (!"1".equals(code)) {
            value.close();
            throw new ApiException(code, message);
        } else {
            try {
                t = reader.readValue(json);
                return t;
            } finally {
                value.close();
            }
        }

    }
}
