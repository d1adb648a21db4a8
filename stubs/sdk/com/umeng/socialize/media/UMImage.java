package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for UMeng share's image (the SDK is not served by any registry): a picture given by
 * path or by drawable id, with an optional thumbnail set through setThumb(UMImage).
 */
public class UMImage {

    private final String path;

    private final int resourceId;

    private UMImage thumb;

    public UMImage(Context context, String path) {
        this.path = path;
        this.resourceId = 0;
    }

    public UMImage(Context context, int resourceId) {
        this.path = null;
        this.resourceId = resourceId;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
