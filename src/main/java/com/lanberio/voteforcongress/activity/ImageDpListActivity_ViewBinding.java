/*
 * Binds ImageDpListActivity's four @BindView fields from the source view and releases them in
 * unbind. A missing id or a view of another type makes the constructor fail with an error naming
 * the field. A second unbind throws IllegalStateException because target is already null.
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

public class ImageDpListActivity_ViewBinding implements Unbinder {
  private ImageDpListActivity target;

  public ImageDpListActivity_ViewBinding(ImageDpListActivity target, View source) {
    this.target = target;

    target.msgLayout = Utils.findRequiredViewAsType(source, R.id.msgLayout, "field 'msgLayout'", LinearLayout.class);
    target.txtError = Utils.findRequiredViewAsType(source, R.id.txtError, "field 'txtError'", TextView.class);
    target.imgError = Utils.findRequiredViewAsType(source, R.id.imgError, "field 'imgError'", ImageView.class);
    target.rvListing = Utils.findRequiredViewAsType(source, R.id.rvListing, "field 'rvListing'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ImageDpListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields are null, so any later call on them throws
    // NullPointerException.
    target.msgLayout = null;
    target.txtError = null;
    target.imgError = null;
    target.rvListing = null;
  }
}
