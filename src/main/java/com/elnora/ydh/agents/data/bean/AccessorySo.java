package com.elnora.ydh.agents.data.bean;

import com.elnora.ydh.agents.data.bean.base.MResponse;

/**
 * Reply whose data is any JSON value.
 */
public class AccessorySo extends MResponse<Object> {

    public AccessorySo() {
    }
}
