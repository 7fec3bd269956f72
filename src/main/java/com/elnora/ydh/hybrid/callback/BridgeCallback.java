/*
 * Adds setting a title and registering a string result listener to the action bar operations.
 */
package com.elnora.ydh.hybrid.callback;

/**
 * JS Bridge回调接口
 */

public interface BridgeCallback extends ActionBarCallback{

    void setTitle(String title);

    void setResultListener(StringCallback callback);

}
