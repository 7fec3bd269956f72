/*
 * Read-only flag telling whether registration should be shown.
 */
package com.elnora.ydh.agents.data.bean;

public class RegisterShowStateResult {
    private boolean showReg;

    public RegisterShowStateResult() {
    }

    public boolean isShowReg() {
        return showReg;
    }
}
