/*
 * Static helpers that turn a request into a ProtocolMessage. buildHeaders and toJsonArray produce
 * JSON pieces. buildEnvelope wraps the data and headers with the type and protocol version,
 * encodes the whole envelope into one payload string and records the ids beside it. The request
 * and session ids thus appear both inside the encoded headers and as plain fields on the message.
 */
package com.taobao.android.tlog.protocol.model.request;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.tlog.protocol.ProtocolConstants;
import com.taobao.android.tlog.protocol.codec.PayloadEncoder;
import com.taobao.android.tlog.protocol.model.ProtocolMessage;
import com.taobao.android.tlog.protocol.model.request.base.CommonRequest;
import com.taobao.android.tlog.protocol.model.request.base.FileInfo;

public class RequestBuilder {

    public static ProtocolMessage buildEnvelope(JSONObject data, JSONObject headers, String type, String requestId,
                                                String sessionId, String uploadId) throws Exception {
        JSONObject envelope = new JSONObject();
        envelope.put("type", type);
        envelope.put("version", ProtocolConstants.VERSION);
        envelope.put("headers", headers);
        envelope.put("data", data);
        // The envelope is serialized to JSON text before encoding, so a key added to envelope
        // after this line would not reach the payload.
        String payload = PayloadEncoder.encode(envelope.toString());
        ProtocolMessage protocolMessage = new ProtocolMessage();
        protocolMessage.payload = payload;
        protocolMessage.requestId = requestId;
        protocolMessage.sessionId = sessionId;
        protocolMessage.uploadId = uploadId;
        return protocolMessage;
    }


    /**
     * Keeps the array's order. Each FileInfo becomes one object that holds only its non-null
     * fields, so an entry whose fields are all null becomes an empty object. A null element in the
     * array throws NullPointerException on the first field access.
     */
    public static JSONArray toJsonArray(FileInfo[] fileInfos) {
        JSONArray jsonArray = new JSONArray();
        for (FileInfo fileInfo : fileInfos) {
            JSONObject jsonObject = new JSONObject();
            if (fileInfo.fileName != null) {
                jsonObject.put("fileName", fileInfo.fileName);
            }
            if (fileInfo.absolutePath != null) {
                jsonObject.put("absolutePath", fileInfo.absolutePath);
            }
            if (fileInfo.lastModified != null) {
                jsonObject.put("lastModified", fileInfo.lastModified);
            }
            if (fileInfo.contentLength != null) {
                jsonObject.put("contentLength", fileInfo.contentLength);
            }
            if (fileInfo.contentType != null) {
                jsonObject.put("contentType", fileInfo.contentType);
            }
            if (fileInfo.contentMD5 != null) {
                jsonObject.put("contentMD5", fileInfo.contentMD5);
            }
            if (fileInfo.contentEncoding != null) {
                jsonObject.put("contentEncoding", fileInfo.contentEncoding);
            }
            jsonArray.add(jsonObject);
        }
        return jsonArray;
    }

    /**
     * Unlike the data builders, this puts each value with no null check, so a null appKey, appId,
     * deviceId or opCode is still stored under its key.
     */
    public static JSONObject buildHeaders(CommonRequest commonRequest, String requestId, String sessionId) {
        JSONObject headers = new JSONObject();
        headers.put("X-Rdwp-App-Key", commonRequest.appKey);
        headers.put("X-Rdwp-App-Id", commonRequest.appId);
        headers.put("X-Rdwp-Device-Id", commonRequest.deviceId);
        headers.put("X-Rdwp-Session-Id", sessionId);
        headers.put("X-Rdwp-Request-Id", requestId);
        headers.put("X-Rdwp-Op-Code", commonRequest.opCode);
        return headers;
    }

}
