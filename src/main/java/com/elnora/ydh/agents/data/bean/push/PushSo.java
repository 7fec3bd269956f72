package com.elnora.ydh.agents.data.bean.push;

import java.io.Serializable;

/**
 * A push message: its text and the routing data as a JSON string.
 */
public class PushSo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String description;
    private String custom_content;

    public String getDescription() {
        return description;
    }

    public String getCustom_content() {
        return custom_content;
    }
}
