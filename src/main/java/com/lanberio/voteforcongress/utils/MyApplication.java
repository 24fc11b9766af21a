/*
 * Starts the push, analytics and ad SDKs, then supplies interstitials, native ads and native
 * banners from AdMob, Facebook Audience Network, or an affiliate list cached as JSON on disk.
 * showNativeAd, showNativeBanner and loadInterstitial each choose a source by advancing one
 * counter in AdConfig, where 1 means AdMob, 2 means Facebook and any other value means the
 * affiliate path. A failed native load falls back along a chain tracked by call_number: 0 is the
 * first attempt, 1 the fallback, and 2 the final affiliate try. Interstitials are gated by the
 * static canShowAd flag, which a show clears and adTimer sets again after AdConfig.adDelayMillis.
 * onCreate must run first, because it fills the static context, instance, analytics and file cache
 * fields that the other methods read.
 */
package com.lanberio.voteforcongress.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.filestorage.core.FileStorage;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanberio.voteforcongress.R;
import com.lanberio.voteforcongress.model.StickerPackInfo;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

public class MyApplication extends Application {
    /**
     * Gate read by showInterstitial and showInterstitialFallback. A show or a started fallback
     * load sets it to false, and only adTimer's onFinish sets it back to true.
     */
    public static boolean canShowAd = true;

    /**
     * Created lazily by getTracker from analyticsInstance. Because it is static, one tracker
     * serves the whole process.
     */
    private static Tracker tracker;
    private static GoogleAnalytics analyticsInstance = null;
    /**
     * Application context set in onCreate. The notification intents, the affiliate activity intent
     * and the Glide loads use it, which is why those intents carry FLAG_ACTIVITY_NEW_TASK.
     */
    private static Context appContext;
    private static MyApplication instance;

    /**
     * Most recently requested AdMob interstitial. It is replaced on each new load request and set
     * to null once it opens, so a null or unloaded value lets loadAdmobInterstitial request again.
     */
    com.google.android.gms.ads.InterstitialAd admobInterstitial;
    /**
     * Most recently requested Facebook interstitial. A new one is created only when this one is
     * absent, not loaded, or invalidated.
     */
    com.facebook.ads.InterstitialAd facebookInterstitial;
    /**
     * Cache holding affi_ad_list.json, which loadRandomAffiliateAd reads. It is created in
     * onCreate.
     */
    FileStorage fileCache;
    /**
     * Last inflated ad cards. facebookAdCard is removed from the target layout when a Facebook
     * native load fails.
     */
    private CardView facebookAdCard, admobAdCard, facebookBannerCard;
    /**
     * Latest Facebook native banner request. Its listener compares against this field to drop
     * callbacks from an older request.
     */
    private com.facebook.ads.NativeBannerAd nativeBannerAd;
    /**
     * Last parsed affiliate list. A failed parse leaves the earlier list in place, and shuffling
     * reorders it in place.
     */
    ArrayList<StickerPackInfo> affiliateAds = null;

    /**
     * Cooldown of AdConfig.adDelayMillis with one-second ticks that do nothing. Each start begins
     * the countdown anew, and finishing sets canShowAd to true.
     */
    CountDownTimer adTimer;

    /**
     * Returns the object stored by onCreate, so it is null until the Application has been created.
     */
    public static synchronized MyApplication getInstance() {
        synchronized (MyApplication.class) {
            return instance;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The static fields are filled before anything else because the notification handler and
        // the ad helpers read them.
        appContext = getApplicationContext();
        instance = this;

        // Registers NotificationHandler for opened notifications.
        // unsubscribeWhenNotificationsAreDisabled(true) drops the push subscription when the user
        // turns notifications off.
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new NotificationHandler())
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();

        d.e_2.a(appContext);
        // Must exist before loadRandomAffiliateAd runs, and every affiliate path calls that
        // method.
        fileCache = new FileStorage(getApplicationContext());
        analyticsInstance = GoogleAnalytics.getInstance(this);

        // AdMob is initialized only when an app ID is configured, while Facebook Audience Network
        // is always initialized.
        if(AdConfig.admobAppId != null && !AdConfig.admobAppId.isEmpty()) {
            MobileAds.initialize(this, AdConfig.admobAppId);
        }
        AudienceNetworkAds.initialize(this);

        // Ticks are ignored. Only the finish matters, because it reopens the canShowAd gate.
        adTimer = new CountDownTimer(AdConfig.adDelayMillis, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                canShowAd = true;
            }
        };

