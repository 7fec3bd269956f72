// Stand-in for the JiaXin customer-service chat SDK (com.jxccp, not served): login callback.
package com.jxccp.im.callback;

public interface JXLoginCallback {
    void onSuccess();

    void onError(int code, String message);
}
