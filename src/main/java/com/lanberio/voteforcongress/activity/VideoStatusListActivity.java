/*
 * Shows a shuffled list of video statuses for one category, read from a per-category JSON file or,
 * when that file is absent or its expiry has passed, fetched from the server first. onCreate sets
 * up the views, file store and expiry store from the intent extras and calls loadData, which
 * chooses between fetchFromServer and displayList. A successful fetch stores the tutorial list as
 * JSON, resets the expiry and then calls displayList, which always reads the file back rather than
 * using the response. Fetch failures, parse failures and empty lists end in showError.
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
import com.lanberio.voteforcongress.adapters.VideoDetailAdapter;
import com.lanberio.voteforcongress.model.TutorialItem;
import com.lanberio.voteforcongress.model.TutorialList;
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

public class VideoStatusListActivity extends AppCompatActivity {

    @BindView(R.id.msgLayout)
    LinearLayout msgLayout;
    @BindView(R.id.txtError)
    TextView txtError;
    @BindView(R.id.imgError)
    ImageView imgError;
    @BindView(R.id.rvListing)
    RecyclerView rvListing;

    String title;

    /**
     * Reassigned by each parse in displayList; the list created in onCreate is only a starting
     * value.
     */
    ArrayList<TutorialItem> videoItems;
    FileStorage fileCache;
    ExpiryPreferences expiryStore;
    MyApplication app;
    /**
     * Taken from the "catid" extra; it names the cache file and keys the expiry, so it must be set
     * before loadData.
     */
    String categoryId;
    APIService apiService;

    void loadData() {
        // The path <directory>/<categoryId>.json is rebuilt the same way in fetchFromServer and
        // displayList; change all three together.
        String path = fileCache.getDirectory() + "/" + categoryId + ".json";
        // The server is asked whenever the expiry has passed or the file is missing; otherwise the
        // cached file is shown.
        if (expiryStore.isExpired(categoryId) || !fileCache.fileExists(path)) {
            fetchFromServer();
        } else {
            displayList();
        }
    }

    void fetchFromServer() {

        // A new service is created for every fetch, using AppConfig.baseUrl.
        apiService = ServiceFactory.createService(APIService.class, AppConfig.baseUrl);

        // The request runs asynchronously; its result arrives through one of the callbacks below.
        apiService.getVideoStatusList(categoryId).enqueue(new Callback<TutorialList>() {
            @Override
            public void onResponse(Call<TutorialList> call, Response<TutorialList> response) {

                if (response.isSuccessful()) {
                    Gson gson = new Gson();
                    // Only the tutorial list is serialized, so the file holds a bare JSON array,
                    // the form displayList expects.
                    String mappedString = gson.toJson(response.body().getTutorials());
                    String path = fileCache.getDirectory() + "/" + categoryId + ".json";
                    fileCache.writeFile(path, mappedString);
                    // The expiry is reset with 6 here, after the file has been written; a response
                    // that is not successful leaves both file and expiry unchanged.
                    expiryStore.setExpiryInHours(categoryId, (float) 6);
                    displayList();
                }
            }

            @Override
            public void onFailure(Call<TutorialList> call, Throwable t) {

                // Failed calls only show the error layout; the cache is not touched.
                showError();
            }
        });
    }

    /**
     * Reveals the error image and text and toasts; any adapter already on the list stays.
     */
    void showError() {
        imgError.setImageResource(R.drawable.no_data);
        txtError.setText("Video Status Not Found!");
        msgLayout.setVisibility(View.VISIBLE);
        Toast.makeText(this, "No Data Found !", Toast.LENGTH_SHORT).show();
    }

    void displayList() {

        String path = fileCache.getDirectory() + "/" + categoryId + ".json";
        String data = fileCache.readFile(path);

        // No data or an empty string ends the method without showing the error layout.
        if (data == null) {
            return;
        } else if (data.length() == 0) {
            return;
        }

        try {
            // JSONArray rejects text that is not a JSON array before Gson turns it into
            // TutorialItem objects; any exception shows the error layout.
            JSONArray jsonArray = new JSONArray(data);
            Type listType = new TypeToken<ArrayList<TutorialItem>>() {
            }.getType();
            videoItems = new Gson().fromJson(jsonArray.toString(), listType);
        } catch (final Exception e) {
            showError();
            e.printStackTrace();
        }

        // Shuffled on every display, so the order varies between visits even with the same cache.
        Collections.shuffle(videoItems);
        // A list with no items shows the error and returns before any adapter is set.
        if (videoItems != null && videoItems.size() > 0) {
            msgLayout.setVisibility(View.GONE);
        } else {
            showError();
            return;
        }

        // An empty item is inserted as a placeholder every ten entries
        ArrayList<TutorialItem> itemsWithAds = new ArrayList<>();
        // With k starting at 8, a blank TutorialItem is added before the 3rd item (k = 10) and
        // then before every tenth one after it (13th, 23rd, ...); 25 items become 28 entries.
        int k = 8;
        for (TutorialItem item : videoItems) {
            if (k % 10 == 0) {
                itemsWithAds.add(new TutorialItem());
            }
            itemsWithAds.add(item);
            k++;
        }

        // VideoDetailAdapter gets the list including the blank items, plus app; what it shows for
        // a blank item is decided there.
        final VideoDetailAdapter mAdapter = new VideoDetailAdapter(this, itemsWithAds, app);
        rvListing.setAdapter(mAdapter);
    }

    @Override
    public void onBackPressed() {
        // The interstitial call runs before the default back handling closes the screen.
        app.showInterstitialFallback(1);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_status_list);
        // Must follow setContentView, or the annotated views cannot be found.
        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);


        // Without the extras, categoryId and title keep their field values, null on a fresh
        // activity; a null title leaves the toolbar title unset.
        categoryId = getIntent().getStringExtra("catid") != null ? getIntent().getStringExtra("catid") : categoryId;
        title = getIntent().getStringExtra("title") != null ? getIntent().getStringExtra("title") : title;
        if (title != null) {
            toolbar.setTitle(title);
        }
        setSupportActionBar(toolbar);

        // app is set before the back handlers and displayList can use it.
        app = (MyApplication) getApplication();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    app.showInterstitialFallback(1);
                    onBackPressed();
                }
            });
        }

        fileCache = new FileStorage(getApplicationContext());
        expiryStore = new ExpiryPreferences(getApplicationContext());

        // One column, so the grid behaves as a plain vertical list.
        rvListing.setLayoutManager(new GridLayoutManager(this, 1));
        rvListing.setItemAnimator(new DefaultItemAnimator());
        videoItems = new ArrayList<>();

        // Called last, once fileCache, expiryStore and the list view are ready.
        loadData();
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
