/*
 * Supplies rows for a font picker. Each row is a TextView drawn in the typeface loaded from the
 * asset path at the same index in fonts. getView reuses inflated rows through a FontViewHolder
 * stored as the view's tag.
 */
package com.lanberio.voteforcongress.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanberio.voteforcongress.R;

public class FontStyleAdapter extends BaseAdapter {
    private Context context;
    /**
     * Asset-relative font paths; the array length sets the row count.
     */
    private final String[] fonts;

    static class FontViewHolder {
        TextView text;
        Typeface typeface;
    }

    public FontStyleAdapter(Context context, String[] fonts) {
        this.context = context;
        this.fonts = fonts;
    }

    public int getCount() {
        return this.fonts.length;
    }

    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return 0;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        FontViewHolder viewHolder;
        if (view == null) {
            viewHolder = new FontViewHolder();
            // The cast requires the adapter to be built with an Activity context; any other
            // Context throws ClassCastException here.
            view = ((Activity) context).getLayoutInflater().inflate(R.layout.frame_listitem_fontstyle, viewGroup, false);
            viewHolder.text = ((TextView) view.findViewById(R.id.img_grid_item));
            view.setTag(viewHolder);
        } else {
            viewHolder = (FontViewHolder) view.getTag();
        }
        // The typeface is loaded again on every bind, even for a reused row, so a recycled row
        // always shows the font of its new position.
        viewHolder.typeface = Typeface.createFromAsset(this.context.getAssets(), this.fonts[i]);
        viewHolder.text.setTypeface(viewHolder.typeface);
        return view;
    }
}
