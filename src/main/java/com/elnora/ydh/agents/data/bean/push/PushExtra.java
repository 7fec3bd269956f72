package com.elnora.ydh.agents.data.bean.push;

import java.io.Serializable;

public class PushExtra implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long parentId;

    public Long getParentId() {
        return parentId;
    }
}
