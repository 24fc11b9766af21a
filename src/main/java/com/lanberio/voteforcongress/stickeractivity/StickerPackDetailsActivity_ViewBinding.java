/*
 * Binds one view field on the activity and later releases it. unbind drops both the target
 * reference and the field, and a second unbind throws IllegalStateException.
 */
package com.lanberio.voteforcongress.stickeractivity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanberio.voteforcongress.R;

/**
 * Assigns the banner container of StickerPackDetailsActivity by id. It is created from
 * ButterKnife.bind in onCreate, after setContentView.
 */
public class StickerPackDetailsActivity_ViewBinding implements Unbinder {
    private StickerPackDetailsActivity target;

    public StickerPackDetailsActivity_ViewBinding(StickerPackDetailsActivity target, View source) {
        this.target = target;

        // Fails at bind time if the layout has no view with this id, or if that view is not a
        // LinearLayout.
        target.banner_container = Utils.findRequiredViewAsType(source, R.id.banner_container, "field 'banner_container'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        StickerPackDetailsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.banner_container = null;
    }
}
