package com.elnora.ydh.agents.data.bean;

/**
 * An attachment and whether it is already downloaded.
 */
public class Attachment {
    public String attachment;
    public String fileName;
    public boolean isDownload;

    public Attachment() {
    }
}
