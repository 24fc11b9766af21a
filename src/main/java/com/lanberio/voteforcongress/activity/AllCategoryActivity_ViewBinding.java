/*
 * Binds AllCategoryActivity's four @BindView fields from the source view and clears them in
 * unbind, which throws if it is called a second time. Each lookup fails with an error naming the
 * field if the id is missing or the view has another type.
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

public class AllCategoryActivity_ViewBinding implements Unbinder {
  private AllCategoryActivity target;

  public AllCategoryActivity_ViewBinding(AllCategoryActivity target, View source) {
    this.target = target;

    target.msgLayout = Utils.findRequiredViewAsType(source, R.id.msgLayout, "field 'msgLayout'", LinearLayout.class);
    target.txtError = Utils.findRequiredViewAsType(source, R.id.txtError, "field 'txtError'", TextView.class);
    target.imgError = Utils.findRequiredViewAsType(source, R.id.imgError, "field 'imgError'", ImageView.class);
    target.recyclerViewCategories = Utils.findRequiredViewAsType(source, R.id.recyclerViewCategories, "field 'recyclerViewCategories'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AllCategoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first lets any later unbind see that the bindings are cleared.
    this.target = null;

    target.msgLayout = null;
    target.txtError = null;
    target.imgError = null;
    target.recyclerViewCategories = null;
  }
}
