/*
 * Receives a single text result through onText.
 */
package com.elnora.ydh.hybrid.callback;

public interface TextCallback {

    void onText(String result);
}
