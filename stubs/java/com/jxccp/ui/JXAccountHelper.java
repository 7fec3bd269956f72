// Stand-in for the JiaXin customer-service chat SDK UI (com.jxccp, not served): account tasks.
package com.jxccp.ui;

import com.jxccp.im.chat.manager.JXImManager;

public class JXAccountHelper {
    private static final JXAccountHelper INSTANCE = new JXAccountHelper();

    public static JXAccountHelper getInstance() {
        return INSTANCE;
    }

    /** Drops a pending login so its callback no longer runs. */
    public void cancelTask() {
        JXImManager.Login.getInstance().cancel();
    }
}
