// Stand-in for the JiaXin customer-service chat SDK UI (com.jxccp, not served): UI state.
package com.jxccp.ui;

public class JXUiHelper {
    private static final JXUiHelper INSTANCE = new JXUiHelper();
    private volatile String suborgId;
    private volatile int messageBoxUnreadCount;

    public static JXUiHelper getInstance() {
        return INSTANCE;
    }

    public void setSuborgId(String suborgId) {
        this.suborgId = suborgId;
    }

    public String getSuborgId() {
        return suborgId;
    }

    public int getMessageBoxUnreadCount() {
        return messageBoxUnreadCount;
    }

    public void setMessageBoxUnreadCount(int count) {
        this.messageBoxUnreadCount = count;
    }
}
