/*
 * Gson model for one sticker: id, name, image URL and "is_portrait". The last is read as an int
 * rather than a boolean, so callers compare numbers. All fields are read-only through getters and
 * are filled by Gson via the no-argument constructor.
 */
package com.lanberio.voteforcongress.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Sticker {

    @SerializedName("id")
    @Expose
    String identifier;

    @SerializedName("name")
    @Expose
    String stickerName;

    @SerializedName("img")
    @Expose
    String imageUrl;

    @SerializedName("is_portrait")
    @Expose
    int isPortrait;

    public Sticker(){}

    public String getIdentifier() {
        return identifier;
    }

    public String getStickerName() {
        return stickerName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getIsPortrait(){
        return isPortrait;
    }
}
