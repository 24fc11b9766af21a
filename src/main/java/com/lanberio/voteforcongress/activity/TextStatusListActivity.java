/*
 * Shows a shuffled list of text statuses for one category, read from a per-category JSON file
 * cache or, when that file is absent or its expiry has passed, fetched from the server first.
 * onCreate reads the intent extras, sets up the views, file store and expiry store, and then calls
 * loadData, which chooses between fetchFromServer and displayList. fetchFromServer writes the
 * server's message list into the cache file and resets the expiry before calling displayList, so
 * the list is drawn from the file in both paths. Fetch failures, parse failures and empty lists
 * all end in showError, which reveals the error layout and a toast.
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
import com.lanberio.voteforcongress.adapters.QuoteListAdapter;
import com.lanberio.voteforcongress.model.Message;
import com.lanberio.voteforcongress.model.MessageList;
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

public class TextStatusListActivity extends AppCompatActivity {

    @BindView(R.id.msgLayout)
    LinearLayout msgLayout;
    @BindView(R.id.txtError)
    TextView txtError;
    @BindView(R.id.rvListing)
    RecyclerView rvListing;
    @BindView(R.id.imgError)
    ImageView imgError;

    String title;

    /**
     * Replaced by each parse in displayList; the empty list made in onCreate is only a starting
     * value.
     */
    ArrayList<Message> statusItems;
    FileStorage fileCache;
    ExpiryPreferences expiryStore;
    MyApplication app;
    /**
     * Read from the intent in onCreate; categoryId also names the cache file and keys the expiry
     * entry, so it must be set before loadData runs.
     */
    String statusType, categoryId;
    APIService apiService;

    void loadData() {
        // The cache file is <directory>/<categoryId>.json; fetchFromServer and displayList build
        // the same path, so all three must change together.
        String path = fileCache.getDirectory() + "/" + categoryId + ".json";
        // A fetch happens if either check fails; only a present file whose expiry has not passed
        // is shown straight from the cache.
        if (expiryStore.isExpired(categoryId) || !fileCache.fileExists(path)) {
            fetchFromServer();
        } else {
            displayList();
        }
    }

    void fetchFromServer() {

        // A new service is built on each fetch, pointed at AppConfig.baseUrl.
        apiService = ServiceFactory.createService(APIService.class, AppConfig.baseUrl);
        // enqueue sends the request asynchronously and reports the result later through one of the
        // two callbacks below.
        apiService.getTextStatusList(statusType, categoryId).enqueue(new Callback<MessageList>() {
            @Override
            public void onResponse(Call<MessageList> call, Response<MessageList> response) {
                if (response.isSuccessful()) {
                    Gson gson = new Gson();
                    // Only the messages are stored, not the whole response, which is why
                    // displayList parses the file as a bare JSON array.
                    String mappedString = gson.toJson(response.body().getMessages());
                    String path = fileCache.getDirectory() + "/" + categoryId + ".json";
                    fileCache.writeFile(path, mappedString);
                    // The expiry is reset only after the file is written, so a response that is
                    // not successful changes neither the file nor the expiry.
                    expiryStore.setExpiryInHours(categoryId, (float) 24);
                    displayList();
                }
            }

            @Override
            public void onFailure(Call<MessageList> call, Throwable t) {
                // Network or conversion errors show the error layout; nothing is written to the
                // cache.
                showError();
            }
        });
    }

    /**
     * Only makes the error layout visible and toasts; the adapter already on the list is left in
     * place.
     */
    void showError() {
        imgError.setImageResource(R.drawable.no_data);
        txtError.setText("Text Status Not Found!");
        msgLayout.setVisibility(View.VISIBLE);
        Toast.makeText(this, "No Data Found !", Toast.LENGTH_SHORT).show();
    }

    void displayList() {

        String path = fileCache.getDirectory() + "/" + categoryId + ".json";
        String data = fileCache.readFile(path);

        // A missing or empty file returns quietly, without the error layout.
        if (data == null) {
            return;
        } else if (data.length() == 0) {
            return;
        }

        try {
            // Parsing with JSONArray first rejects text that is not a JSON array before Gson
            // converts it to Message objects; any exception shows the error layout.
            JSONArray jsonArray = new JSONArray(data);
            Type listType = new TypeToken<ArrayList<Message>>() {
            }.getType();
            statusItems = new Gson().fromJson(jsonArray.toString(), listType);
        } catch (final Exception e) {
            showError();
            e.printStackTrace();
        }

        // The order is shuffled on every display, so the same cache gives a different order on
        // each visit.
        Collections.shuffle(statusItems);
        // An empty result hides nothing; it shows the error and stops before an adapter is set.
        if (statusItems != null && statusItems.size() > 0) {
            msgLayout.setVisibility(View.GONE);
        } else {
            showError();
            return;
        }

        // An empty item is inserted as a placeholder every ten entries
        ArrayList<Message> itemsWithAds = new ArrayList<>();
        // k starts at 8, so the first blank item goes before the 3rd entry (k = 10) and then
        // before the 13th, 23rd and so on; 2 entries get no blank item, 12 entries become 13.
        int k = 8;
        for (Message item : statusItems) {
            if (k % 10 == 0) {
                itemsWithAds.add(new Message());
            }
            itemsWithAds.add(item);
            k++;
        }

        // The adapter receives the list with the blank items and app; how a blank Message is drawn
        // is decided in QuoteListAdapter.
        final QuoteListAdapter mAdapter = new QuoteListAdapter(this, itemsWithAds, app);
        rvListing.setAdapter(mAdapter);
    }

    @Override
    public void onBackPressed() {
        // app.showInterstitialFallback(1) runs before the normal back handling closes the screen.
        app.showInterstitialFallback(1);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_text_status_list);
        // Binding must follow setContentView so the annotated views exist in the layout just set.
        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);



        // Missing extras fall back: type becomes "textstatus", while catid and title keep their
        // current field values, which are null on a fresh activity.
        statusType = getIntent().getStringExtra("type") != null ? getIntent().getStringExtra("type") : "textstatus";
        categoryId = getIntent().getStringExtra("catid") != null ? getIntent().getStringExtra("catid") : categoryId;
        title = getIntent().getStringExtra("title") != null ? getIntent().getStringExtra("title") : title;
        if (title != null) {
            toolbar.setTitle(title);
        }
        setSupportActionBar(toolbar);

        // app is assigned before the navigation listener and loadData, since the back handlers and
        // displayList both use it.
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

        // A one-column grid lays the items out as a single vertical list.
        rvListing.setLayoutManager(new GridLayoutManager(this, 1));
        rvListing.setItemAnimator(new DefaultItemAnimator());
        statusItems = new ArrayList<>();

        // Runs last because it needs fileCache, expiryStore and the RecyclerView set up above.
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
