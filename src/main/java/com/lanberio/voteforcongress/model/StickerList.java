/*
 * Gson wrapper that maps an "items" array, not "DATA" like the other lists, to `Sticker` objects.
 * The list is null when the key is absent.
 */
package com.lanberio.voteforcongress.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class StickerList {

    @SerializedName("items")
    @Expose
    ArrayList<Sticker> stickers;

    public StickerList(){}

    public ArrayList<Sticker> getStickers() {
        return stickers;
    }
}
