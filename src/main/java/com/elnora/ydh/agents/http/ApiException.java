package com.elnora.ydh.agents.http;

/**
 * A failure the server reported with its own codes.
 */
public class ApiException extends RuntimeException {
    public int apiCode;
    public int apiErrorCode;
    public String message;

    public ApiException(int apiCode, int apiErrorCode, String message) {
        super(message);
        this.apiCode = apiCode;
        this.apiErrorCode = apiErrorCode;
        this.message = message;
    }
}
