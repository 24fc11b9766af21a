/*
 * A RecyclerView view holder that only passes its typed item view to the base class.
 */
package com.lanberio.voteforcongress.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemViewHolder<V extends View> extends RecyclerView.ViewHolder {

    public ItemViewHolder(V itemView) {
        super(itemView);
    }
}
