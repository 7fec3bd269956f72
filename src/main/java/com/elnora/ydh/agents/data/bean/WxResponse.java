/*
 * Immutable copy of a WeChat callback result: the request type, extra message, error code and
 * error string. They are set once in the constructor and only read afterwards. The no-argument
 * constructor leaves the numbers at 0 and the strings null.
 */
package com.elnora.ydh.agents.data.bean;

/**
 * Result of a WeChat request, as the WeChat callback reports it.
 */
public class WxResponse {
    private int type;
    private String extMsg;
    private int errCode;
    private String errStr;

    public WxResponse() {
    }

    public WxResponse(int type, String extMsg, int errCode, String errStr) {
        this.type = type;
        this.extMsg = extMsg;
        this.errCode = errCode;
        this.errStr = errStr;
    }

    public int getType() {
        return type;
    }

    public String getExtMsg() {
        return extMsg;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrStr() {
        return errStr;
    }
}
