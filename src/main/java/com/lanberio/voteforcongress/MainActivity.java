/*
 * Runs the app's home screen: it binds the menu views and buttons, starts a native ad and an
 * analytics screen hit, and wires up the navigation drawer and the options menu. Remote settings
 * are downloaded as JSON and cached in appsetting.json under the FileStorage directory.
 * applyAppSettings reads that file back into the static AppConfig and AdConfig fields and shows or
 * hides the home menu sections. Two more downloads cache the more-apps list and the campaign list
 * as JSON files beside it. onCreate must bind the menu views and create fileStorage and
 * preferenceHelper before loadAppSettings runs, because the settings code uses all of them.
 */
package com.lanberio.voteforcongress;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.lanberio.voteforcongress.activity.AllCategoryActivity;
import com.lanberio.voteforcongress.activity.DisclaimerActivity;
import com.lanberio.voteforcongress.activity.FavoriteMainActivity;
import com.lanberio.voteforcongress.activity.MoreAppActiity;
import com.lanberio.voteforcongress.activity.SavedStatusActivityMain;
import com.lanberio.voteforcongress.activity.WAStatusActivityMain;
import com.lanberio.voteforcongress.adapters.MoreAppsAdapter;
import com.lanberio.voteforcongress.frameactivity.MyCreationActivity;
import com.lanberio.voteforcongress.model.StickerCollection;
import com.lanberio.voteforcongress.model.StickerPackList;
import com.lanberio.voteforcongress.retrolib.APIService;
import com.lanberio.voteforcongress.retrolib.ServiceFactory;
import com.lanberio.voteforcongress.stickeractivity.EntryActivity;
import com.lanberio.voteforcongress.utils.AdConfig;
import com.lanberio.voteforcongress.utils.AppConfig;
import com.lanberio.voteforcongress.utils.DialogUtils;
import com.lanberio.voteforcongress.utils.ExpiryPreferences;
import com.lanberio.voteforcongress.utils.MyApplication;

