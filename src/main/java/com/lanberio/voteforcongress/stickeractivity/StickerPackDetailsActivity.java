/*
 * Detail screen for one sticker pack, which arrives in the intent as a parcel under
 * 'sticker_pack'. It shows the pack's name, publisher, tray image, size and a grid of sticker
 * previews whose column count follows the list's width. The bottom controls depend on two facts.
 * The first is whether '<identifier>.zip' exists under files/stickers_asset, which is checked on
 * the main thread. The second is whether the pack is already added, which PackCheckTask checks off
 * the main thread and delivers to updateButtons. onResume starts that check, onPause cancels it
 * and refresh runs it on demand. Download opens a non-cancelable DownloadStickerPackFragment.
 */
package com.lanberio.voteforcongress.stickeractivity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanberio.voteforcongress.R;
import com.lanberio.voteforcongress.adapter2.StickerPreviewAdapter;
import com.lanberio.voteforcongress.listeners.Refreshable;
import com.lanberio.voteforcongress.retrolib.APIService;
import com.lanberio.voteforcongress.retrolib.RetrofitClient;
import com.lanberio.voteforcongress.stickerfragments.DownloadStickerPackFragment;
import com.lanberio.voteforcongress.stickermodels.StickerPackParcel;
import com.lanberio.voteforcongress.stickerutils.StickerPackValidator;
import com.lanberio.voteforcongress.utils.AppConfig;
import com.lanberio.voteforcongress.utils.MyApplication;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.ref.WeakReference;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class StickerPackDetailsActivity extends BaseStickerActivity implements Refreshable {

    private final APIService apiService = RetrofitClient.getRetrofit().create(APIService.class);
    private GridLayoutManager layoutManager;
    private RecyclerView stickerList;
    private View addToWhatsAppButton;
    private FrameLayout downloadButton;
    private View alreadyAddedText;
    private View divider;
    private StickerPackParcel stickerPack;
    /**
     * Current span count of the grid. It starts at 0, so the first layout pass that yields a
     * positive width-based count always applies it.
     */
    private int columnCount;

    private StickerPreviewAdapter adapter;
    /**
     * The pending pack check, kept so that onPause can cancel it.
     */
    private PackCheckTask loadTask;
    @BindView(R.id.banner_container)
    LinearLayout banner_container;
    DownloadStickerPackFragment downloadFragment;
    MyApplication application;


    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override public void onGlobalLayout() {
            // Integer division of the list width by the preview size, so 1080 px / 240 px gives 4
            // columns. This runs on every layout pass, but updateColumnCount ignores unchanged
            // values.
            updateColumnCount(stickerList.getWidth() / stickerList.getContext().getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_size));
        }
    };

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            toggleDivider(recyclerView);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            toggleDivider(recyclerView);
        }

        private void toggleDivider(final RecyclerView recyclerView) {
            // An offset above 0 means the grid is scrolled past its top, which is when the divider
            // shows. INVISIBLE keeps the divider's space reserved.
            final boolean showDivider = recyclerView.computeVerticalScrollOffset() > 0;
            if (divider != null) {
                divider.setVisibility(showDivider ? View.VISIBLE : View.INVISIBLE);
            }
        }
    };


    /**
     * Three outcomes are possible. With no zip, only Download shows. With the zip present and the
     * pack already added, the added text shows alone. With the zip present but the pack not added,
     * Add shows. The early return is what keeps alreadyAddedText visible in the middle case.
     */
    private void updateButtons(Boolean alreadyAdded) {
        File downloadedPacksDirectory = new File(getFilesDir() + "/stickers_asset");
        final File downloadedFile = new File(downloadedPacksDirectory, stickerPack.identifier + ".zip");
        if (!downloadedFile.exists()) {
            downloadButton.setVisibility(View.VISIBLE);
            addToWhatsAppButton.setVisibility(View.GONE);
        } else {
            downloadButton.setVisibility(View.GONE);
            if (alreadyAdded) {
                addToWhatsAppButton.setVisibility(View.GONE);
                alreadyAddedText.setVisibility(View.VISIBLE);
                return;
            } else {
                addToWhatsAppButton.setVisibility(View.VISIBLE);
            }
        }
        alreadyAddedText.setVisibility(View.GONE);

    }

    private void addToWhatsApp(String title) {
        // Reached only if an activity accepted the intent; otherwise a toast shows instead.
        if (sendEnableIntent(stickerPack.identifier, title)) {
            application.showInterstitial();
        }
    }

    /**
     * Changes the span count and rebinds every item only when the width-derived count differs from
     * the current one, which avoids a rebind on each layout pass.
     */
    private void updateColumnCount(int columnCount) {
        if (this.columnCount != columnCount) {
            layoutManager.setSpanCount(columnCount);
            this.columnCount = columnCount;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public void startDownload() {
        // The fragment gets the pack's zip link and identifier. setCancelable(false) stops Back
        // and outside taps from dismissing it during the download.
        downloadFragment = DownloadStickerPackFragment.newInstance(stickerPack.getZipLink(), stickerPack.identifier);
        downloadFragment.setCancelable(false);
        downloadFragment.show(getSupportFragmentManager(), "showSpeed");
    }

    /**
     * Sets only the Download/Add pair from the zip file's presence. It ignores the added state and
     * never touches alreadyAddedText.
     */
    public void updateDownloadState() {
        File downloadedPacksDirectory = new File(getFilesDir() + "/stickers_asset");
        final File downloadedFile = new File(downloadedPacksDirectory, stickerPack.identifier + ".zip");
        if (!downloadedFile.exists()) {
            downloadButton.setVisibility(View.VISIBLE);
            addToWhatsAppButton.setVisibility(View.GONE);
        } else {
            addToWhatsAppButton.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void refresh() {
        // A new task is created each time because an AsyncTask can execute only once. With no
        // pack, nothing runs.
        loadTask = new PackCheckTask(StickerPackDetailsActivity.this);
        if (stickerPack != null) {
            loadTask.execute(stickerPack);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For a result under request code 200, a cancelled result may carry a validation_error
        // extra, which is shown as a long toast. All other results are ignored.
        if (requestCode == 200) {
            if (resultCode == RESULT_CANCELED && data != null) {
                String validationError = data.getStringExtra("validation_error");
                if (validationError != null) {
                    Toast.makeText(this, validationError, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The fallback interstitial is requested after the default Back handling has started
        // closing the screen.
        application.showInterstitialFallback(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.sticker_pack_details);
        // Binding must come before banner_container is handed to showNativeBanner below, or that
        // field would still be null.
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }

        boolean showUpButton = getIntent().getBooleanExtra("show_up_button", false);
        // The pack is dereferenced below without a null check, so callers must supply this extra.
        stickerPack = getIntent().getParcelableExtra("sticker_pack");
        TextView packNameTextView = findViewById(R.id.pack_name);
        TextView author = findViewById(R.id.author);
        ImageView trayImageView = findViewById(R.id.tray_image);
        TextView packSizeTextView = findViewById(R.id.pack_size);
        application = (MyApplication) getApplication();
        application.showNativeBanner(null, null, this, banner_container);
        application.showAppDialog(this);

        addToWhatsAppButton = findViewById(R.id.add_to_whatsapp_button);
        downloadButton = findViewById(R.id.download_sticker_button);

        // Runs before alreadyAddedText is looked up, which is why it uses the variant that leaves
        // that view alone.
        updateDownloadState();

        alreadyAddedText = findViewById(R.id.already_added_text);
        // Starts with one column, and the global layout listener widens the grid once the list has
        // a measured width.
        layoutManager = new GridLayoutManager(this, 1);
        stickerList = findViewById(R.id.sticker_list);
        stickerList.setLayoutManager(layoutManager);
        stickerList.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        stickerList.addOnScrollListener(scrollListener);
        divider = findViewById(R.id.divider);

        // adapter is always null on a fresh instance, so this builds the preview adapter once,
        // with the error drawable and the details image size and padding.
        if (adapter == null) {

            adapter = new StickerPreviewAdapter(
                    getLayoutInflater(),
                    R.drawable.sticker_error,
                    getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_size),
                    getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_padding),
                    stickerPack);
            stickerList.setAdapter(adapter);
        }
        packNameTextView.setText(stickerPack.name);
        author.setText(stickerPack.publisher);
        // The tray URL is the sticker base URL, then the identifier, a slash and the tray file
        // name, for example <base>p1/tray.png for pack p1.
        Picasso.with(this).load(AppConfig.stickerImagesUrl + stickerPack.identifier + "/" + stickerPack.trayImageFile).into(trayImageView);
        // Turns the byte count into a short size string in KB or MB for the device locale.
        packSizeTextView.setText(Formatter.formatShortFileSize(this, stickerPack.getTotalSize()));
        addToWhatsAppButton.setOnClickListener(v -> addToWhatsApp(stickerPack.name));

        if (getSupportActionBar() != null) {
            // Overrides the earlier true setting, so the up arrow and the title now depend on the
            // show_up_button extra, which is false by default.
            getSupportActionBar().setDisplayHomeAsUpEnabled(showUpButton);
            getSupportActionBar().setTitle(showUpButton ? R.string.title_activity_sticker_pack_details_multiple_pack : R.string.title_activity_sticker_pack_details_single_pack);
        }
        downloadButton.setOnClickListener(v -> {
            startDownload();
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling lets a paused screen drop the pending check. A cancelled AsyncTask never
        // calls onPostExecute, so the buttons are left untouched.
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecks on every resume so the buttons reflect changes made while the screen was away,
        // such as the pack being added.
        loadTask = new PackCheckTask(StickerPackDetailsActivity.this);
        loadTask.execute(stickerPack);
    }

    /**
     * Checks off the UI thread whether the pack was already added and then updates the buttons.
     */
    static class PackCheckTask extends AsyncTask<StickerPackParcel, Void, Boolean> {

        /**
         * Holds the activity through a weak reference so the running task does not keep a finished
         * activity alive.
         */
        private final WeakReference<StickerPackDetailsActivity> activityWeakReference;

        PackCheckTask(StickerPackDetailsActivity activity) {
            this.activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        protected Boolean doInBackground(StickerPackParcel... stickerPacks) {
            final StickerPackParcel stickerPack = stickerPacks[0];
            final StickerPackDetailsActivity activity = activityWeakReference.get();
            // If the activity is already gone, the result is false, and onPostExecute then finds
            // no activity to update.
            if (activity == null)
                return false;
            return StickerPackValidator.isStickerPackAdded(activity, stickerPack.identifier);
        }

        @Override
        protected void onPostExecute(Boolean isAdded) {
            final StickerPackDetailsActivity activity = activityWeakReference.get();
            if (activity != null) {
                // onPostExecute runs on the main thread, so the view changes inside updateButtons
                // are allowed here.
                activity.updateButtons(isAdded);
            }

        }
    }
}
