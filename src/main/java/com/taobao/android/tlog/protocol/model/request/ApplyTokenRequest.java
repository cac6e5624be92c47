/*
 * Builds the message that asks for upload tokens. It makes fresh request and session ids and has
 * RequestBuilder turn them into headers. It fills a data object with only the non-null fields and
 * passes both to RequestBuilder.buildEnvelope, which encodes them with the upload id.
 */
package com.taobao.android.tlog.protocol.model.request;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.tlog.protocol.util.IdGenerator;
import com.taobao.android.tlog.protocol.model.ProtocolMessage;
import com.taobao.android.tlog.protocol.model.request.base.CommonRequest;
import com.taobao.android.tlog.protocol.model.request.base.FileInfo;

public class ApplyTokenRequest extends CommonRequest {
    public String uploadId;
    public FileInfo[] fileInfos;
    private String protocolName = "TLOG.Protocol.ApplyTokenRequestInfo";
    private String requestType = "REQUEST";

    public ProtocolMessage buildMessage() throws Exception {
        // The same two ids go to buildHeaders and buildEnvelope, so the ids inside the encoded
        // headers match those on the returned message.
        String requestId = IdGenerator.generateId();
        String sessionId = IdGenerator.generateId();
        JSONObject headers = RequestBuilder.buildHeaders(this, requestId, sessionId);
        JSONObject data = new JSONObject();
        if (uploadId != null) {
            data.put("uploadId", uploadId);
        }
        if (tokenType != null) {
            data.put("tokenType", tokenType);
        }
        if (tokenInfo != null) {
            data.put("tokenInfo", tokenInfo);
        }
        if (fileInfos != null) {
            data.put("fileInfos", RequestBuilder.toJsonArray(fileInfos));
        }
        return RequestBuilder.buildEnvelope(data, headers, requestType, requestId, sessionId, uploadId);
    }
}
