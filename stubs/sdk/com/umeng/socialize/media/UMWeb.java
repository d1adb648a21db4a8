package com.umeng.socialize.media;

/**
 * Stand-in for UMeng share's web page media (the SDK is not served by any registry): a link with
 * its picture, title and text.
 */
public class UMWeb {

    private final String url;

    private UMImage image;

    private String title;

    private String text;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setThumb(UMImage image) {
        this.image = image;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String text) {
        this.text = text;
    }
}
