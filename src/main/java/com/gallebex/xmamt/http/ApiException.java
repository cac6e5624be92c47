package com.gallebex.xmamt.http;

/**
 * A server answer whose code is not "1", or an empty answer ("-100").
 */
public class ApiException extends RuntimeException {

    private final String code;

    public ApiException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
