/*
 * Bean for one user's gesture lock. The user name and creation time can only be written here,
 * while the lock password and the enabled flag can be both read and written.
 */
package com.elnora.ydh.agents.data.bean;

/**
 * Gesture password of one user, stored under the user name.
 */
public class UserGesturePasswordVo {
    private String userName;
    private String userLockPassword;
    /**
     * Defaults to false, so a new object has the lock off until setLockEnable(true) is called.
     */
    private boolean lockEnable;
    private long createTime;

    public UserGesturePasswordVo() {
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserLockPassword() {
        return userLockPassword;
    }

    public void setUserLockPassword(String userLockPassword) {
        this.userLockPassword = userLockPassword;
    }

    public boolean isLockEnable() {
        return lockEnable;
    }

    public void setLockEnable(boolean lockEnable) {
        this.lockEnable = lockEnable;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
