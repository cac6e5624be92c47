/*
 * Carries one server envelope: a status code and message as strings plus a payload of type T,
 * which Jackson fills while skipping keys the class does not declare.
 */
package com.gallebex.xmamt.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The server envelope: {"code":"1","message":…,"data":…}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HttpResponse<T> {

    /**
     * A String, so callers must compare it with equals against values such as "1", not with ==.
     */
    private String code;
    private String message;
    private T data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
