/*
 * Shows a list of other apps, each with an icon and a name, and opens the app's market details
 * page when it is tapped. onCreateViewHolder and onBindViewHolder pass their work to createHolder
 * and bindHolder, which use the typed AppViewHolder. There is a single view type and no ad slots.
 */
package com.lanberio.voteforcongress.adapters;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lanberio.voteforcongress.R;
import com.lanberio.voteforcongress.model.StickerCollection;

import java.util.ArrayList;

/**
 * Declared with the raw Adapter type, so onBindViewHolder casts its holder to AppViewHolder.
 */
public class MoreAppsAdapter extends RecyclerView.Adapter {

    ArrayList<StickerCollection> apps = new ArrayList<>();
    Context context;

    public MoreAppsAdapter(Context context, ArrayList<StickerCollection> apps) {
        this.apps = apps;
        this.context = context;
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView name;

        /**
         * The icon and name views are looked up once per holder, so binding does no view searches.
         */
        AppViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.imgApp);
            name = (TextView) view.findViewById(R.id.txtAppName);
        }
    }

    public MoreAppsAdapter.AppViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_more_app_list, parent, false);
        return new MoreAppsAdapter.AppViewHolder(itemView);
    }


    @SuppressLint("WrongConstant")
    public void openMarket(int idx) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + apps.get(idx).getPackIds())));
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    public void bindHolder(final MoreAppsAdapter.AppViewHolder holder, final int position) {
        Glide.with(context)
                .load(apps.get(position).getImageUrl())
                .into(holder.icon);
        holder.name.setText(apps.get(position).getPackName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time; openMarket reads the list at that index
                // when the tap happens.
                MoreAppsAdapter.this.openMarket(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder always returns an AppViewHolder.
        bindHolder((AppViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
