// Stand-in for the JiaXin customer-service chat SDK (com.jxccp, not served): its checked exception.
package com.jxccp.im.exception;

public class JXException extends Exception {
    public JXException(String message) {
        super(message);
    }
}
