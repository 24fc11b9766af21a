/*
 * Shows the sticker packs loaded from the local database in a vertical list and serves as the
 * adapter's callback target for selecting, adding and downloading. After layout, a global-layout
 * listener measures the first row to tell the adapter how many previews fit. Adding goes through
 * the base class's enable intent. Downloading opens a non-cancelable progress dialog fragment,
 * which calls refresh on this activity when it succeeds so the rows are rebound.
 */
package com.lanberio.voteforcongress.stickeractivity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ViewTreeObserver;

import com.lanberio.voteforcongress.R;
import com.lanberio.voteforcongress.adapter2.StickerPackListAdapter;
import com.lanberio.voteforcongress.adapter2.StickerPackListViewHolder;
import com.lanberio.voteforcongress.listeners.PackSelectListener;
import com.lanberio.voteforcongress.listeners.Refreshable;
import com.lanberio.voteforcongress.stickerfragments.DownloadStickerPackFragment;
import com.lanberio.voteforcongress.stickermodels.StickerPackParcel;
import com.lanberio.voteforcongress.stickerutils.StickerDbHelper;
import com.lanberio.voteforcongress.utils.MyApplication;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Lists the packs stored in the sticker database. A row opens the details screen; its button
 * downloads the pack's zip or adds the pack to WhatsApp.
 */
public class StickerPackListActivity extends BaseStickerActivity implements PackSelectListener,
        StickerPackListAdapter.StickerPackAddListener, Refreshable {

    private RecyclerView packList;
    private StickerPackListAdapter adapter;
    MyApplication application;

    /**
     * The preview count is the width of a row's preview strip divided by the preview size, as the
     * details screen counts its columns.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override public void onGlobalLayout() {
            if (packList.getChildCount() > 0) {
                StickerPackListViewHolder holder = (StickerPackListViewHolder) packList.getChildViewHolder(packList.getChildAt(0));
                // Integer division floors the count: a 300 px strip with 64 px previews fits 4.
                // The listener stays registered, so the count is recomputed on every layout pass
                // once at least one row exists.
                adapter.setPreviewCount(holder.previewImagesLayout.getMeasuredWidth() / getResources().getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size));
            }
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its configured fonts to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sticker_pack_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        application = (MyApplication) getApplication();

        // This activity is passed as the select, add and refresh listener, so the adapter's
        // callbacks arrive in the methods below.
        adapter = new StickerPackListAdapter(this, new StickerDbHelper(this).getAllStickerPacks(), this, application, this);
        packList = findViewById(R.id.sticker_pack_list);
        packList.setLayoutManager(new LinearLayoutManager(this));
        packList.setAdapter(adapter);
        packList.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The rows re-check their zip and added state on bind; the pack may have been added meanwhile.
        adapter.notifyDataSetChanged();
    }

    /**
     * The same enable intent the details screen sends.
     */
    @Override
    public void onAddClicked(StickerPackParcel stickerPack) {
        sendEnableIntent(stickerPack.identifier, stickerPack.name);
    }

    /**
     * The adapter passes the pack's zip link as the action.
     */
    @Override
    public void onPackAction(String zipLink, StickerPackParcel stickerPack) {
        DownloadStickerPackFragment downloadFragment = DownloadStickerPackFragment.newInstance(zipLink, stickerPack.identifier);
        // Not cancelable, so the dialog stays until the download finishes or fails and dismisses
        // itself.
        downloadFragment.setCancelable(false);
        downloadFragment.show(getSupportFragmentManager(), "showSpeed");
    }

    @Override
    public void refresh() {
        adapter.notifyDataSetChanged();
    }
}
