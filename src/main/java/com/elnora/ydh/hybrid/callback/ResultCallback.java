/*
 * Declares one method that registers a TextCallback as the response listener.
 */
package com.elnora.ydh.hybrid.callback;

/**
 * 结果回调
 */

public interface ResultCallback {
    void setCmbResponseListener(TextCallback callback);
}
