/*
 * Shows the stickers of one pack as square image cells of a fixed size and padding, each loaded
 * from `AppConfig.stickerImagesUrl` plus the pack identifier and the sticker's file name. Cell
 * size and padding are applied once, when a holder is created. Binding only sets the placeholder
 * and the image URI.
 */
package com.lanberio.voteforcongress.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanberio.voteforcongress.R;
import com.lanberio.voteforcongress.stickermodels.StickerPackParcel;
import com.lanberio.voteforcongress.utils.AppConfig;

public class StickerPreviewAdapter extends RecyclerView.Adapter<StickerPreviewViewHolder> {

    private final int imageSize;
    private int padding;
    /**
     * A value of 0 means no cap, and the constructor sets it to 0.
     */
    private int maxCount;
    private final LayoutInflater inflater;
    private final int placeholderResId;
    private StickerPackParcel stickerPack;

    public StickerPreviewAdapter(LayoutInflater inflater, int placeholderResId, int imageSize, int padding, StickerPackParcel stickerPack) {
        this.imageSize = imageSize;
        this.padding = padding;
        maxCount = 0;
        this.inflater = inflater;
        this.placeholderResId = placeholderResId;
        this.stickerPack = stickerPack;
    }

    @Override
    public StickerPreviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = inflater.inflate(R.layout.sticker_image, parent, false);
        StickerPreviewViewHolder viewHolder = new StickerPreviewViewHolder(rootView);
        // All cells share one size, so the layout params are fixed here rather than on every bind.
        ViewGroup.LayoutParams layoutParams = viewHolder.previewImage.getLayoutParams();
        layoutParams.height = imageSize;
        layoutParams.width = imageSize;
        viewHolder.previewImage.setLayoutParams(layoutParams);
        viewHolder.previewImage.setPadding(padding, padding, padding, padding);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(StickerPreviewViewHolder holder, int position) {
        // Sets the placeholder before the URI, so a recycled cell does not keep showing the
        // previous sticker.
        holder.previewImage.setImageResource(placeholderResId);
        holder.previewImage.setImageURI(AppConfig.stickerImagesUrl + stickerPack.identifier + "/" +stickerPack.getStickers().get(position).imageFile);
    }

    /**
     * Returns the sticker count, capped by `maxCount` when it is positive. For example, 30
     * stickers with `maxCount` 12 gives 12, and with `maxCount` 0 gives 30.
     */
    @Override
    public int getItemCount() {
        int numberOfStickers = stickerPack.getStickers().size();
        if (maxCount > 0) {
            return Math.min(numberOfStickers, maxCount);
        }
        return numberOfStickers;
    }

}
