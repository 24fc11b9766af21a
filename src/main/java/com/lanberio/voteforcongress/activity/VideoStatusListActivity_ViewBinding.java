/*
 * Attaches the four annotated view fields of VideoStatusListActivity to views found by id in a
 * source view, and detaches them in unbind. Each lookup fails when the view is absent or of the
 * wrong type; unbind nulls the fields and can only be called once.
 */
package com.lanberio.voteforcongress.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanberio.voteforcongress.R;

public class VideoStatusListActivity_ViewBinding implements Unbinder {
  private VideoStatusListActivity target;

  public VideoStatusListActivity_ViewBinding(VideoStatusListActivity target, View source) {
    this.target = target;

    target.msgLayout = Utils.findRequiredViewAsType(source, R.id.msgLayout, "field 'msgLayout'", LinearLayout.class);
    target.txtError = Utils.findRequiredViewAsType(source, R.id.txtError, "field 'txtError'", TextView.class);
    target.imgError = Utils.findRequiredViewAsType(source, R.id.imgError, "field 'imgError'", ImageView.class);
    target.rvListing = Utils.findRequiredViewAsType(source, R.id.rvListing, "field 'rvListing'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    VideoStatusListActivity target = this.target;
    // A cleared binding has a null target, so calling unbind again throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.msgLayout = null;
    target.txtError = null;
    target.imgError = null;
    target.rvListing = null;
  }
}
