/*
 * Gson wrapper whose "DATA" array becomes a list of `StickerPackInfo`. `getStickerPacks` returns
 * null when the response has no such key.
 */
package com.lanberio.voteforcongress.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class StickerPackList {

    @SerializedName("DATA")
    @Expose
    ArrayList<StickerPackInfo> stickerPacks;

    public StickerPackList(){}

    public ArrayList<StickerPackInfo> getStickerPacks() {
        return stickerPacks;
    }
}
