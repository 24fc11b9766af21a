package com.lanberio.voteforcongress.listeners;

import com.lanberio.voteforcongress.stickermodels.StickerPackParcel;

/**
 * Callback a list screen uses to report an action the user took on one pack, passing the pack's
 * zip link and the pack it concerns.
 */
public interface PackSelectListener {
    void onPackAction(String zipLink, StickerPackParcel stickerPack);
}
