/*
 * Shows a full-screen affiliate ad built from the StickerPackInfo that
 * MyApplication.loadRandomAffiliateAd returns. onCreate binds the views through ButterKnife and
 * leaves at once if there is no ad or AdConfig.affiliateInterstitialAd is 0. Otherwise it copies
 * each non-empty ad field into its view and attaches the click handlers. The banner image, the
 * main container and the call-to-action button all open the ad's link through app.openUrl. The
 * close button and a back press only finish the activity.
 */
package com.lanberio.voteforcongress.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lanberio.voteforcongress.R;
import com.lanberio.voteforcongress.model.StickerPackInfo;
import com.lanberio.voteforcongress.utils.AdConfig;
import com.lanberio.voteforcongress.utils.MyApplication;

public class AffiliateAdActivity extends Activity {

    @BindView(R.id.ad_app_icon)
    ImageView ad_app_icon;

    @BindView(R.id.ad_headline)
    TextView ad_headline;

    @BindView(R.id.ad_advertiser)
    TextView ad_advertiser;

    @BindView(R.id.ad_body)
    TextView ad_body;

    @BindView(R.id.ad_media)
    ImageView ad_media;

    @BindView(R.id.ad_price_con)
    RelativeLayout ad_price_con;

    @BindView(R.id.ad_price)
    TextView ad_price;

    @BindView(R.id.ad_offer)
    TextView ad_offer;

    @BindView(R.id.ad_call_to_action)
    Button ad_call_to_action;

    @BindView(R.id.ad_close)
    Button ad_close;

    @BindView(R.id.ad_con_main)
    LinearLayout ad_con_main;

    MyApplication app;

    /**
     * Back finishes the ad directly without calling super.onBackPressed.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar so the ad fills the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.affi_inter_ad);
        // Binding must follow setContentView, because ButterKnife looks the views up in the layout
        // just set; every @BindView field stays null until this call.
        ButterKnife.bind(this);


        app = ((MyApplication) getApplication());

        // info is final so the anonymous click listeners below can capture it and read its link
        // when tapped.
        final StickerPackInfo info = app.loadRandomAffiliateAd();

        // A null ad or an affiliateInterstitialAd of 0 ends the activity at once. The return keeps
        // the rest of onCreate from filling views of a finishing activity.
        if (info == null || AdConfig.affiliateInterstitialAd == 0) {
            finish();
            return;
        }

        // Glide gets the application context, so the load is not tied to this activity's
        // lifecycle. DiskCacheStrategy.ALL keeps both the source and the resized image on disk.
        // With no icon URL the view keeps whatever the layout gives it.
        if (app.isNonEmpty(info.getIconImage())) {
            Glide.with(getApplicationContext()).load(info.getIconImage()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(ad_app_icon);
        }

        // Missing text is set to "" rather than skipped, so the view never keeps the layout's own
        // text.
        if (app.isNonEmpty(info.getTitle())) {
            ad_headline.setText(info.getTitle());
        } else {
            ad_headline.setText("");
        }

        // A publisher "X" yields "Sponsored By X"; with no publisher the label is just
        // "Sponsored".
        if (app.isNonEmpty(info.getPublisher())) {
            ad_advertiser.setText("Sponsored By " + info.getPublisher());
        } else {
            ad_advertiser.setText("Sponsored");
        }

        if (app.isNonEmpty(info.getMessage())) {
            ad_body.setText(info.getMessage());
        } else {
            ad_body.setText("");
        }

        if (app.isNonEmpty(info.getBannerImage())) {
            Glide.with(getApplicationContext()).load(info.getBannerImage()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(ad_media);
        }

        // The price row is hidden only when both price and offer are empty. If either one exists,
        // both views are set and the missing one gets "".
        if (app.isNonEmpty(info.getPrice()) || app.isNonEmpty(info.getOffer())) {

            if (app.isNonEmpty(info.getPrice())) {
                ad_price.setText(info.getPrice());
            } else {
                ad_price.setText("");
            }

            if (app.isNonEmpty(info.getOffer())) {
                ad_offer.setText(info.getOffer());
            } else {
                ad_offer.setText("");
            }
        } else {
            ad_price_con.setVisibility(View.GONE);
        }

        // With no button name the button keeps the text from the layout.
        if (app.isNonEmpty(info.getButtonName())) {
            ad_call_to_action.setText(info.getButtonName());
        }

        // Each tap starts an alpha animation from 1 to 0.8 on the tapped view and opens
        // info.getLink() through the app, as do the two listeners below.
        ad_media.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(new AlphaAnimation(1f, .8f));
                app.openUrl(info.getLink());
            }
        });

        ad_con_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(new AlphaAnimation(1f, .8f));
                app.openUrl(info.getLink());
            }
        });

        ad_call_to_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(new AlphaAnimation(1f, .8f));
                app.openUrl(info.getLink());
            }
        });

        // Close runs the same animation, then finishes without opening any link.
        ad_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(new AlphaAnimation(1f, .8f));
                finish();
            }
        });

    }
}
