/*
 * Holds one sticker pack row's child views, looked up by id once when the holder is created.
 * `StickerPackListAdapter` then writes directly to these public fields on every bind without
 * searching the layout again.
 */
package com.lanberio.voteforcongress.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanberio.voteforcongress.R;

public class StickerPackListViewHolder extends RecyclerView.ViewHolder {
    public View rootView;
    public TextView titleView;
    public TextView publisherView;
    public TextView fileSizeView;
    public ImageView addButton;
    public LinearLayout previewImagesLayout;

    public StickerPackListViewHolder(View rootView) {
        super(rootView);
        this.rootView = rootView;
        this.titleView = rootView.findViewById(R.id.sticker_pack_title);
        this.publisherView = rootView.findViewById(R.id.sticker_pack_publisher);
        this.fileSizeView = rootView.findViewById(R.id.sticker_pack_filesize);
        this.addButton = rootView.findViewById(R.id.add_button_on_list);
        this.previewImagesLayout = rootView.findViewById(R.id.sticker_packs_list_item_image_list);
    }
}