        // canShowAd already starts as true, so this first countdown does not block the first
        // interstitial. The first load uses call_number 0, so a failure there can fall back to the
        // other network.
        adTimer.start();
        this.loadInterstitial(0);
    }

    /**
     * Handles taps on push notifications. It is started from the Application, so each intent it
     * fires needs FLAG_ACTIVITY_NEW_TASK.
     */
    private class NotificationHandler implements OneSignal.NotificationOpenedHandler {

        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            OSNotificationAction.ActionType actionType = result.action.type;
            Intent intent;
            // A notification opens MainActivity, except when additionalData is null and launchURL
            // is set. In that case launchURL is opened as a URI with ACTION_VIEW.
            if (result.notification.payload.additionalData != null)
                intent = new Intent(appContext, com.lanberio.voteforcongress.MainActivity.class);
            else if (result.notification.payload.launchURL != null) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(result.notification.payload.launchURL)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return;
            } else
                intent = new Intent(appContext, com.lanberio.voteforcongress.MainActivity.class);
            // REORDER_TO_FRONT brings an existing MainActivity to the front instead of stacking a
            // new one. NEW_TASK is required because the start comes from a non-Activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Binds an AdMob unified native ad, including its media view, into adView. Null text assets
     * are made INVISIBLE, so the layout keeps its spacing, while a missing icon is made GONE and
     * frees its space. Each view is cast to TextView, Button, ImageView or RatingBar, so a layout
     * using other widget types fails with ClassCastException.
     */
    private void populateUnifiedAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Called after every asset view is registered and filled, so the SDK tracks impressions
        // and clicks on those views.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Does the same binding as populateUnifiedAdView but without a media view, and is used for the
     * AdMob native banner layout. The advertiser view is registered, but its text and visibility
     * are left as inflated.
     */
    private void populateCompactAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);
    }

    /**
     * Affiliate fallback for banner slots. It does not read key or call_number and always asks
     * showAffiliateAd for the "banner" layout with call_number 0.
     */
    private void showAffiliateBanner(String key, View txt_loading, Context context, LinearLayout layout, int call_number) {
        showAffiliateAd("banner", txt_loading, context, layout, 0);
    }

    /**
     * Requests an AdMob native banner and does nothing while offline. With no native ID it goes
     * straight to the affiliate banner. On success, the compact view replaces the layout's
     * children. On failure, call 0 moves on to the Facebook native banner as call 1, and call 1
     * moves on to the affiliate banner.
     */
    private void showAdmobNativeBanner(String key, final View txt_loading, final Context context, final LinearLayout layout, final int call_number) {
        if (!isNetworkAvailable()) {
            return;
        }
        if (AdConfig.admobNativeId == null || AdConfig.admobNativeId.isEmpty()) {
            showAffiliateBanner(key, txt_loading, context, layout, 2);
        } else {
            AdLoader.Builder builder = new AdLoader.Builder(context, AdConfig.admobNativeId);
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {

                    // Inflated without a parent, so the view receives the layout's default params
                    // when it is added below.
                    UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(context).inflate(R.layout.admob_native_banner, null);

                    populateCompactAdView(nativeAd, adView);

                    layout.removeAllViews();
                    layout.addView(adView);
                }

            });
            // Banner video starts unmuted, unlike the muted full native ad in loadAdmobUnifiedAd.
            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();

            builder.withNativeAdOptions(adOptions);

            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Fall back to the next ad source.
                    if (call_number == 0) {
                        loadFacebookNativeBanner(key, txt_loading, context, layout, 1);
                    } else if (call_number == 1) {
                        showAffiliateBanner(key, txt_loading, context, layout, 2);
                    }
                }
            }).build();

            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Passes the app name and one fixed color, used by three setters, into the d.e_2.a_2 builder
     * chain. The Activity is handed to the last call in the chain.
     */
    public void showAppDialog(Activity context) {
        int colorPrimary = Color.parseColor("#ED6C15");
        new d.e_2.a_2()
                .a(false)
                .a(getResources().getString(R.string.app_name))
                .c(colorPrimary)
                .d(colorPrimary)
                .e(colorPrimary)
                .b(4)
                .a(2)
                .a()
                .a(context);
    }

    /**
     * Lazily creates the tracker from the global_tracker XML config. It is synchronized so
     * concurrent first calls create only one tracker, and it requires onCreate to have set
     * analyticsInstance.
     */
    synchronized public Tracker getTracker() {
        if (tracker == null) {
            tracker = analyticsInstance.newTracker(R.xml.global_tracker);
        }
        return tracker;
    }

    /**
     * Null-or-empty check used by the affiliate rendering to pick fallback texts.
     */
    public boolean isNonEmpty(String data) {
        return data != null && !data.isEmpty();
    }

    /**
     * Picks the next banner source through nextNativeBannerSource and starts it as call 0, so a
     * network failure can fall back through the other network to the affiliate banner. The
     * rotation counter is shared with native ads and interstitials, so calls of any kind change
     * which slot this call gets.
     */
    public void showNativeBanner(String key, final View txt_loading, final Context context, final LinearLayout layout) {
        int source = nextNativeBannerSource();

        if (source == 1) {
            showAdmobNativeBanner(key, txt_loading, context, layout, 0);
        } else if (source == 2) {
            loadFacebookNativeBanner(key, txt_loading, context, layout, 0);
        } else {
            showAffiliateBanner(key, txt_loading, context, layout, 0);
        }
    }

    /**
     * Makes the same selection for full native ads through nextNativeAdSource. The key is passed
     * on to choose layouts: "home" selects the home cards, and "banner" selects the affiliate
     * banner layout.
     */
    public void showNativeAd(String key, final View txt_loading, final Context context, final LinearLayout layout) {
        int source = nextNativeAdSource();

        if (source == 1) {
            loadAdmobUnifiedAd(key, txt_loading, context, layout, 0);
        } else if (source == 2) {
            loadFacebookNativeAd(key, txt_loading, context, layout, 0);
        } else {
            showAffiliateAd(key, txt_loading, context, layout, 0);
        }
    }

    /**
     * Renders one random cached affiliate ad into layout. It returns early when offline, when no
     * ad can be loaded from the cache, or when AdConfig.affiliateNativeAd is 0, and in each of
     * these cases layout and loading_txt stay untouched. call_number is accepted for the fallback
     * chain but not read.
     */
    public void showAffiliateAd(String key, View loading_txt, Context context, LinearLayout layout, int call_number) {
        if (!isNetworkAvailable()) {
            return;
        }
        // Each call rereads and reshuffles the cached list, so consecutive renders can show
        // different ads.
        StickerPackInfo ad_info = loadRandomAffiliateAd();

        if (ad_info == null) {
            return;
        }

        if (AdConfig.affiliateNativeAd == 0) {
            return;
        }

        // The key "banner" picks the compact affiliate layout. Inflating with attachToRoot false
        // applies the parent's layout params without adding the card yet.
        CardView affAdLayout = (CardView) LayoutInflater.from(context).inflate((key != null && key.equals("banner") ? R.layout.affi_native_banner_ad : R.layout.affi_native_ad), layout, false);
        ImageView iconView = affAdLayout.findViewById(R.id.ad_app_icon);

        // A missing image URL is simply not loaded, so the layout's default image stays.
        // DiskCacheStrategy.ALL caches both the original and the resized images on disk.
        if (isNonEmpty(ad_info.getIconImage())) {
            Glide.with(appContext)
                    .load(ad_info.getIconImage())
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(iconView);
        }
        ((TextView) affAdLayout.findViewById(R.id.ad_headline)).setText((isNonEmpty(ad_info.getTitle()) ? ad_info.getTitle() : ""));
        ((TextView) affAdLayout.findViewById(R.id.ad_advertiser)).setText((isNonEmpty(ad_info.getPublisher()) ? "Sponsored By " + ad_info.getPublisher() : "Sponsored"));
        ((TextView) affAdLayout.findViewById(R.id.ad_body)).setText((isNonEmpty(ad_info.getMessage()) ? ad_info.getMessage() : ""));

        ImageView bannerImage = affAdLayout.findViewById(R.id.ad_media);
        if (isNonEmpty(ad_info.getBannerImage())) {
            Glide.with(appContext)
                    .load(ad_info.getBannerImage())
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(bannerImage);
        }
        RelativeLayout price_con = affAdLayout.findViewById(R.id.ad_price_con);

        TextView price = affAdLayout.findViewById(R.id.ad_price);

        TextView offer = affAdLayout.findViewById(R.id.ad_offer);

        // The price row is hidden only when both price and offer are empty. When just one of them
        // is set, the other shows an empty string.
        if (!isNonEmpty(ad_info.getPrice()) && !isNonEmpty(ad_info.getOffer())) {
            price_con.setVisibility(View.GONE);
        } else {
            price.setText((isNonEmpty(ad_info.getPrice()) ? ad_info.getPrice() : ""));
            offer.setText((isNonEmpty(ad_info.getOffer()) ? ad_info.getOffer() : ""));
        }
        Button call_to_action = affAdLayout.findViewById(R.id.ad_call_to_action);
        // Without a button name, the call-to-action keeps the text defined in the layout.
        if (isNonEmpty(ad_info.getButtonName())) {
            call_to_action.setText(ad_info.getButtonName());
        }
        ((LinearLayout) affAdLayout.findViewById(R.id.ad_con_main)).setOnClickListener(new View.OnClickListener() {
                                                                          @Override
                                                                          public void onClick(View v) {
                                                                              // The brief alpha animation gives tap feedback. Both
                                                                              // the card body and the button open the same link
                                                                              // through openUrl, which does nothing when offline.
                                                                              v.startAnimation(new AlphaAnimation(1f, 0.8f));
                                                                              openUrl(ad_info.getLink());
                                                                          }
                                                                      }
        );
        call_to_action.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  v.startAnimation(new AlphaAnimation(1f, 0.8f));
                                                  openUrl(ad_info.getLink());
                                              }
                                          }
        );
        // Replaces any earlier ad in the slot, then hides the loading view if one was given.
        layout.removeAllViews();
        layout.addView(affAdLayout);

        if (loading_txt != null) {
            loading_txt.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the next interstitial from the rotated source and reports whether a load was
     * started. For AdMob or Facebook this is the loader's own result. For the affiliate source
     * nothing is loaded, and true only means affiliate interstitials are enabled. showInterstitial
     * and the listeners use a true result to start the cooldown.
     */
    public boolean loadInterstitial(int call_number) {
        int source = nextInterstitialSource();

        if (source == 1) {
            return (loadAdmobInterstitial(call_number));
        } else if (source == 2) {
            return (loadFacebookInterstitial(call_number));
        } else {
            if (AdConfig.affiliateInterstitialAd == 1) {
                return true;
            }
            return false;
        }
    }

    /**
     * Loads a full AdMob native ad into layout and does nothing while offline. With no native ID
     * it goes straight to the affiliate ad as call 2. On load it hides txt_loading, inflates the
     * "home" or standard card, binds it, and replaces the layout's children. On failure, call 0
     * tries Facebook as call 1, and call 1 ends at the affiliate ad, so each network gets at most
     * one try per request.
     */
    public void loadAdmobUnifiedAd(final String key, final View txt_loading, final Context context, final LinearLayout layout, final int call_number) {
        if (!isNetworkAvailable()) {
            return;
        }
        if (AdConfig.admobNativeId == null || AdConfig.admobNativeId.isEmpty()) {
            showAffiliateAd(key, txt_loading, context, layout, 2);
        } else {
            // The loader is built on the Application context, while the views below are inflated
            // from the caller's context.
            AdLoader.Builder builder = new AdLoader.Builder(this, AdConfig.admobNativeId);
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                    if (txt_loading != null) {
                        txt_loading.setVisibility(View.GONE);
                    }
                    LayoutInflater inflater = LayoutInflater.from(context);
                    if (key != null && key.equals("home")) {
                        // admobAdCard keeps a reference to the card inflated last.
                        admobAdCard = (CardView) inflater.inflate(R.layout.admob_native_unified_ad_home, layout, false);
                    } else {
                        admobAdCard = (CardView) inflater.inflate(R.layout.admob_native_unified_ad, layout, false);
                    }
                    UnifiedNativeAdView adView = (UnifiedNativeAdView) admobAdCard.findViewById(R.id.unified_native_adview);

                    populateUnifiedAdView(nativeAd, adView);

                    layout.removeAllViews();
                    layout.addView(admobAdCard);
                }
            });
            // Video in full native ads starts muted.
            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();

            builder.withNativeAdOptions(adOptions);

            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Fall back to the next ad source.
                    if (call_number == 0) {
                        loadFacebookNativeAd(key, txt_loading, context, layout, 1);
                    } else if (call_number == 1) {
                        showAffiliateAd(key, txt_loading, context, layout, 2);
                    }
                }
            }).build();

            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Loads a full Facebook native ad into layout, with the same offline and missing-ID rules as
     * the AdMob path. Failures cross over to AdMob as call 1 and then to the affiliate ad. The
     * card is built only after the listener reports the ad as loaded.
     */
    public void loadFacebookNativeAd(final String key, final View txt_loading, final Context context, final LinearLayout layout, final int call_number) {
        if (!isNetworkAvailable()) {
            return;
        }
        if (AdConfig.facebookNativeId == null || AdConfig.facebookNativeId.isEmpty()) {
            showAffiliateAd(key, txt_loading, context, layout, 2);
        } else {
            final com.facebook.ads.NativeAd nativeAd = new com.facebook.ads.NativeAd(context, AdConfig.facebookNativeId);
            nativeAd.setAdListener(new com.facebook.ads.NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                }

                @Override
                public void onError(Ad ad, com.facebook.ads.AdError adError) {
                    // Removes a card left in this layout by an earlier success before the next
                    // source is tried.
                    if (facebookAdCard != null)
                        layout.removeView(facebookAdCard);
                    if (call_number == 0) {
                        loadAdmobUnifiedAd(key, txt_loading, context, layout, 1);
                    } else if (call_number == 1) {
                        showAffiliateAd(key, txt_loading, context, layout, 2);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // nativeAd is a final local created with new, so the check always passes.
                    // unregisterView clears any earlier registration before the views are bound
                    // again.
                    if (nativeAd != null) {
                        nativeAd.unregisterView();
                    }

                    if (txt_loading != null) {
                        txt_loading.setVisibility(View.GONE);
                    }
                    LayoutInflater inflater = LayoutInflater.from(context);
                    // "home" selects the home card, and any other key, as well as null, uses the
                    // standard card.
                    if (key != null) {
                        if (key.equals("home")) {
                            facebookAdCard = (CardView) inflater.inflate(R.layout.facebook_native_ad_home, layout, false);
                        } else {
                            facebookAdCard = (CardView) inflater.inflate(R.layout.facebook_native_ad, layout, false);
                            if (key.equals("btn")) {

                            }
                        }
                    } else
                        facebookAdCard = (CardView) inflater.inflate(R.layout.facebook_native_ad, layout, false);

                    // Like the AdMob and affiliate paths, the card replaces any earlier ad in the
                    // layout.
                    layout.removeAllViews();
                    layout.addView(facebookAdCard);

                    // Find the ad views
                    AdIconView nativeAdIcon = facebookAdCard.findViewById(R.id.native_ad_icon);
                    TextView advertiserName = facebookAdCard.findViewById(R.id.native_ad_title);
                    com.facebook.ads.MediaView nativeAdMedia = facebookAdCard.findViewById(R.id.native_ad_media);
                    TextView socialContext = facebookAdCard.findViewById(R.id.native_ad_social_context);
                    TextView bodyText = facebookAdCard.findViewById(R.id.native_ad_body);
                    Button callToAction = facebookAdCard.findViewById(R.id.native_ad_call_to_action);
                    TextView sponsoredLabel = facebookAdCard.findViewById(R.id.native_ad_sponsored_label);
                    NativeAdLayout nativeAdLayout = facebookAdCard.findViewById(R.id.native_ad_container);

                    advertiserName.setText(nativeAd.getAdvertiserName());
                    socialContext.setText(nativeAd.getAdSocialContext());
                    bodyText.setText(nativeAd.getAdBodyText());
                    callToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                    callToAction.setText(nativeAd.getAdCallToAction());
                    // Add the AdChoices options manually by creating an AdOptionsView
                    LinearLayout adChoicesContainer =  facebookAdCard.findViewById(R.id.ad_choices_container);
                    AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, nativeAdLayout);
                    adChoicesContainer.removeAllViews();
                    adChoicesContainer.addView(adOptionsView, 0);

                    // Set the Text.
                    sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                    // Register the Title and CTA button to listen for clicks.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(advertiserName);
                    clickableViews.add(callToAction);
                    // The whole target layout is registered as the container, together with the
                    // media and icon views. Only the title and the call-to-action are clickable.
                    nativeAd.registerViewForInteraction(layout, nativeAdMedia, nativeAdIcon, clickableViews);
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }

            });

            nativeAd.loadAd();
        }
    }

    /**
     * Starts a Facebook interstitial load and returns true. It returns false without a request
     * when no ID is configured or a valid ad is already loaded. After the ad is dismissed, it is
     * destroyed and the next interstitial is requested. A load error on call 0 falls back to AdMob
     * as call 1, and an error on call 1 ends the chain.
     */
    public boolean loadFacebookInterstitial(final int call_number) {
        if (AdConfig.facebookInterstitialId == null) {
            return false;
        }
        if (AdConfig.facebookInterstitialId.isEmpty()) {
            return false;
        }
        // A loaded, still-valid ad is kept for showInterstitial instead of being replaced.
        if (facebookInterstitial != null && facebookInterstitial.isAdLoaded() && !facebookInterstitial.isAdInvalidated()) {
            return false;
        }
        facebookInterstitial = new InterstitialAd(this, AdConfig.facebookInterstitialId);

        // load the ad
        facebookInterstitial.loadAd();

        facebookInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            // The Facebook show path sets up the cooldown here, because showInterstitial returns
            // after showing a Facebook ad without touching canShowAd.
            @Override
            public void onInterstitialDismissed(Ad ad) {
                facebookInterstitial.destroy();
                if (loadDefaultInterstitial()) {
                    canShowAd = false;

                    adTimer.start();
                }
            }

            @Override
            public void onError(Ad ad, com.facebook.ads.AdError adError) {
                // When the AdMob fallback request starts, canShowAd is cleared and the countdown
                // restarts.
                if (call_number == 0) {
                    boolean loadStarted = loadAdmobInterstitial(1);
                    if (loadStarted) {
                        canShowAd = false;
                        adTimer.start();
                    }
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        return true;
    }

    /**
     * Starts an AdMob interstitial load and returns true. It returns false without a request when
     * no ID is set or the current ad is loaded. A failure on call 0 falls back to Facebook as call
     * 1; if that request starts, canShowAd is cleared and the countdown restarts.
     */
    public boolean loadAdmobInterstitial(int call_number) {
        if (AdConfig.admobInterstitialId == null) {
            return false;
        }
        if (AdConfig.admobInterstitialId.isEmpty()) {
            return false;
        }
        // While the current ad is loaded, no new request is made and false is returned.
        if (admobInterstitial != null && admobInterstitial.isLoaded()) {
            return false;
        }
        // A fresh ad object is created for each request, replacing the previous one.
        admobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);

        admobInterstitial.setAdUnitId(AdConfig.admobInterstitialId);
        AdRequest adRequest =
                new AdRequest.Builder().build();

        admobInterstitial.loadAd(adRequest);

        admobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                if (call_number == 0) {
                    boolean loadStarted = loadFacebookInterstitial(1);
                    if (loadStarted) {
                        canShowAd = false;
                        adTimer.start();
                    }
                }
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                // Clearing the field on open means the shown ad no longer passes the isLoaded
                // checks, so the next load creates a new object.
                admobInterstitial = null;

            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });
        return true;
    }

    /**
     * Opens url with ACTION_VIEW and returns true, or returns false without doing anything when
     * offline. FLAG_ACTIVITY_NEW_TASK is needed because the Application starts the activity.
     */
    public boolean openUrl(String url) {
        if (!isNetworkAvailable()) {
            return false;
        }
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }

    // Rotates through the three configured interstitial sources.
    public int nextInterstitialSource() {
        int source = 0;
        // The counter in AdConfig is shared with nextNativeAdSource and nextNativeBannerSource, so
        // any of them advances the same rotation. For example, a counter of 0 becomes 1 and picks
        // interstitialSource1, while a counter of 2 becomes 3, picks interstitialSource3, and is
        // then reset to 0.
        int next = AdConfig.adCallCounter + 1;
        AdConfig.adCallCounter = next;

        if (next == 1) {
            source = AdConfig.interstitialSource1;
        } else if (AdConfig.adCallCounter == 2) {
            source = AdConfig.interstitialSource2;
        } else if (AdConfig.adCallCounter == 3) {
            source = AdConfig.interstitialSource3;
        } else {
            source = AdConfig.interstitialSource1;
        }

        // Wrapping at 3 keeps the cycle at slot 1, 2, 3, then back to 1.
        if (AdConfig.adCallCounter == 3) {
            AdConfig.adCallCounter = 0;
        }

        return source;
    }

    /**
     * Does nothing while canShowAd is false. Otherwise it shows a loaded AdMob ad, and in every
     * other case, including a ready Facebook ad, it calls showAffiliateActivity. After that it
     * requests the next interstitial and starts the cooldown only if that request started.
     * call_number is not read.
     */
    public void showInterstitialFallback(int call_number) {
        if (!canShowAd)
            return;

        if (admobInterstitial != null && admobInterstitial.isLoaded()) {
            admobInterstitial.show();
            if (!loadDefaultInterstitial())
                return;
        } else if (facebookInterstitial != null && facebookInterstitial.isAdLoaded() && !facebookInterstitial.isAdInvalidated()) {
            showAffiliateActivity();
            if (!loadDefaultInterstitial())
                return;
        } else {
            showAffiliateActivity();
            if (!loadDefaultInterstitial())
                return;
        }
        canShowAd = false;
        adTimer.start();
    }

    /**
     * Requests a Facebook native banner for layout, and a missing ID goes straight to the
     * affiliate banner. A failure on call 0 falls back to the AdMob banner as call 1, with key
     * passed as null. A failure on call 1 falls back to the affiliate banner.
     */
    public void loadFacebookNativeBanner(final String key, final View txt_loading, final Context context, final LinearLayout layout, final int call_number) {
        if (AdConfig.facebookNativeBannerId == null || AdConfig.facebookNativeBannerId.isEmpty()) {
            showAffiliateBanner(key, txt_loading, context, layout, 2);
        } else {
            nativeBannerAd = new com.facebook.ads.NativeBannerAd(this, AdConfig.facebookNativeBannerId);
            nativeBannerAd.setAdListener(new com.facebook.ads.NativeAdListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                    // Callbacks from an older request, replaced by a later call, are ignored so
                    // they cannot overwrite the newer banner.
                    if (nativeBannerAd == null || nativeBannerAd != ad) {
                        return;
                    }
                    // Inflate Native Banner Ad into Container
                    if (nativeBannerAd != null) {
                        nativeBannerAd.unregisterView();
                    }

                    if (txt_loading != null) {
                        txt_loading.setVisibility(View.GONE);
                    }
                    LayoutInflater inflater = LayoutInflater.from(context);
                    facebookBannerCard = (CardView) inflater.inflate(R.layout.facebook_native_banner_ad, layout, false);
                    // As on the other paths, old children are removed before the new card is
                    // added.
                    layout.removeAllViews();
                    layout.addView(facebookBannerCard);

                    // Add the AdChoices icon
                    NativeAdLayout nativeAdLayout = facebookBannerCard.findViewById(R.id.native_banner_ad_container);

                    RelativeLayout adChoicesContainer = facebookBannerCard.findViewById(R.id.ad_choices_container);

                    AdOptionsView adOptionsView = new AdOptionsView(context, nativeBannerAd, nativeAdLayout);
                    adChoicesContainer.removeAllViews();
                    adChoicesContainer.addView(adOptionsView, 0);

                    // Create native UI using the ad metadata.
                    TextView advertiserName = facebookBannerCard.findViewById(R.id.native_ad_title);
                    TextView socialContext = facebookBannerCard.findViewById(R.id.native_ad_social_context);
                    TextView sponsoredLabel = facebookBannerCard.findViewById(R.id.native_ad_sponsored_label);
                    AdIconView nativeAdIconView = facebookBannerCard.findViewById(R.id.native_icon_view);
                    Button nativeAdCallToAction = facebookBannerCard.findViewById(R.id.native_ad_call_to_action);
                    nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
                    nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

                    // Set the Text.
                    advertiserName.setText(nativeBannerAd.getAdvertiserName());
                    socialContext.setText(nativeBannerAd.getAdSocialContext());
                    sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

                    // Register the Title and CTA button to listen for clicks.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(advertiserName);
                    clickableViews.add(nativeAdCallToAction);
                    // The card itself is the container, the icon view shows the image, and the
                    // title and button receive clicks.
                    nativeBannerAd.registerViewForInteraction(
                            facebookBannerCard, nativeAdIconView, clickableViews);
                }

                @Override
                public void onError(Ad ad, com.facebook.ads.AdError adError) {
                    if (call_number == 0) {
                        showAdmobNativeBanner(null, txt_loading, context, layout, 1);
                    } else if (call_number == 1) {
                        showAffiliateBanner(key, txt_loading, context, layout, 2);
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }

                @Override
                public void onMediaDownloaded(Ad ad) {
                }
            });
            nativeBannerAd.loadAd();
        }
    }

    /**
     * Launches AffiliateAdActivity when online and AdConfig.affiliateInterstitialAd is 1, then
     * clears canShowAd and restarts the countdown itself. Otherwise it does nothing.
     */
    public void showAffiliateActivity() {
        if (!isNetworkAvailable()) {
            return;
        }
        if (AdConfig.affiliateInterstitialAd == 1) {

            Intent intent = new Intent(appContext, com.lanberio.voteforcongress.activity.AffiliateAdActivity.class);

            // Started from the Application context, which needs FLAG_ACTIVITY_NEW_TASK (API 28+
            // throws without it).
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(intent);

            // Callers may restart the countdown again after this, and each restart begins the full
            // delay anew.
            canShowAd = false;
            adTimer.start();
        }
    }

    /**
     * Requests the next interstitial, always as call 0, so a failure may fall back to the other
     * network.
     */
    public boolean loadDefaultInterstitial() {
        return loadInterstitial(0);
    }

    // Rotates through the three configured native ad sources.
    public int nextNativeAdSource() {
        // Uses the same shared counter and cycle as nextInterstitialSource, with the
        // nativeAdSource slots.
        int source = 0;
        int next = AdConfig.adCallCounter + 1;
        AdConfig.adCallCounter = next;

        if (next == 1) {
            source = AdConfig.nativeAdSource1;
        } else if (AdConfig.adCallCounter == 2) {
            source = AdConfig.nativeAdSource2;
        } else if (AdConfig.adCallCounter == 3) {
            source = AdConfig.nativeAdSource3;
        } else {
            source = AdConfig.nativeAdSource1;
        }

        if (AdConfig.adCallCounter == 3) {
            AdConfig.adCallCounter = 0;
        }

        return source;
    }

    /**
     * Picks a random affiliate ad from affi_ad_list.json in the cache directory, or returns null.
     * A missing file returns null at once. A read or parse error is printed, and the previous
     * affiliateAds list, if any, is used instead. An empty list also gives null.
     */
    public StickerPackInfo loadRandomAffiliateAd() {
        StickerPackInfo randomAd = null;
        try {
            String filePath = this.fileCache.getDirectory() + "/affi_ad_list.json";

            if (!this.fileCache.fileExists(filePath))
                return null;

            String response = this.fileCache.readFile(filePath);

            Gson gson = new Gson();

            // Parsing with JSONArray first makes a file that is not a JSON array throw here. Its
            // toString then gives Gson the array's JSON text.
            JSONArray jsonArray = new JSONArray(response);
            Type type = new TypeToken<ArrayList<StickerPackInfo>>() {
            }.getType();

            affiliateAds = gson.fromJson(jsonArray.toString(), type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (affiliateAds != null) {
            if (affiliateAds.size() > 0) {
                // Shuffles the shared field in place and takes its first element.
                Collections.shuffle(affiliateAds);
                Collections.shuffle(affiliateAds);

                randomAd = affiliateAds.get(0);
            }
        }
        return randomAd;
    }

    // Rotates through the three configured native banner sources.
    public int nextNativeBannerSource() {
        // Uses the same shared counter and cycle as nextInterstitialSource, with the
        // nativeBannerSource slots.
        int source = 0;
        int next = AdConfig.adCallCounter + 1;
        AdConfig.adCallCounter = next;

        if (next == 1) {
            source = AdConfig.nativeBannerSource1;
        } else if (AdConfig.adCallCounter == 2) {
            source = AdConfig.nativeBannerSource2;
        } else if (AdConfig.adCallCounter == 3) {
            source = AdConfig.nativeBannerSource3;
        } else {
            source = AdConfig.nativeBannerSource1;
        }

        if (AdConfig.adCallCounter == 3) {
            AdConfig.adCallCounter = 0;
        }

        return source;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True when a network is connected or still connecting, so a request can still fail
        // afterwards.
        return activeNetworkInfo != null &&
                activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Shows a ready interstitial, preferring Facebook, then AdMob, then the affiliate activity,
     * and does nothing while canShowAd is false.
     */
    public void showInterstitial() {
        if (!canShowAd)
            return;

        if (facebookInterstitial != null && facebookInterstitial.isAdLoaded() && !facebookInterstitial.isAdInvalidated()) {
            // With a nonzero AdConfig.interstitialDelay, the show is posted one second later
            // through a Handler on the calling thread's Looper. The Facebook path returns without
            // starting the cooldown, which its dismiss listener handles.
            if (AdConfig.interstitialDelay == 0) {
                facebookInterstitial.show();
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        facebookInterstitial.show();
                    }
                }, 1000);
            }
            return;
        } else if (admobInterstitial != null && admobInterstitial.isLoaded()) {
            // After an AdMob show the next interstitial is requested, and the cooldown starts only
            // if that request started.
            admobInterstitial.show();
            if (!loadDefaultInterstitial()) {
                return;
            }
        } else {
            showAffiliateActivity();
            if (!loadDefaultInterstitial()) {
                return;
            }
        }

        // Reached only after a show attempt followed by a started interstitial request.
        canShowAd = false;
        adTimer.start();
    }
}
