/*
 * Shows a list of image locations in a RecyclerView, where entries equal to "ad" become native ad
 * slots. Each image view loads its entry with Glide. A tap opens ImagePlayActivity with the tapped
 * entry, the whole list and the position, then asks the application to show an interstitial. Ad
 * views request their ad in the constructor and are never bound.
 */
package com.lanberio.voteforcongress.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lanberio.voteforcongress.R;
import com.lanberio.voteforcongress.activity.ImagePlayActivity;
import com.lanberio.voteforcongress.fragments.ItemViewHolder;
import com.lanberio.voteforcongress.utils.MyApplication;

import java.util.ArrayList;

public class ImageStatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each entry is either an image location given to Glide or the marker "ad".
     */
    ArrayList<String> items;
    private final Context context;
    MyApplication app;

    public ImageStatusAdapter(Context context, ArrayList<String> items, MyApplication app) {
        this.context = context;
        this.items = items;
        this.app = app;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // Entries equal to "ad" are ad slots (view type 0)
    @Override
    public int getItemViewType(int position) {
        // equals is called on the entry itself, so a null entry throws here.
        if(items.get(position).equals("ad")) return 0;
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always wraps an ImageItemView.
        ImageItemView view = (ImageItemView) holder.itemView;
        if (holder.getItemViewType() == 1)
            view.bind(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder<>(new ImageItemView(this, context, viewType));
    }

    private class ImageItemView extends FrameLayout {
        ImageView image;
        LinearLayout container;

        public void bind(final RecyclerView.ViewHolder holder, final int position) {
            try {
                // Any exception thrown while starting the load is ignored, and the click listener
                // is still set below.
                Glide.with(context).load(items.get(position)).into(image);
            } catch (Exception e) {
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        String path = items.get(position);
                        // The whole list, "ad" markers included, goes out as dataArrayList, so the
                        // position extra indexes the same list the receiving activity gets. For
                        // example, tapping index 3 sends position 3 of that full list.
                        context.startActivity(new Intent(context, ImagePlayActivity.class)
                                .putExtra("imagePath", path).putExtra("dataArrayList", items)
                                .putExtra("title", "Dp Images").putExtra("position", position));
                        // Requested only when startActivity returned without throwing.
                        app.showInterstitial();
                    } catch (ActivityNotFoundException anfe) {
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        public ImageItemView(ImageStatusAdapter aThis, Context context, int viewType) {
            super(context);
            // Only type 1 gets the image layout. Type 0, the only other value getItemViewType
            // returns, gets the ad layout and requests its native ad at once.
            if(viewType == 1){
                inflate(context, R.layout.item_image_status, this);
                image = (ImageView) findViewById(R.id.imgThumbnail);
            }else{
                inflate(context, R.layout.list_item_native_ads, this);
                container = (LinearLayout) findViewById(R.id.mainContainer);
                container.setVisibility(VISIBLE);
                TextView bg = (TextView) findViewById(R.id.temp_bg);
                app.showNativeAd(null, bg, context, container);
            }
        }
    }
}
