package com.elnora.ydh.agents.data.bean.push;

import java.io.Serializable;

/**
 * The pushed item the main page opens: its id and message type.
 */
public class CordovaPushVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String jid;
    private Integer jtype;

    public CordovaPushVo() {
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public Integer getJtype() {
        return jtype;
    }

    public void setJtype(Integer jtype) {
        this.jtype = jtype;
    }
}
