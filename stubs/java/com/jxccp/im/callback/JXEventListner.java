// Stand-in for the JiaXin customer-service chat SDK (com.jxccp, not served): event listener.
package com.jxccp.im.callback;

import com.jxccp.im.chat.manager.JXEventNotifier;

public interface JXEventListner {
    void onEvent(JXEventNotifier notifier);
}
