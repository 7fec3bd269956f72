/*
 * Holds the logged-in account's names, token, expiry, account type, dbid and flags. The
 * seven-argument constructor sets the login fields, and the eight-argument one delegates to it and
 * then adds loginName. inMain, pushClientId and groupAccount are set only through setters after
 * construction. The token, start time and expiry can also be replaced, while the user name,
 * account type, dbid and experience flag stay fixed once created.
 */
package com.elnora.ydh.agents.data.bean;

/**
 * The logged-in account, stored as JSON under "userAccountInfo".
 */
public class UserAccountVo {
    /** Name the user logged in with, when the account in use is an experience account. */
    private String loginName;
    private String userName;
    /**
     * expiresIn, startTime and accessToken each have a setter, so the token and its timing can be
     * replaced without creating a new account object.
     */
    private long expiresIn;
    private String accessToken;
    /** "corp" or "agent" */
    private String accountType;
    private long startTime;
    private String dbid;
    private boolean experience;
    /**
     * Starts false, including after either constructor, and changes only through setInMain.
     */
    private boolean inMain;
    private String pushClientId;
    private String groupAccount;

    public UserAccountVo() {
    }

    public UserAccountVo(String userName, long expiresIn, String accessToken, String accountType, long startTime,
                         String dbid, boolean isExperience) {
        this.userName = userName;
        this.expiresIn = expiresIn;
        this.accessToken = accessToken;
        this.accountType = accountType;
        this.startTime = startTime;
        this.dbid = dbid;
        this.experience = isExperience;
    }

    /**
     * Delegates first so the shared fields are set in one place, then adds the login name. The
     * seven-argument constructor leaves loginName null.
     */
    public UserAccountVo(String loginName, String userName, long expiresIn, String accessToken, String accountType,
                         long startTime, String dbid, boolean isExperience) {
        this(userName, expiresIn, accessToken, accountType, startTime, dbid, isExperience);
        this.loginName = loginName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public boolean isInMain() {
        return inMain;
    }

    public void setInMain(boolean inMain) {
        this.inMain = inMain;
    }

    public String getUserName() {
        return userName;
    }

    public String getPushClientId() {
        return pushClientId;
    }

    public void setPushClientId(String pushClientId) {
        this.pushClientId = pushClientId;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getDbid() {
        return dbid;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public boolean isExperience() {
        return experience;
    }

    public String getGroupAccount() {
        return groupAccount;
    }

    public void setGroupAccount(String groupAccount) {
        this.groupAccount = groupAccount;
    }
}
