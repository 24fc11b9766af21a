/*
 * Binds a list of sticker packs to RecyclerView rows. Each row shows the pack's title, publisher
 * and total size, a strip of preview images loaded from `AppConfig.stickerImagesUrl`, and an
 * action button. The button's state depends on whether the pack's zip exists under the app's files
 * directory and whether the pack is already added. Tapping a row opens
 * `StickerPackDetailsActivity` with the pack parcel and then asks the application to show an
 * interstitial. No previews are drawn until `setPreviewCount` supplies a positive count.
 */
package com.lanberio.voteforcongress.adapter2;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanberio.voteforcongress.R;
import com.lanberio.voteforcongress.listeners.PackSelectListener;
import com.lanberio.voteforcongress.stickermodels.StickerPackParcel;
import com.lanberio.voteforcongress.stickeractivity.StickerPackDetailsActivity;
import com.lanberio.voteforcongress.stickerutils.StickerPackValidator;
import com.lanberio.voteforcongress.utils.AppConfig;
import com.lanberio.voteforcongress.utils.MyApplication;

import java.io.File;
import java.util.ArrayList;

public class StickerPackListAdapter extends RecyclerView.Adapter<StickerPackListViewHolder> {

    /**
     * Receives taps on the add button once the pack's zip is on disk but not yet added.
     */
    private final StickerPackAddListener listener;
    private ArrayList<StickerPackParcel> stickerPacks;
    /**
     * Starts at 0, so the preview loop runs zero times until `setPreviewCount` is called.
     */
    private int previewCount;

    PackSelectListener downloader;
    MyApplication application;
    Context context;

    public StickerPackListAdapter(Context context, ArrayList<StickerPackParcel> stickerPackList,
                                  StickerPackAddListener listener, MyApplication application,
                                  PackSelectListener downloader) {
        this.context = context;
        this.stickerPacks = stickerPackList;
        this.listener = listener;
        this.application = application;
        this.downloader = downloader;
    }

    /**
     * Puts the button in one of three states, checked in order. If
     * `<filesDir>/stickers_asset/<identifier>.zip` is missing, it shows download. If the zip
     * exists and the pack is added, it shows the inert "added" icon. Otherwise it shows add.
     */
    private void updateAddButton(ImageView addButton, StickerPackParcel stickerPack) {
        File directory = new File(context.getFilesDir() + "/stickers_asset");
        File file = new File(directory, stickerPack.identifier + ".zip");
        if (file.exists()) {
            if (StickerPackValidator.isStickerPackAdded(context, stickerPack.identifier)) {
                addButton.setImageResource(R.drawable.sticker_3rdparty_added);
                // Clearing both clickability and the listener matters on a recycled row, which
                // would otherwise keep the handler from the pack it showed before.
                addButton.setClickable(false);
                addButton.setOnClickListener(null);
                addButton.setBackgroundDrawable(null);
            } else {
                addButton.setImageResource(R.drawable.sticker_3rdparty_add);
                addButton.setOnClickListener(v -> listener.onAddClicked(stickerPack));
                // Resolves the theme's `selectableItemBackground` to restore touch feedback, which
                // the "added" branch strips with a null background on a recycled view.
                TypedValue typedValue = new TypedValue();
                addButton.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
                addButton.setBackgroundResource(typedValue.resourceId);
            }
        } else {
            // Pack zip not downloaded yet: offer the download instead
            addButton.setImageResource(R.drawable.ic_download_zip);
            // Hands both the zip URL and the pack to the downloader, which owns fetching the file
            // to the path checked above.
            addButton.setOnClickListener(v -> downloader.onPackAction(stickerPack.zipLink, stickerPack));
            TypedValue typedValue = new TypedValue();
            addButton.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
            addButton.setBackgroundResource(typedValue.resourceId);
        }
    }

    @Override
    public StickerPackListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_packs_list_item, parent, false);
        return new StickerPackListViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(StickerPackListViewHolder holder, int position) {
        StickerPackParcel stickerPack = stickerPacks.get(position);
        // Shadows the field with the row's own context, which is used for formatting and for
        // inflating previews.
        final Context context = holder.publisherView.getContext();
        holder.publisherView.setText(stickerPack.publisher);
        // Turns the byte total into a short human-readable size string for the current locale.
        holder.fileSizeView.setText(Formatter.formatShortFileSize(context, stickerPack.getTotalSize()));
        holder.titleView.setText(stickerPack.name);
        // The activity is started before `showInterstitial` runs, so the ad request follows the
        // navigation.
        holder.rootView.setOnClickListener((v) -> {
                Intent intent = new Intent(v.getContext(), StickerPackDetailsActivity.class);
                intent.putExtra("show_up_button", true);
                intent.putExtra("sticker_pack", stickerPack);
                v.getContext().startActivity(intent);
                application.showInterstitial();
        });

        // A recycled holder still holds the previous pack's preview views, so they are removed
        // before new ones are added.
        holder.previewImagesLayout.removeAllViews();
        // Caps previews at the pack's sticker count. For example, a count of 4 with a pack of 3
        // stickers draws 3 images.
        int actualPreviewsShown = Math.min(previewCount, stickerPack.getStickers().size());
        for (int i = 0; i < actualPreviewsShown; i++) {
            final SimpleDraweeView image = (SimpleDraweeView) LayoutInflater.from(context).inflate(R.layout.sticker_pack_list_item_image, holder.previewImagesLayout, false);
            // Builds the image URL as base URL, then identifier, then "/", then the sticker's
            // image file name.
            image.setImageURI(AppConfig.stickerImagesUrl + stickerPack.identifier + "/" +stickerPack.getStickers().get(i).imageFile);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) image.getLayoutParams();
            // Before the strip has been measured this width is 0, so `widthLeft` goes negative,
            // `leftOver` is not positive, and no extra margin is added.
            int stripWidth = holder.previewImagesLayout.getMeasuredWidth();
            int imageWidth = holder.previewImagesLayout.getContext().getResources().getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size);
            // Spacing is based on `previewCount`, not `actualPreviewsShown`, so a short pack keeps
            // the same gaps as a full one.
            int widthLeft = stripWidth - imageWidth * previewCount;
            int spaceBetween = widthLeft / (previewCount - 1);
            // Worked example: strip 400 px, images 80 px, count 4. Then `widthLeft` = 80 and
            // `spaceBetween` = 80/3 = 26 (integer division). With 4 px left and right margins,
            // `leftOver` = 18, which is added to the right margin.
            int leftOver = spaceBetween - layoutParams.leftMargin - layoutParams.rightMargin;
            // The last image gets no extra right margin, so the strip ends flush.
            if (i != actualPreviewsShown - 1 && leftOver > 0) {
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin + leftOver, layoutParams.bottomMargin);
                image.setLayoutParams(layoutParams);
            }
            holder.previewImagesLayout.addView(image);
        }

        updateAddButton(holder.addButton, stickerPack);
    }

    @Override
    public int getItemCount() {
        return stickerPacks.size();
    }

    /**
     * Rebinds every row only when the count actually changes, which avoids a full refresh on
     * repeated calls with the same value.
     */
    public void setPreviewCount(int previewCount) {
        if (this.previewCount != previewCount) {
            this.previewCount = previewCount;
            notifyDataSetChanged();
        }
    }

    /**
     * Implemented by the host to add a downloaded pack.
     */
    public interface StickerPackAddListener {
        void onAddClicked(StickerPackParcel stickerPack);
    }
}
