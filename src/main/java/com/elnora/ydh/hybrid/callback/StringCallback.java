/*
 * Receives a single string result through onResult.
 */
package com.elnora.ydh.hybrid.callback;

public interface StringCallback {
    void onResult(String string);
}
