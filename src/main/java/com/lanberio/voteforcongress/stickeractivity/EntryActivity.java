/*
 * Startup screen that makes sure the local sticker database holds pack data before it opens the
 * pack list. onCreate sets up the database helper, the expiry preferences and the progress view,
 * then fetchStickerPacks either goes straight to the list or downloads the sticker JSON. A
 * non-empty response stamps a 12-hour expiry and passes the packs to saveStickerPacks. That method
 * inserts new packs and their stickers, notifies the content provider and opens the list. A
 * failure or missing data replaces the spinner with a red error and keeps this screen open.
 */
package com.lanberio.voteforcongress.stickeractivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.lanberio.voteforcongress.R;
import com.lanberio.voteforcongress.retrolib.APIService;
import com.lanberio.voteforcongress.retrolib.ServiceFactory;
import com.lanberio.voteforcongress.stickermodels.Sticker;
import com.lanberio.voteforcongress.stickermodels.StickerPack;
import com.lanberio.voteforcongress.stickermodels.StickerPackParcel;
import com.lanberio.voteforcongress.stickermodels.StickerPackResponse;
import com.lanberio.voteforcongress.stickerutils.StickerContentProvider;
import com.lanberio.voteforcongress.stickerutils.StickerDbHelper;
import com.lanberio.voteforcongress.utils.AppConfig;
import com.lanberio.voteforcongress.utils.ExpiryPreferences;
import com.lanberio.voteforcongress.utils.MyApplication;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class EntryActivity extends BaseStickerActivity {
    private static final String TAG = "EntryActivity";
    MyApplication application;
    ExpiryPreferences preferences;
    /**
     * Packs parsed from the latest response. The field is null when the body or its list was
     * missing, and saveStickerPacks treats that as no data.
     */
    ArrayList<StickerPack> stickerPacks;
    StickerDbHelper stickerDatabase;
    String stickerPath;
    private View progressView;
    APIService apiService;

    /**
     * Needs progressView, which onCreate assigns before fetchStickerPacks runs. It hides the
     * spinner and fills the error view from the error_message format string.
     */
    private void showError(String message) {
        progressView.setVisibility(View.GONE);
        final TextView errorView = (TextView) findViewById(R.id.error_message);
        errorView.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
        errorView.setText(getString(R.string.error_message, message));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public void fetchStickerPacks() {
        boolean expired = preferences.isExpired("stickerPackList");
        ArrayList<StickerPackParcel> storedPacks = stickerDatabase.getAllStickerPacks();
        // Both conditions must hold to skip the network. An unexpired key with an empty database
        // still downloads, and so does any stored data once the key has expired.
        if (!expired && storedPacks != null && storedPacks.size() > 0) {
            openPackList();
        } else {
            stickerPacks = new ArrayList<>();
            apiService = ServiceFactory.createService(APIService.class, AppConfig.baseUrl);
            apiService.getStickerJson().enqueue(new Callback<StickerPackResponse>() {
                @Override
                public void onResponse(Call<StickerPackResponse> call, Response<StickerPackResponse> response) {
                    //Get json Response
                    StickerPackResponse body = response.body();
                    // Retrofit delivers this callback on the main thread, so the UI calls below
                    // are allowed. A null body, as for a non-2xx status, leads to the not-found
                    // error.
                    stickerPacks = body != null ? body.getStickerPacks() : null;

                    if (stickerPacks != null && stickerPacks.size() >= 1) {
                        // The expiry is set only for non-empty data, so an empty reply makes the
                        // next launch try the network again.
                        preferences.setExpiryInHours("stickerPackList", 12f);
                    }
                    saveStickerPacks();
                }

                @Override
                public void onFailure(Call<StickerPackResponse> call, Throwable t) {
                    // A network failure logs the trace and shows the error in place of the spinner.
                    t.printStackTrace();
                    showError("Network Error.!");
                }
            });
        }
    }

    /**
     * finish removes this screen so Back from the list does not return to it, and the zero
     * transition suppresses the switch animation.
     */
    public void openPackList() {
        startActivity(new Intent(EntryActivity.this, StickerPackListActivity.class));
        finish();
        overridePendingTransition(0,0);
    }

    public void saveStickerPacks() {
        if (stickerPacks != null && stickerPacks.size() >= 1) {
            for (int i = 0; i < stickerPacks.size(); i++) {
                StickerPack stickerPack = stickerPacks.get(i);
                // A pack is inserted unless exactly one row already has its identifier, so a
                // re-download after expiry skips packs that are already stored.
                if (stickerDatabase.countPacksByIdentifier(stickerPack.getIdentifier()) != 1) {
                    //Insert Sticker Packs
                    String trayImage = stickerPack.getTrayImageFile().substring(stickerPack.getTrayImageFile().lastIndexOf("/") + 1);
                    long stickerPackId = stickerDatabase.insertStickerPack(1, stickerPack.getIdentifier(), stickerPack.getName(), stickerPack.getPublisher(), trayImage, stickerPack.getPublisherEmail(), stickerPack.getPublisherWebsite(), stickerPack.getPrivacyPolicyWebsite(), stickerPack.getLicenseAgreementWebsite(), stickerPack.getAppLink(), stickerPack.getPreviewImage(), stickerPack.getTotalSize(), stickerPack.getZipLink());
                    //Insert Stickers Items
                    ArrayList<Sticker> stickers = stickerPack.getStickers();
                    if (stickers.size() >= 1) {
                        for (int j = 0; j < stickers.size(); j++) {
                            // Each sticker row is linked to its pack through the row id that the
                            // pack insert returned.
                            stickerDatabase.insertSticker(stickerPackId, stickers.get(j).getImageFile());
                        }
                    }
                }
            }
            // Makes the provider's refreshdata call once, after all inserts and before the list
            // screen opens.
            getContentResolver().call(StickerContentProvider.CONTENT_URI, "refreshdata", null, null);
            openPackList();
        } else {
            showError("Stickers Data Not Found.!");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresco must be initialised before any of its views are inflated, so this call comes
        // before setContentView.
        Fresco.initialize(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.sticker_activity_entry);
        overridePendingTransition(0,0);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        application = (MyApplication) getApplication();
        stickerDatabase = new StickerDbHelper(this);
        preferences = new ExpiryPreferences(getApplicationContext());
        stickerPath = getFilesDir() + "/stickers_asset";
        progressView = findViewById(R.id.entry_activity_progress);

        // Runs last because both branches depend on the helper, the preferences and the progress
        // view set up just above.
        fetchStickerPacks();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
