package com.elnora.ydh.agents.data.bean;

import com.elnora.ydh.agents.data.bean.base.MResponse;

/**
 * Reply of the JiaXin user query.
 */
public class JiaXingUserSo extends MResponse<JiaXingUser> {

    public JiaXingUserSo() {
    }
}
