package com.lanberio.voteforcongress.stickermodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Gson wrapper for the sticker JSON that exposes the pack array under its sticker_packs key. The
 * array is null when that key is absent.
 */
public class StickerPackResponse implements Serializable {

    @SerializedName("sticker_packs")
    ArrayList<StickerPack> stickerPacks;

    public ArrayList<StickerPack> getStickerPacks() {
        return stickerPacks;
    }
}
