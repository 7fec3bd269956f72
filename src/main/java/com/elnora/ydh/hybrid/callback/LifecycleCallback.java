/*
 * Declares two lifecycle hooks, refresh and reset, taking no arguments.
 */
package com.elnora.ydh.hybrid.callback;

public interface LifecycleCallback {

    void refresh();

    void reset();

}
