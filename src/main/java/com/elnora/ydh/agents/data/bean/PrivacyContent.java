package com.elnora.ydh.agents.data.bean;

/**
 * Privacy text of the agreement dialog.
 */
public class PrivacyContent {
    public PrivacyContent() {
    }
}
