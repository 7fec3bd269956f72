package com.elnora.ydh.agents.data.bean;

/**
 * The JiaXin customer-service account of the user.
 */
public class JiaXingUser {
    public String jiaXinUserName;
    public String userName;
    public String token;
    public String sign;
    public long dbid;
    public long userType;

    public JiaXingUser() {
    }
}
