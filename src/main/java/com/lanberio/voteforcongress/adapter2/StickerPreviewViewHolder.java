/*
 * Caches the `SimpleDraweeView` of one sticker cell, so `StickerPreviewAdapter` can size it at
 * creation and set its image on each bind.
 */
package com.lanberio.voteforcongress.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanberio.voteforcongress.R;

public class StickerPreviewViewHolder extends RecyclerView.ViewHolder {

    public SimpleDraweeView previewImage;

    StickerPreviewViewHolder(View layout) {
        super(layout);
        previewImage = layout.findViewById(R.id.sticker_preview);
    }
}
