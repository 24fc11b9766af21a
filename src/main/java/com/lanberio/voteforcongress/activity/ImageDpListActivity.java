/*
 * Shows the images of one category in a shuffled single-column list, cached on disk as JSON per
 * category id. onCreate reads the "type", "catid" and "title" extras, prepares the toolbar, cache
 * helpers and RecyclerView, then calls loadItems. loadItems either downloads through fetchItems or
 * goes straight to showCachedItems, and both paths end there. showCachedItems parses the file into
 * DownloadInfo objects, shuffles them, mixes "ad" markers into the list of download URLs and gives
 * that list to ImageStatusAdapter. Back navigation requests an interstitial through MyApplication.
 */
package com.lanberio.voteforcongress.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.filestorage.core.FileStorage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanberio.voteforcongress.R;
import com.lanberio.voteforcongress.adapters.ImageStatusAdapter;
import com.lanberio.voteforcongress.model.DownloadInfo;
import com.lanberio.voteforcongress.model.DownloadList;
import com.lanberio.voteforcongress.retrolib.APIService;
import com.lanberio.voteforcongress.retrolib.ServiceFactory;
import com.lanberio.voteforcongress.utils.AppConfig;
import com.lanberio.voteforcongress.utils.ExpiryPreferences;
import com.lanberio.voteforcongress.utils.MyApplication;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;

public class ImageDpListActivity extends AppCompatActivity {

    @BindView(R.id.rvListing)
    RecyclerView rvListing;

    @BindView(R.id.msgLayout)
    LinearLayout msgLayout;

    @BindView(R.id.txtError)
    TextView txtError;

    @BindView(R.id.imgError)
    ImageView imgError;

    FileStorage fileCache;
    /**
     * Holds the parsed downloads; each parse in showCachedItems replaces it.
     */
    ArrayList<DownloadInfo> items;
    APIService apiService;
    /**
     * catId names both the cache file (catId + ".json") and its expiry key; type and catId are
     * both sent to the API.
     */
    String catId, title, type;
    MyApplication app;
    ExpiryPreferences expiry;

    void loadItems() {
        String path = fileCache.getDirectory() + "/" + catId + ".json";
        // A fetch happens only when catId's expiry has passed or its file is missing. Otherwise
        // the file is shown as it is, even if it holds an empty list, which then shows the error
        // view.
        if (expiry.isExpired(catId) || !fileCache.fileExists(path)) {
            fetchItems();
        } else {
            showCachedItems();
        }
    }

    /**
     * On success the downloads are written to the cache with a 12-hour expiry and then read back
     * through showCachedItems, so displayed items always come from the file. A network failure
     * or an error status shows the error view.
     */
    void fetchItems() {
        apiService = ServiceFactory.createService(APIService.class, AppConfig.baseUrl);
        // A new service is created from AppConfig.baseUrl on every fetch.
        Call<DownloadList> call = apiService.getImagesDpList(type, catId);
        call.enqueue(new Callback<DownloadList>() {
            @Override
            public void onResponse(Call<DownloadList> call, Response<DownloadList> response) {
                if (response.isSuccessful()) {
                    DownloadList downloadList = response.body();
                    String json = new Gson().toJson(downloadList.getDownloads());
                    String path = fileCache.getDirectory() + "/" + catId + ".json";
                    fileCache.writeFile(path, json);
                    expiry.setExpiryInHours(catId, 12.0F);
                    showCachedItems();
                } else {
                    showError();
                }
            }

            @Override
            public void onFailure(Call<DownloadList> call, Throwable t) {
                showError();
            }
        });
    }

    /**
     * Shows the message layout and a toast but does not hide rvListing.
     */
    void showError() {
        imgError.setImageResource(R.drawable.no_data);
        txtError.setText("Image Dp Not Found!");
        msgLayout.setVisibility(View.VISIBLE);
        Toast.makeText(this, "No Data Found !", Toast.LENGTH_SHORT).show();
    }

    /**
     * A missing or empty file returns quietly, without the error view.
     */
    void showCachedItems() {
        String path = fileCache.getDirectory() + "/" + catId + ".json";
        String cache = fileCache.readFile(path);
        if (cache == null)
            return;
        if (cache.length() == 0)
            return;
        try {
            // Parsing with JSONArray first rejects text that is not a JSON array before Gson maps
            // it to DownloadInfo.
            JSONArray jsonArray = new JSONArray(cache);
            Type listType = new TypeToken<ArrayList<DownloadInfo>>() {
            }.getType();
            items = new Gson().fromJson(jsonArray.toString(), listType);
        } catch (Exception e) {
            showError();
            e.printStackTrace();
        }
        // The shuffle runs on every display, so the order changes each time the list is shown,
        // whether from cache or fresh.
        Collections.shuffle(items);
        if (items != null && items.size() > 0) {
            msgLayout.setVisibility(View.GONE);
            // The adapter receives only the download URL strings, not the DownloadInfo objects.
            ArrayList<String> urlsWithAds = new ArrayList<>();
            // an "ad" marker is inserted as an ad slot every ten items
            int i=8;
            for (DownloadInfo item : items) {
                if(i%10==0)
                    urlsWithAds.add("ad");
                urlsWithAds.add(item.getDownloadUrl());
                i++;

            }
            ImageStatusAdapter adapter = new ImageStatusAdapter(ImageDpListActivity.this, urlsWithAds,app);
            rvListing.setAdapter(adapter);
        } else {
            showError();
        }
    }

    @Override
    public void onBackPressed() {
        // Requests an interstitial with argument 1 before the normal back handling finishes the
        // activity.
        app.showInterstitialFallback(1);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_dp_list);
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Without a "type" extra the request uses "statusimages".
        type = (getIntent().getStringExtra("type") != null) ? getIntent().getStringExtra("type") : "statusimages";
        if (getIntent().getStringExtra("catid") != null) {
            catId = getIntent().getStringExtra("catid");
        }
        if (getIntent().getStringExtra("title") != null) {
            title = getIntent().getStringExtra("title");
        }
        // Without a "title" extra the toolbar keeps the title from the layout.
        if (title != null) {
            toolbar.setTitle(title);
        }
        setSupportActionBar(toolbar);
        app = ((MyApplication) getApplication());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // onBackPressed repeats showInterstitialFallback(1), so a toolbar tap makes two such
            // calls.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    app.showInterstitialFallback(1);
                    onBackPressed();
                }
            });

        }
        // Both helpers must exist before loadItems, which checks the expiry and reads the file.
        fileCache = new FileStorage(getApplicationContext());
        expiry = new ExpiryPreferences(getApplicationContext());
        // A span count of 1 lays the grid out as one column.
        rvListing.setLayoutManager(new GridLayoutManager(this, 1));
        rvListing.setItemAnimator(new DefaultItemAnimator());
        items = new ArrayList<>();
        loadItems();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
