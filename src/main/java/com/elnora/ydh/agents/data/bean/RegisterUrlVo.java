/*
 * Read-only pair of a channel id and a channel name. The no-argument constructor leaves both null,
 * and the other constructor sets both.
 */
package com.elnora.ydh.agents.data.bean;

public class RegisterUrlVo {
    private String channelID;
    private String channelName;

    public RegisterUrlVo() {
    }

    public RegisterUrlVo(String channelID, String channelName) {
        this.channelID = channelID;
        this.channelName = channelName;
    }

    public String getChannelID() {
        return channelID;
    }

    public String getChannelName() {
        return channelName;
    }
}
