package com.elnora.ydh.agents.data.bean;

import com.elnora.ydh.agents.data.bean.base.MResponse;

/**
 * Reply whose data is not read.
 */
public class MsgResonse extends MResponse<Object> {

    public MsgResonse() {
    }
}