import com.filestorage.core.FileStorage;
import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;
import com.shashank.sony.fancydialoglib.Animation;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancydialoglib.Icon;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import okhttp3.ResponseBody;
import org.json.JSONException;
import org.json.JSONObject;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own drawer listener; onCreate registers it on the NavigationView, so drawer taps
 * reach onNavigationItemSelected.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Bound by id in onCreate; each one then gets a click listener that opens a screen or runs
     * rateApp, shareApp or openMoreApps.
     */
    LinearLayout
            stickersButton,
            videoButton,
            dpButton,
            dpQuotesButton,
            dpBackgroundButton,
            textButton,
            textQuotesButton,
            textJokesButton,
            statusSaverButton,
            savedButton,
            favoriteButton,
            photoFrameButton,
            myCreationButton,
            rateUsButton,
            shareAppButton,
            moreAppButton;
    /**
     * Holds the shuffled list from the last successful fetchMoreApps; it stays null until the
     * first response arrives.
     */
    ArrayList<StickerCollection> moreApps;
    MyApplication application;
    Tracker tracker;
    /**
     * Expiry store keyed by name; only the "appsetting" key is used here, written after each
     * successful settings download.
     */
    ExpiryPreferences preferenceHelper;
    /**
     * Created in onCreate and used as the base directory for the three cache files:
     * appsetting.json, moreappdata.json and affi_ad_list.json.
     */
    FileStorage fileStorage;
    /**
     * Each fetch method overwrites this field with a newly built service, using whatever
     * AppConfig.baseUrl holds at that moment.
     */
    APIService apiService;
    TextView adLoadingText;
    LinearLayout nativeAdContainer;
    MoreAppsAdapter moreAppsAdapter;
    /**
     * The six section containers below are assigned in onCreate and only shown or hidden by
     * applyAppSettings, based on the matching AppConfig flags.
     */
    LinearLayout stickerMenu;
    LinearLayout statusSaverMenu;
    LinearLayout statusVideoMenu;
    LinearLayout statusImagesMenu;
    LinearLayout statusTextMenu;
    LinearLayout frameMenu;

    /**
     * Handles drawer taps; the refresh item re-downloads the settings with a progress dialog,
     * while the other matched items open a screen or start an intent.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // The favorites item is the only drawer entry here that also calls showInterstitial, and
        // it does so right after the new screen starts.
        if (id == R.id.nav_favorite) {
            Intent i = new Intent(MainActivity.this, FavoriteMainActivity.class);
            startActivity(i);
            application.showInterstitial();
        } else if (id == R.id.nav_refresh) {
            fetchAppSettings();
        } else if (id == R.id.more_app) {
            openMoreApps();
        } else if (id == R.id.nav_share) {
            shareApp();
        } else if (id == R.id.rate_us) {
            rateApp();
        }

        // Runs for every id, including ones that match no branch, so any tap closes the drawer,
        // and returning true marks the item as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Applies the cached settings first, if the file exists, so the menus reflect the last
     * download at once, and then always requests fresh settings from the server.
     */
    public void loadAppSettings() {
        String appSettingsFilePath = fileStorage.getDirectory() + "/appsetting.json";
        String appSettingsNamedPath = "appsetting";

        // The key "appsetting" must stay identical to the one passed to setExpiryInHours in
        // fetchAppSettings.
        preferenceHelper.isExpired(appSettingsNamedPath);
        // On a first launch there is no file yet, so nothing is applied until fetchAppSettings
        // succeeds.
        if (fileStorage.fileExists(appSettingsFilePath)) {
            applyAppSettings();
        }
        fetchAppSettings();
    }

    /**
     * Shows a progress dialog, downloads the settings JSON, caches it, stamps its expiry and
     * applies it. The result is handled asynchronously, and the dialog is dismissed on every
     * outcome.
     */
    public void fetchAppSettings() {
        //display progress
        DialogUtils.showProgressDialog(MainActivity.this, true);
        // Uses the current AppConfig.baseUrl, so a changed base URL only takes effect on the next
        // call.
        apiService = ServiceFactory.createService(APIService.class, AppConfig.baseUrl);
        Call<ResponseBody> call = apiService.getAppSetting();
        call.enqueue(new Callback<ResponseBody>() {
            // Retrofit on Android delivers this callback on the main thread, which is why
            // applyAppSettings can change view visibility from here.
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The dialog is closed before the status is checked, so an HTTP error response
                // also removes it, but leaves the file, the expiry and the applied settings as
                // they were.
                DialogUtils.dismissProgressDialog(getApplicationContext());
                if (response.isSuccessful()) {
                    try {
                        // Reads the whole body into a string; an IOException here skips writing
                        // the file, setting the expiry and applying anything.
                        String appSettings = response.body().string();

                        String appSettingsFilePath = fileStorage.getDirectory() + "/appsetting.json";
                        // The raw text is written before it is applied, because applyAppSettings
                        // reads from this file rather than from the string in memory.
                        fileStorage.writeFile(appSettingsFilePath, appSettings);

                        //save into preferences
                        String appSettingsNamedPath = "appsetting";
                        // Uses the same "appsetting" key as isExpired in loadAppSettings, with
                        // 12.0F as the float argument.
                        preferenceHelper.setExpiryInHours(appSettingsNamedPath, 12.0F);

                        // Called only after the file has been written, so the values applied are
                        // the ones just downloaded.
                        applyAppSettings();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A failed request closes the dialog too; the cached settings stay applied.
                DialogUtils.dismissProgressDialog(getApplicationContext());
            }
        });
    }

    /**
     * Downloads the more-apps list in the background, keeps a shuffled copy in moreApps, caches it
     * as JSON and builds an adapter over it.
     */
    public void fetchMoreApps() {
        apiService = ServiceFactory.createService(APIService.class, AppConfig.baseUrl);
        Call<ArrayList<StickerCollection>> call = apiService.getMoreApps();
        call.enqueue(new Callback<ArrayList<StickerCollection>>() {
            @Override
            public void onResponse(Call<ArrayList<StickerCollection>> call, Response<ArrayList<StickerCollection>> response) {
                if (response.isSuccessful()) {
                    ArrayList<StickerCollection> moreAppsData = response.body();
                    // Shuffles in place, so the field, the cache file and the adapter all share
                    // the same random order, which changes on each fetch.
                    Collections.shuffle(moreAppsData);
                    moreApps = moreAppsData;
                    String moreAppsFilePath = fileStorage.getDirectory() + "/moreappdata.json";
                    // Gson turns the shuffled list back into JSON, so the cache keeps the shuffled
                    // order, not the server's order.
                    fileStorage.writeFile(moreAppsFilePath, new Gson().toJson(moreAppsData));

                    // Built over the same list object held in moreApps, not over a copy.
                    moreAppsAdapter = new MoreAppsAdapter(MainActivity.this, moreApps);
                }
            }

            // Does nothing on failure, so moreApps, the adapter and any earlier cache file keep
            // their previous values.
            @Override
            public void onFailure(Call<ArrayList<StickerCollection>> call, Throwable t) {

            }
        });
    }

    /**
     * Reads the cached settings file back into the static AppConfig and AdConfig fields and
     * updates the home menus. If the file is missing, or its text is null or empty, nothing changes
     * at all. A key that is absent keeps whatever value the field already held.
     */
    public void applyAppSettings() {
        //Now get data from file and apply settings
        String appSettingsFilePath = fileStorage.getDirectory() + "/appsetting.json";
        // Any JSONException, whether from malformed text or a value of the wrong type, is caught
        // at the end. Keys applied before the failing one stay applied, and the ones after it are
        // skipped.
        try {
            JSONObject appSettingsData = null;
            if (fileStorage.fileExists(appSettingsFilePath)) {
                String settingsJson = fileStorage.readFile(appSettingsFilePath);
                // With empty or null text, appSettingsData stays null and the whole block below is
                // skipped, so the menu visibility is not touched either.
                if (settingsJson != null && !settingsJson.isEmpty()) {
                    appSettingsData = new JSONObject(settingsJson);
                }
            }

            // Each key is copied only when present. For example, a file holding just
            // {"pc_link":"x"} changes privacyPolicyUrl alone, and every other field keeps its
            // current value.
            if (appSettingsData != null) {
                if (appSettingsData.has("tt2")) {
                    // If "tt2" holds a value that cannot be read as an int, getInt throws, and
                    // none of the keys that follow are applied.
                    AdConfig.adDelayMillis = appSettingsData.getInt("tt2");
                }

                if (appSettingsData.has("pc_link")) {
                    AppConfig.privacyPolicyUrl = appSettingsData.getString("pc_link");
                }

                if (appSettingsData.has("admob_interstitial_ad")) {
                    AdConfig.admobInterstitialId = appSettingsData.getString("admob_interstitial_ad");
                }

                if (appSettingsData.has("admob_native_ad")) {
                    AdConfig.admobNativeId = appSettingsData.getString("admob_native_ad");
                }

                if (appSettingsData.has("facebook_native_ad_id")) {
                    AdConfig.facebookNativeId = appSettingsData.getString("facebook_native_ad_id");
                }

                if (appSettingsData.has("facebook_native_banner_ad_id")) {
                    AdConfig.facebookNativeBannerId = appSettingsData.getString("facebook_native_banner_ad_id");
                }

                if (appSettingsData.has("facebook_interstitial_ad_id")) {
                    AdConfig.facebookInterstitialId = appSettingsData.getString("facebook_interstitial_ad_id");
                }

                if (appSettingsData.has("ad_n_p_1")) {
                    AdConfig.nativeAdSource1 = appSettingsData.getInt("ad_n_p_1");
                }

                if (appSettingsData.has("ad_n_p_2")) {
                    AdConfig.nativeAdSource2 = appSettingsData.getInt("ad_n_p_2");
                }

                if (appSettingsData.has("ad_n_p_3")) {
                    AdConfig.nativeAdSource3 = appSettingsData.getInt("ad_n_p_3");
                }

                if (appSettingsData.has("ad_nb_p_1")) {
                    AdConfig.nativeBannerSource1 = appSettingsData.getInt("ad_nb_p_1");
                }

                if (appSettingsData.has("ad_nb_p_2")) {
                    AdConfig.nativeBannerSource2 = appSettingsData.getInt("ad_nb_p_2");
                }

                if (appSettingsData.has("ad_nb_p_3")) {
                    AdConfig.nativeBannerSource3 = appSettingsData.getInt("ad_nb_p_3");
                }

                if (appSettingsData.has("ad_i_p_1")) {
                    AdConfig.interstitialSource1 = appSettingsData.getInt("ad_i_p_1");
                }

                if (appSettingsData.has("ad_i_p_2")) {
                    AdConfig.interstitialSource2 = appSettingsData.getInt("ad_i_p_2");
                }

                if (appSettingsData.has("ad_i_p_3")) {
                    AdConfig.interstitialSource3 = appSettingsData.getInt("ad_i_p_3");
                }

                if (appSettingsData.has("openinbrowserapp")) {
                    AppConfig.openInBrowserApp = appSettingsData.getInt("openinbrowserapp");
                }

                if (appSettingsData.has("fb_inter_show_type")) {
                    AdConfig.interstitialDelay = appSettingsData.getInt("fb_inter_show_type");
                }

                if (appSettingsData.has("is_affiliate_ad")) {
                    AdConfig.affiliateNativeAd = appSettingsData.getInt("is_affiliate_ad");
                }

                if (appSettingsData.has("is_affiliate_inter_ad")) {
                    AdConfig.affiliateInterstitialAd = appSettingsData.getInt("is_affiliate_inter_ad");
                }

                if (appSettingsData.has("APP_IMAGE_URL")) {
                    AppConfig.stickerImagesUrl = appSettingsData.getString("APP_IMAGE_URL");
                }

                if (appSettingsData.has("is_status_saver")) {
                    AppConfig.isStatusSaver = appSettingsData.getInt("is_status_saver");
                }
                // The visibility check runs even when the key is absent, using the value the field
                // already held. For example, 1 gives VISIBLE, while 0 or any other number gives
                // GONE. The same pattern repeats for the five sections below.
                if (AppConfig.isStatusSaver == 1) {
                    statusSaverMenu.setVisibility(View.VISIBLE);
                } else {
                    statusSaverMenu.setVisibility(View.GONE);
                }

                if (appSettingsData.has("is_status_menu_images")) {
                    AppConfig.isStatusMenuImages = appSettingsData.getInt("is_status_menu_images");
                }
                if (AppConfig.isStatusMenuImages == 1) {
                    statusImagesMenu.setVisibility(View.VISIBLE);
                } else {
                    statusImagesMenu.setVisibility(View.GONE);
                }

                if (appSettingsData.has("is_status_menu_text")) {
                    AppConfig.isStatusMenuText = appSettingsData.getInt("is_status_menu_text");
                }
                if (AppConfig.isStatusMenuText == 1) {
                    statusTextMenu.setVisibility(View.VISIBLE);
                } else {
                    statusTextMenu.setVisibility(View.GONE);
                }

                if (appSettingsData.has("is_status_video_menu")) {
                    AppConfig.isStatusVideoMenu = appSettingsData.getInt("is_status_video_menu");
                }
                if (AppConfig.isStatusVideoMenu == 1) {
                    statusVideoMenu.setVisibility(View.VISIBLE);
                } else {
                    statusVideoMenu.setVisibility(View.GONE);
                }

                if (appSettingsData.has("is_frame_main_menu")) {
                    AppConfig.isFrameMainMenu = appSettingsData.getInt("is_frame_main_menu");
                }
                if (AppConfig.isFrameMainMenu == 1) {
                    frameMenu.setVisibility(View.VISIBLE);
                } else {
                    frameMenu.setVisibility(View.GONE);
                }

                if (appSettingsData.has("is_sticker_menu")) {
                    AppConfig.isStickerMenu = appSettingsData.getInt("is_sticker_menu");
                }
                // The sticker section is checked last, so a JSONException from an earlier key
                // leaves its visibility as it was.
                if (AppConfig.isStickerMenu == 1) {
                    stickerMenu.setVisibility(View.VISIBLE);
                } else {
                    stickerMenu.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the campaign list and caches its sticker-pack part as affi_ad_list.json. Nothing
     * else in this class reads that file.
     */
    public void fetchAffiliateCampaigns() {
        apiService = ServiceFactory.createService(APIService.class, AppConfig.baseUrl);
        Call<StickerPackList> call = apiService.getCampaignList();
        call.enqueue(new Callback<StickerPackList>() {
            @Override
            public void onResponse(Call<StickerPackList> call, Response<StickerPackList> response) {
                if (response.isSuccessful()) {
                    // Only the list from getStickerPacks is kept; the rest of the response body is
                    // dropped before serialization.
                    Object affiCampaignData = response.body().getStickerPacks();

                    String campaignData = new Gson().toJson(affiCampaignData);

                    String affiliateAdsFilePath = fileStorage.getDirectory() + "/affi_ad_list.json";
                    // The file is overwritten on each successful response; on failure, the earlier
                    // file stays in place.
                    fileStorage.writeFile(affiliateAdsFilePath, campaignData);
                }
            }

            @Override
            public void onFailure(Call<StickerPackList> call, Throwable t) {

            }
        });
    }

    /**
     * The lint suppression covers passing color resource ids to getString, which returns the color
     * text that Color.parseColor then decodes.
     */
    @SuppressLint("ResourceType")
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // An open drawer takes priority, and back only closes it; the exit dialog appears only
        // when the drawer is already closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Because isCancellable is true, dismissing the dialog without choosing an option
            // keeps the activity open.
            new FancyAlertDialog.Builder(MainActivity.this)
                    .setTitle("Rate us if you like the app")
                    .setBackgroundColor(Color.parseColor(getString(R.color.colorPrimaryDark)))
                    .setMessage("Do you really want to Exit ?")
                    .setNegativeBtnText("Exit App")
                    .setPositiveBtnBackground(Color.parseColor(getString(R.color.colorPrimaryDark)))
                    .setPositiveBtnText("Rate Us")
                    .setNegativeBtnBackground(Color.parseColor(getString(R.color.color_7A7A7A)))
                    .setAnimation(Animation.POP)
                    .isCancellable(true)
                    .setIcon(R.mipmap.ic_logo, Icon.Visible)
                    .OnPositiveClicked(new FancyAlertDialogListener() {
                        @Override
                        public void OnClick() {
                            // "Rate Us" opens the store page for this package and does not close
                            // the activity.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                        }
                    })
                    .OnNegativeClicked(new FancyAlertDialogListener() {
                        @Override
                        public void OnClick() {
                            // Goes through the helper to reach the framework's default back
                            // handling; calling onBackPressed here would run this override again
                            // and show the dialog a second time.
                            callSuperBackPressed();
                        }
                    })
                    .build();
        }
    }

    /**
     * The order matters: views are bound before loadAppSettings can change their visibility, and
     * fileStorage and preferenceHelper are created before any fetch uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView, so the window is laid out fullscreen
        // from its first frame.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The cast assumes the manifest registers MyApplication as the application class; this
        // object then provides the ads and the tracker.
        application = (MyApplication) getApplication();
        //get the views
        stickerMenu = findViewById(R.id.sticker_main_menu);
        // These six containers must be assigned before loadAppSettings, because applyAppSettings
        // calls setVisibility on them.
        statusSaverMenu = findViewById(R.id.statussaver_main_menu);
        statusVideoMenu = findViewById(R.id.status_menu_video);
        statusImagesMenu = findViewById(R.id.status_menu_images);
        statusTextMenu = findViewById(R.id.status_menu_text);
        frameMenu = findViewById(R.id.frame_main_menu);

        stickersButton = findViewById(R.id.btnstickers);
        videoButton = findViewById(R.id.btnvideo);
        dpButton = findViewById(R.id.btndp);
        dpQuotesButton = findViewById(R.id.btndpquotes);
        dpBackgroundButton = findViewById(R.id.btndpbackgraound);
        textButton = findViewById(R.id.btntext);
        textQuotesButton = findViewById(R.id.btntextquotes);
        textJokesButton = findViewById(R.id.btntextjokes);
        statusSaverButton = findViewById(R.id.btnstatussaver);
        savedButton = findViewById(R.id.btnsaved);
        favoriteButton = findViewById(R.id.btnFavorite);
        photoFrameButton = findViewById(R.id.btnphotoframe);
        myCreationButton = findViewById(R.id.btnmycreation);
        rateUsButton = findViewById(R.id.btnRateus);
        shareAppButton = findViewById(R.id.btnShareapp);
        moreAppButton = findViewById(R.id.btnMoreapp);
        nativeAdContainer = findViewById(R.id.native_ad_container);
        adLoadingText = findViewById(R.id.ad_loading);

        //Native ad
        application.showNativeAd("home", adLoadingText, MainActivity.this, nativeAdContainer);

        //tracker
        tracker = application.getTracker();
        // Uses the app name as the screen name, so the screen-view hit sent on the next line is
        // recorded under that name.
        tracker.setScreenName(getResources().getString(R.string.app_name));

        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's drawer button to the drawer, and syncState makes the icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Created here, after the views are bound, and just before loadAppSettings, which is the
        // first code that needs it.
        fileStorage = new FileStorage(getApplicationContext());
        preferenceHelper = new ExpiryPreferences(MainActivity.this);
        // Both settings paths and the two fetches below run asynchronously, so the fetch calls
        // return before any response arrives.
        loadAppSettings();
        fetchMoreApps();
        fetchAffiliateCampaigns();
        new com.b.a.a.a_2(MainActivity.this).a();


        // The sticker entry opens EntryActivity without calling showInterstitial, unlike most
        // other buttons on this screen.
        stickersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(MainActivity.this, EntryActivity.class);
                startActivity(myIntent);
            }
        });

        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(MainActivity.this, AllCategoryActivity.class);
                // AllCategoryActivity serves several buttons, which differ only in these two
                // extras: a category type from AppConfig and the title text shown on the next
                // screen.
                myIntent.putExtra("type", AppConfig.videoStatusCategory);
                myIntent.putExtra("title", "Video Status Categories");
                startActivity(myIntent);
                // The interstitial is requested after startActivity, so the new screen is already
                // on its way when the ad call runs.
                application.showInterstitial();
            }
        });

        dpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(MainActivity.this, AllCategoryActivity.class);
                myIntent.putExtra("type", AppConfig.statusImagesCategory);
                myIntent.putExtra("title", "Dp Categories");
                startActivity(myIntent);
                application.showInterstitial();
            }
        });

        dpQuotesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent myIntent = new Intent(MainActivity.this, AllCategoryActivity.class);
                myIntent.putExtra("type", AppConfig.quotesImagesCategory);
                myIntent.putExtra("title", "Quotes Images");
                startActivity(myIntent);
                application.showInterstitial();
            }
        });
        dpBackgroundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent myIntent = new Intent(MainActivity.this, AllCategoryActivity.class);
                myIntent.putExtra("type", AppConfig.bgImagesCategory);
                myIntent.putExtra("title", "Backgraound Images");
                startActivity(myIntent);
                application.showInterstitial();
            }
        });


        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(MainActivity.this, AllCategoryActivity.class);
                myIntent.putExtra("type", AppConfig.textStatusCategory);
                myIntent.putExtra("title", "Text Status Categories");
                startActivity(myIntent);
                application.showInterstitial();
            }
        });

        textQuotesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(MainActivity.this, AllCategoryActivity.class);
                myIntent.putExtra("type", AppConfig.textQuotesCategory);
                myIntent.putExtra("title", "Text Quotes");
                startActivity(myIntent);
                application.showInterstitial();
            }
        });

        textJokesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(MainActivity.this, AllCategoryActivity.class);
                myIntent.putExtra("type", AppConfig.textJokesCategory);
                myIntent.putExtra("title", "Funny Jokes");
                startActivity(myIntent);
                application.showInterstitial();
            }
        });

        // The status saver and saved buttons open their own activities directly, with no extras.
        statusSaverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(MainActivity.this, WAStatusActivityMain.class);
                startActivity(myIntent);
                application.showInterstitial();
            }
        });

        savedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(MainActivity.this, SavedStatusActivityMain.class);
                startActivity(myIntent);
                application.showInterstitial();
            }
        });

        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(MainActivity.this, FavoriteMainActivity.class);
                startActivity(myIntent);
                application.showInterstitial();
            }
        });

        photoFrameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(MainActivity.this, AllCategoryActivity.class);
                myIntent.putExtra("type", AppConfig.frameImagesCategory);
                myIntent.putExtra("title", "Frame Categories");
                startActivity(myIntent);
                application.showInterstitial();
            }
        });

        myCreationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(MainActivity.this, MyCreationActivity.class);
                startActivity(myIntent);
                application.showInterstitial();
            }
        });

        // Rate, share and more-apps reuse the same methods as the drawer and options menu, so all
        // three entry points behave the same way.
        rateUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateApp();
            }
        });

        shareAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareApp();
            }
        });

        moreAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMoreApps();
            }
        });
    }

    /**
     * Inflates the toolbar overflow menu whose item ids are handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Each matched item returns true so the event stops here; the privacy and disclaimer
        // actions are reachable only from this menu.
        if (id == R.id.action_more_app) {
            openMoreApps();
            return true;
        } else if (id == R.id.action_rate_us) {
            rateApp();
            return true;
        } else if (id == R.id.action_share) {
            shareApp();
            return true;
        } else if (id == R.id.action_privacy) {
            openPrivacyPolicy();
            return true;
        } else if (id == R.id.action_disclaimer) {
            openDisclaimer();
            return true;
        }

        // Ids not matched above, such as the drawer toggle, go to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Exists so the exit dialog's anonymous listener can run the default back behavior, which
     * finishes the activity.
     */
    public void callSuperBackPressed() {
        super.onBackPressed();
    }

    /**
     * Builds a market URI from the running package name, so the link follows the installed
     * application id.
     */
    public void rateApp() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
    }

    /**
     * Opens whatever URL AppConfig holds at the moment, which may already be the pc_link value
     * from the applied settings.
     */
    public void openPrivacyPolicy() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.privacyPolicyUrl)));
    }

    public void openDisclaimer() {
        Intent myIntent = new Intent(MainActivity.this, DisclaimerActivity.class);
        startActivity(myIntent);
        application.showInterstitial();
    }

    /**
     * Opens the more-apps screen and then requests an interstitial; the list fetched into moreApps
     * is not passed along in the intent.
     */
    public void openMoreApps() {
        Intent myIntent = new Intent(MainActivity.this, MoreAppActiity.class);
        startActivity(myIntent);
        application.showInterstitial();
    }

    /**
     * Builds a share intent with the logo image, the app description and a store link, then lets
     * the user choose a target app.
     */
    public void shareApp() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        // For example, if the description is "Nice app", the subject becomes "Nice app \n" and the
        // text becomes "Nice app \n\n" followed by the store link for this package.
        final String appDescription = AppConfig.appDescription + " \n";
        final String appLink = "https://play.google.com/store/apps/details?id=" + getPackageName();
        share.putExtra(Intent.EXTRA_SUBJECT, appDescription);
        share.putExtra(Intent.EXTRA_TEXT, appDescription + "\n" + appLink);
        // Decodes the logo resource, inserts it into the MediaStore image collection and sends the
        // returned content URI as the stream. Each share inserts a new image entry.
        share.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo), null, null)));
        // The chooser wraps the intent, so a picker appears even when a default handler exists.
        startActivity(Intent.createChooser(share, "Share With"));
    }
}
