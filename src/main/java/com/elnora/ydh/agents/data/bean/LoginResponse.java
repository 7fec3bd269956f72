package com.elnora.ydh.agents.data.bean;

import com.elnora.ydh.agents.data.bean.base.MResponse;

/**
 * Reply of the app login.
 */
public class LoginResponse extends MResponse<LoginResult> {

    public LoginResponse() {
    }
}
