/*
 * Shows video thumbnails for a list of video paths, where entries equal to "ad" become native ad
 * slots. Each path is handed to Glide as the thumbnail source. A tap opens VideoStatusPlayActivity
 * with the tapped path, the whole list and the position. Ad views request their ad in the
 * constructor and are never bound.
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
import com.lanberio.voteforcongress.utils.MyApplication;

import java.util.ArrayList;

public class VideoStatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each entry is a video path or the marker "ad". The list is passed on whole when an item is
     * tapped.
     */
    ArrayList<String> paths;
    private final Context context;
    MyApplication app;

    public VideoStatusAdapter(Context context, ArrayList<String> paths, MyApplication app) {
        this.context = context;
        this.paths = paths;
        this.app = app;
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    // Entries equal to "ad" are ad slots (view type 0)
    @Override
    public int getItemViewType(int position) {
        // equals is called on the entry itself, so a null entry throws here.
        if(paths.get(position).equals("ad")) return 0;
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always wraps a VideoThumbView.
        VideoThumbView view = (VideoThumbView) holder.itemView;
        if (holder.getItemViewType() == 1)
            view.bind(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder<>(new VideoThumbView(this, context, viewType));
    }

    private class VideoThumbView extends FrameLayout {
        ImageView thumb;
        LinearLayout container;

        public void bind(final RecyclerView.ViewHolder holder, final int position) {
            try {
                // Any exception thrown while starting the load is ignored, and the click listener
                // is still set below.
                Glide.with(context).load(paths.get(position)).into(thumb);
            } catch (Exception e) {
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The full list, "ad" markers included, is sent so that the position extra
                        // indexes the same list the player receives.
                        context.startActivity(new Intent(context, VideoStatusPlayActivity.class)
                                .putExtra("videoPath", paths.get(position)).putExtra("dataArrayList", paths)
                                .putExtra("title", "Video Status").putExtra("position", position));
                    } catch (ActivityNotFoundException anfe) {
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        public VideoThumbView(VideoStatusAdapter aThis, Context context, int viewType) {
            super(context);
            if(viewType==1){
                // Only type 1 gets this layout, which has a thumbnail and no title. Any other type
                // gets the ad layout and requests its native ad right away.
                inflate(context, R.layout.item_video_status_notitle, this);
                thumb = (ImageView) findViewById(R.id.imgThumbnail);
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
