/*
 * Gives DownloadDialogVideoFragment its six view fields and later takes them back. The constructor
 * looks up each id in the inflated source view with Utils.findRequiredViewAsType, which throws if
 * the view is absent or of the wrong class, so a layout change must keep these ids and types.
 * unbind clears the fields and its own target reference.
 */
package com.lanberio.voteforcongress.fragments;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanberio.voteforcongress.R;

public class DownloadDialogVideoFragment_ViewBinding implements Unbinder {
  private DownloadDialogVideoFragment target;

  public DownloadDialogVideoFragment_ViewBinding(DownloadDialogVideoFragment target,
      View source) {
    this.target = target;

    // The quoted field name appears in the exception message if the lookup fails.
    target.cardDownload = Utils.findRequiredViewAsType(source, R.id.cardDownload, "field 'cardDownload'", CardView.class);
    target.layoutProgress = Utils.findRequiredViewAsType(source, R.id.layoutProgress, "field 'layoutProgress'", RelativeLayout.class);
    target.scene = Utils.findRequiredViewAsType(source, R.id.scene, "field 'scene'", ImageView.class);
    target.txtSize = Utils.findRequiredViewAsType(source, R.id.txtSize, "field 'txtSize'", TextView.class);
    target.splash_screen_progress_bar = Utils.findRequiredViewAsType(source, R.id.splash_screen_progress_bar, "field 'splash_screen_progress_bar'", ProgressBar.class);
    target.txtTotalSize = Utils.findRequiredViewAsType(source, R.id.txtTotalSize, "field 'txtTotalSize'", TextView.class);
  }

  @Override
  public void unbind() {
    DownloadDialogVideoFragment target = this.target;
    // Because target is cleared first, a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardDownload = null;
    target.layoutProgress = null;
    target.scene = null;
    target.txtSize = null;
    target.splash_screen_progress_bar = null;
    target.txtTotalSize = null;
  }
}
