/*
 * Shows a list of Sticker categories in a RecyclerView, with category tiles and native ad slots
 * mixed together. getItemViewType picks a type for each item. onCreateViewHolder builds a
 * CategoryItemView, whose constructor inflates either the category layout or the ad layout and
 * requests the ad right away. onBindViewHolder fills only category views. A tap on a category
 * opens a listing activity chosen by the adapter's type string, passing the category id and name,
 * and then asks the application object to show an interstitial.
 */
package com.lanberio.voteforcongress.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lanberio.voteforcongress.R;
import com.lanberio.voteforcongress.activity.ImageDpListActivity;
import com.lanberio.voteforcongress.activity.TextStatusListActivity;
import com.lanberio.voteforcongress.activity.VideoStatusListActivity;
import com.lanberio.voteforcongress.fragments.ItemViewHolder;
import com.lanberio.voteforcongress.frameactivity.OnlineFrameListActivity;
import com.lanberio.voteforcongress.model.Sticker;
import com.lanberio.voteforcongress.utils.AppConfig;
import com.lanberio.voteforcongress.utils.MyApplication;

import java.util.ArrayList;

public class CategoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * The constructor replaces this empty list with the caller's list, so later changes the caller
     * makes to that list show here once the adapter is notified. Entries must not be null, because
     * getItemViewType calls a getter on each one.
     */
    ArrayList<Sticker> items = new ArrayList<>();
    Context context;
    MyApplication app;
    /**
     * Compared with the AppConfig category constants on every tap to decide which activity opens.
     * It must not be null, since equals is called on it. A value matching none of the constants
     * makes taps do nothing.
     */
    String type;

    public CategoryListAdapter(Context context, ArrayList<Sticker> items, MyApplication app, String type) {
        this.items = items;
        this.context = context;
        this.app = app;
        this.type = type;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // Items without a name are ad slots (view type 0)
    @Override
    public int getItemViewType(int position) {
        // onCreateViewHolder passes this value to the view constructor, where any value above 0
        // inflates the category layout.
        if (items.get(position).getStickerName() != null) return 1;
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always wraps a CategoryItemView. Ad views are
        // not bound, since their ad was already requested when they were built.
        CategoryItemView view = (CategoryItemView) holder.itemView;
        if (holder.getItemViewType() == 1)
            view.bind(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder<>(new CategoryItemView(this, context, viewType));
    }

    private class CategoryItemView extends FrameLayout {
        ImageView image;
        TextView title;
        LinearLayout container;

        public void bind(final RecyclerView.ViewHolder holder, final int position) {
            Sticker item = items.get(position);
            // DiskCacheStrategy.ALL keeps both the source and the transformed image on disk.
            // default_images shows while loading, and fitCenter scales the image to fit inside the
            // view.
            Glide.with(context).load(item.getImageUrl()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.default_images).fitCenter()).into(image);
            title.setText(item.getStickerName());
            // The listener is set again on every bind, so a recycled view opens whatever item sits
            // at its current position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The item is read again when the tap happens, using the position captured
                        // at bind time.
                        Sticker item = items.get(position);
                        if (type.equals(AppConfig.statusImagesCategory) || type.equals(AppConfig.quotesImagesCategory) ||
                                type.equals(AppConfig.bgImagesCategory))
                            context.startActivity(new Intent(context, ImageDpListActivity.class).putExtra("type", type)
                                    .putExtra("catid", item.getIdentifier()).putExtra("title", item.getStickerName()));
                        else if (type.equals(AppConfig.textStatusCategory) || type.equals(AppConfig.textQuotesCategory) ||
                                type.equals(AppConfig.textJokesCategory))
                            context.startActivity(new Intent(context, TextStatusListActivity.class).putExtra("type", type)
                                    .putExtra("catid", item.getIdentifier()).putExtra("title", item.getStickerName()));
                        else if (type.equals(AppConfig.videoStatusCategory))
                            context.startActivity(new Intent(context, VideoStatusListActivity.class).putExtra("type", type)
                                    .putExtra("catid", item.getIdentifier()).putExtra("title", item.getStickerName()));
                        else if (type.equals(AppConfig.frameImagesCategory))
                            context.startActivity(new Intent(context, OnlineFrameListActivity.class).putExtra("type", type)
                                    .putExtra("catid", item.getIdentifier()).putExtra("is_portrait", item.getIsPortrait())
                                    .putExtra("title", item.getStickerName()));
                        else return;
                        // Reached only after one of the branches above has started an activity.
                        // The final else returns first, so an unmatched type never triggers an
                        // interstitial.
                        app.showInterstitial();
                    } catch (ActivityNotFoundException anfe) {
                        // Shown when startActivity throws ActivityNotFoundException; in that case
                        // the interstitial call above is skipped.
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        /**
         * Any positive view type gets the category layout with its image and title views. Zero or
         * below gets the native ad layout.
         */
        public CategoryItemView(CategoryListAdapter aThis, Context context, int viewType) {
            super(context);
            if(viewType>0) {
                inflate(context, R.layout.item_category, this);
                image = (ImageView) findViewById(R.id.image_view_item_section_image);
                title = (TextView) findViewById(R.id.text_view_item_category_title);
            }else{
                inflate(context, R.layout.list_item_native_ads, this);
                container = (LinearLayout) findViewById(R.id.mainContainer);
                // The container is made visible and passed to app.showNativeAd together with the
                // temp_bg view. This is the only setup an ad view gets, because bind is never
                // called for type 0.
                container.setVisibility(VISIBLE);
                TextView bg = (TextView) findViewById(R.id.temp_bg);
                app.showNativeAd(null, bg, context, container);
            }
        }
    }
}
