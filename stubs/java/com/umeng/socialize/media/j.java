// Stand-in for the Umeng share SDK (not served): a web page to share (url, title, text, thumbnail).
package com.umeng.socialize.media;

public class j {
    final String url;
    String title;
    String description;
    UMImage thumb;

    public j(String url) {
        this.url = url;
    }

    public void 炵蜈抮厗件叄负瑦(String title) {
        this.title = title;
    }

    public void 粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(String description) {
        this.description = description;
    }

    public void 粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(UMImage thumb) {
        this.thumb = thumb;
    }
}
