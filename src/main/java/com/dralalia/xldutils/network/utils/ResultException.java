package com.dralalia.xldutils.network.utils;

/**
 * A failed answer inside a request chain: its code and message reach the subscriber's
 * {@code onError(code, msg)}.
 */
public class ResultException extends RuntimeException {

    private final int code;

    public ResultException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
