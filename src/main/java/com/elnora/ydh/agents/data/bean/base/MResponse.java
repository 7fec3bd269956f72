package com.elnora.ydh.agents.data.bean.base;

/**
 * The server's reply envelope; subclasses fix the type of data for Gson.
 */
public class MResponse<T> {
    public int code;
    public String message;
    public T data;

    public MResponse() {
    }
}
