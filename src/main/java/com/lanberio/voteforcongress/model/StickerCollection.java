package com.lanberio.voteforcongress.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a named collection with an image. "ids" is kept as a single string, not a list,
 * so any splitting into separate pack ids is left to callers.
 */
public class StickerCollection {

    @SerializedName("ids")
    @Expose
    String packIds;

    @SerializedName("name")
    @Expose
    String packName;

    @SerializedName("image")
    @Expose
    String imageUrl;

    public StickerCollection(){}

    public String getPackIds() {
        return packIds;
    }

    public String getPackName() {
        return packName;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
