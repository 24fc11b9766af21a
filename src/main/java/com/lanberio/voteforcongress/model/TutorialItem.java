/*
 * Gson model for one tutorial entry, mapping JSON "id", "title", "imagelink" and "videolink". All
 * four can be read, but only the id and the video link have setters, so title and image link come
 * solely from parsed JSON.
 */
package com.lanberio.voteforcongress.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TutorialItem {

    @SerializedName("id")
    @Expose
    String itemId;

    @SerializedName("title")
    @Expose
    String title;

    @SerializedName("imagelink")
    @Expose
    String imageLink;

    @SerializedName("videolink")
    @Expose
    String videoLink;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getTitle() {
        return title;
    }

    public void setVideoLink(String videoLink) {
        this.videoLink = videoLink;
    }

    public String getImageLink() {
        return imageLink;
    }

    public String getVideoLink() {
        return videoLink;
    }
}
