package com.elnora.ydh.hybrid.action;

import org.apache.cordova.CallbackContext;

/** A host that keeps a plugin's callback to answer it with a later result. */
public interface ResultAction {

    void handleResult(CallbackContext context);
}
