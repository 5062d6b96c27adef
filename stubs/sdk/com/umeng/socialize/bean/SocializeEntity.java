// Plain stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves.
// The content of one share, as the app handed it to the controller.
package com.umeng.socialize.bean;

public class SocializeEntity {
    private final String targetUrl;
    private final String imageUrl;
    private final String title;
    private final String content;

    public SocializeEntity(String targetUrl, String imageUrl, String title, String content) {
        this.targetUrl = targetUrl;
        this.imageUrl = imageUrl;
        this.title = title;
        this.content = content;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
