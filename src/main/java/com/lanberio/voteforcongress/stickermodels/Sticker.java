/*
 * Gson model of one sticker entry, holding only the image_file value.
 */
package com.lanberio.voteforcongress.stickermodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Sticker implements Serializable {
    @SerializedName("image_file")
    public String imageFile;

    public String getImageFile() {
        return imageFile;
    }
}
