/*
 * Connects AffiliateAdActivity's eleven @BindView fields to the views of its layout and clears
 * them again. The constructor looks up each id in the source view and assigns the typed view
 * straight to the activity's field, which is why those fields cannot be private. unbind nulls
 * every field and works only once per instance.
 */
package com.lanberio.voteforcongress.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanberio.voteforcongress.R;

public class AffiliateAdActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity; null after unbind, which is how a repeated unbind is detected.
   */
  private AffiliateAdActivity target;

  public AffiliateAdActivity_ViewBinding(AffiliateAdActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view is not of the
    // given class. The "field '…'" text names the field in that error.
    target.ad_app_icon = Utils.findRequiredViewAsType(source, R.id.ad_app_icon, "field 'ad_app_icon'", ImageView.class);
    target.ad_headline = Utils.findRequiredViewAsType(source, R.id.ad_headline, "field 'ad_headline'", TextView.class);
    target.ad_advertiser = Utils.findRequiredViewAsType(source, R.id.ad_advertiser, "field 'ad_advertiser'", TextView.class);
    target.ad_body = Utils.findRequiredViewAsType(source, R.id.ad_body, "field 'ad_body'", TextView.class);
    target.ad_media = Utils.findRequiredViewAsType(source, R.id.ad_media, "field 'ad_media'", ImageView.class);
    target.ad_price_con = Utils.findRequiredViewAsType(source, R.id.ad_price_con, "field 'ad_price_con'", RelativeLayout.class);
    target.ad_price = Utils.findRequiredViewAsType(source, R.id.ad_price, "field 'ad_price'", TextView.class);
    target.ad_offer = Utils.findRequiredViewAsType(source, R.id.ad_offer, "field 'ad_offer'", TextView.class);
    target.ad_call_to_action = Utils.findRequiredViewAsType(source, R.id.ad_call_to_action, "field 'ad_call_to_action'", Button.class);
    target.ad_close = Utils.findRequiredViewAsType(source, R.id.ad_close, "field 'ad_close'", Button.class);
    target.ad_con_main = Utils.findRequiredViewAsType(source, R.id.ad_con_main, "field 'ad_con_main'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AffiliateAdActivity target = this.target;
    // A second unbind finds target already null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the views are released, so the check above catches every later
    // call.
    this.target = null;

    target.ad_app_icon = null;
    target.ad_headline = null;
    target.ad_advertiser = null;
    target.ad_body = null;
    target.ad_media = null;
    target.ad_price_con = null;
    target.ad_price = null;
    target.ad_offer = null;
    target.ad_call_to_action = null;
    target.ad_close = null;
    target.ad_con_main = null;
  }
}
