/*
 * Gson model of one frame entry. The download URL and thumbnail URL are read from the JSON keys
 * named in the annotations, and both stay null when a key is absent.
 */
package com.lanberio.voteforcongress.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One frame of the getImagesList answer. A Frame made with new Frame() has no frame URL and marks
 * an ad slot in the list.
 */
public class Frame {

    @SerializedName("download_url")
    @Expose
    String frameUrl;

    @SerializedName("thumb")
    @Expose
    String thumbUrl;

    public Frame() {
    }

    public String getFrameUrl() {
        return frameUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }
}
