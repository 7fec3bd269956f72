/*
 * Checked exception carrying a download failure message for the user.
 */
package com.elnora.update;

/**
 * 下载失败的原因，消息会提示给用户
 */
public class UpdateError extends Exception {

    public UpdateError(String message) {
        super(message);
    }
}
