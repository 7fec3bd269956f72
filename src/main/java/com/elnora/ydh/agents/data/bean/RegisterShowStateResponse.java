package com.elnora.ydh.agents.data.bean;

import com.elnora.ydh.agents.data.bean.base.MResponse;

/**
 * Reply of the login page setting query.
 */
public class RegisterShowStateResponse extends MResponse<RegisterShowStateResult> {

    public RegisterShowStateResponse() {
    }
}
