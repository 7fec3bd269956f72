package com.elnora.ydh.hybrid.action;

import org.apache.cordova.CallbackContext;

/** A host action a plugin runs, answering through the plugin's callback. */
public interface ExecutableAction {

    void execute(CallbackContext callbackContext);
}
