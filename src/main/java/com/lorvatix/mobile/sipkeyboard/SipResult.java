/*
 * A plain holder for two strings, the encrypted data and the client data, filled through setters;
 * both stay null until set.
 */
package com.lorvatix.mobile.sipkeyboard;

/**
 * 加密结果：密文与客户端数据，由宿主发送给服务端
 */
public class SipResult {
    private String encryptedData;
    private String clientData;

    public String getEncryptedData() {
        return encryptedData;
    }

    public void setEncryptedData(String encryptedData) {
        this.encryptedData = encryptedData;
    }

    public String getClientData() {
        return clientData;
    }

    public void setClientData(String clientData) {
        this.clientData = clientData;
    }
}
