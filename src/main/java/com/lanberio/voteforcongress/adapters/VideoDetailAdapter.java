/*
 * Lists TutorialItem videos, each with a thumbnail and title, and uses native ad slots for items
 * without an id. Binding loads the item's image link with Glide and sets its title. A tap opens
 * VideoStatusPlayActivity with that single item's video link, title, id and position. No
 * interstitial is requested on tap here.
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
import com.lanberio.voteforcongress.activity.VideoStatusPlayActivity;
import com.lanberio.voteforcongress.fragments.ItemViewHolder;
import com.lanberio.voteforcongress.model.TutorialItem;
import com.lanberio.voteforcongress.utils.MyApplication;

import java.util.ArrayList;

public class VideoDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Elements must not be null, because getItemViewType calls getItemId on each one; a null id
     * marks an ad slot.
     */
    ArrayList<TutorialItem> videos;
    private final Context context;
    MyApplication app;

    public VideoDetailAdapter(Context context, ArrayList<TutorialItem> videos, MyApplication app) {
        this.context = context;
        this.videos = videos;
        this.app = app;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    // Items without an id are ad slots (view type 0)
    @Override
    public int getItemViewType(int position) {
        if (videos.get(position).getItemId() != null) return 1;
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always wraps a VideoDetailView.
        VideoDetailView view = (VideoDetailView) holder.itemView;
        if (holder.getItemViewType() == 1)
            view.bind(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder<>(new VideoDetailView(this, context, viewType));
    }

    private class VideoDetailView extends FrameLayout {
        ImageView thumb;
        TextView title;
        LinearLayout container;

        public void bind(final RecyclerView.ViewHolder holder, final int position) {
            // Final, so the click listener uses the item captured at bind time rather than reading
            // the list again.
            final TutorialItem item = videos.get(position);
            try {
                // Any exception thrown while starting the load is ignored, and the title and
                // listener are still set.
                Glide.with(context).load(item.getImageLink()).into(thumb);
            } catch (Exception e) {
            }
            title.setText(item.getTitle());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The id becomes a string through "" +, so an id of 42 is sent as "42".
                        // The "title" extra is the fixed text "Video Status", while the item's own
                        // title goes in "videotitle".
                        context.startActivity(new Intent(context, VideoStatusPlayActivity.class)
                                .putExtra("videoPath", item.getVideoLink()).putExtra("videotitle", item.getTitle())
                                .putExtra("videoid", "" + item.getItemId()).putExtra("title", "Video Status")
                                .putExtra("position", position));
                    } catch (ActivityNotFoundException anfe) {
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        /**
         * Type 1 inflates item_video_status with its thumbnail and title views. Any other type
         * inflates the ad layout and requests its native ad at once.
         */
        public VideoDetailView(VideoDetailAdapter aThis, Context context, int viewType) {
            super(context);
            if (viewType == 1) {
                inflate(context, R.layout.item_video_status, this);
                thumb = (ImageView) findViewById(R.id.imgThumbnail);
                title = (TextView) findViewById(R.id.title);
            } else {
                inflate(context, R.layout.list_item_native_ads, this);
                container = (LinearLayout) findViewById(R.id.mainContainer);
                container.setVisibility(VISIBLE);
                TextView bg = (TextView) findViewById(R.id.temp_bg);
                app.showNativeAd(null, bg, context, container);
            }
        }
    }
}
