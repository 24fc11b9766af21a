/*
 * Supplies grid cells for a sticker picker. Each cell loads its drawable resource id into the
 * cell's ImageView with Glide. Inflated cells are reused when the grid passes one back.
 */
package com.lanberio.voteforcongress.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanberio.voteforcongress.R;

import java.util.ArrayList;

public class StickerAdapter extends BaseAdapter {
    Context context;
    private LayoutInflater inflater;
    /**
     * Holds only the image view of the cell bound most recently, because getView overwrites it on
     * every call.
     */
    ImageView previewView;
    ArrayList<Integer> stickerIds;

    public StickerAdapter(Context context, ArrayList<Integer> sticker) {
        this.context = context;
        this.stickerIds = sticker;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return this.stickerIds.size();
    }

    public Object getItem(int i) {
        return this.stickerIds.get(i);
    }

    /**
     * The id is simply the position, since stickerIds holds only resource ids.
     */
    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // A new cell is inflated only when the grid has none to recycle.
            view = this.inflater.inflate(R.layout.frame_sticker_item, null);
        }
        this.previewView = (ImageView) view.findViewById(R.id.img_editing);
        Glide.with(this.context).load(this.stickerIds.get(i)).into(this.previewView);
        System.gc();
        return view;
    }
}
