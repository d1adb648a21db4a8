package com.umeng.socialize.media;

/**
 * Stand-in for UMeng share's web page media, under the short name the app's SDK build gives it
 * (the SDK is not served by any registry): a link with its picture, title and text.
 */
public class m {

    private final String url;

    private UMImage image;

    private String title;

    private String text;

    public m(String url) {
        this.url = url;
    }

    public void a(UMImage image) {
        this.image = image;
    }

    public void b(String title) {
        this.title = title;
    }

    public void a(String text) {
        this.text = text;
    }
}
