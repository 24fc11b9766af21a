/*
 * Fills ImagePlayActivity's six ButterKnife fields by looking up each id under a root view, and
 * clears them again on unbind. The constructor throws through findRequiredViewAsType when a view
 * is missing or has another type. unbind can run only once, because the target reference is nulled
 * and a second call throws IllegalStateException.
 */
package com.lanberio.voteforcongress.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanberio.voteforcongress.R;

public class ImagePlayActivity_ViewBinding implements Unbinder {
  private ImagePlayActivity target;

  public ImagePlayActivity_ViewBinding(ImagePlayActivity target, View source) {
    this.target = target;

    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.banner_container = Utils.findRequiredViewAsType(source, R.id.banner_container, "field 'banner_container'", LinearLayout.class);
    target.btnFavoriteStatus = Utils.findRequiredViewAsType(source, R.id.btnFavoriteStatus, "field 'btnFavoriteStatus'", LinearLayout.class);
    target.btnShareStatus = Utils.findRequiredViewAsType(source, R.id.btnShareStatus, "field 'btnShareStatus'", LinearLayout.class);
    target.btnDownloadStatus = Utils.findRequiredViewAsType(source, R.id.btnDownloadStatus, "field 'btnDownloadStatus'", LinearLayout.class);
    target.action_fav = Utils.findRequiredViewAsType(source, R.id.action_fav, "field 'action_fav'", ImageView.class);
  }

  @Override
  public void unbind() {
    ImagePlayActivity target = this.target;
    // The target is nulled before the fields are, so a repeated unbind fails at this check rather
    // than touching the activity twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
    target.banner_container = null;
    target.btnFavoriteStatus = null;
    target.btnShareStatus = null;
    target.btnDownloadStatus = null;
    target.action_fav = null;
  }
}
