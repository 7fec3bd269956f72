/*
 * Read-only pair of groupType and subDbid strings. The no-argument constructor leaves both null.
 */
package com.elnora.ydh.agents.data.bean;

public class StoreInfoVo {
    private String groupType;
    private String subDbid;

    public StoreInfoVo() {
    }

    public StoreInfoVo(String groupType, String subDbid) {
        this.groupType = groupType;
        this.subDbid = subDbid;
    }

    public String getGroupType() {
        return groupType;
    }

    public String getSubDbid() {
        return subDbid;
    }
}
