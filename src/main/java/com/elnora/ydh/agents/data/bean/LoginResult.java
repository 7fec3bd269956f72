/*
 * Login data with a no-argument constructor and getters only: the passport flag, JWT token, user
 * type, user name, expiry and dbid.
 */
package com.elnora.ydh.agents.data.bean;

public class LoginResult {
    private boolean passPortAccount;
    private String jwtToken;
    /** 1 = corp, else agent */
    private int userType;
    private String userName;
    /**
     * Boxed Long, so it stays null when the reply leaves out the expiry, while userType falls back
     * to 0.
     */
    private Long expiresIn;
    private String dbid;

    public LoginResult() {
    }

    public boolean isPassPortAccount() {
        return passPortAccount;
    }

    public String getJwtToken() {
        return jwtToken;
    }

    public int getUserType() {
        return userType;
    }

    public String getUserName() {
        return userName;
    }

    public Long getExpiresIn() {
        return expiresIn;
    }

    public String getDbid() {
        return dbid;
    }
}
