/*
 * Lists the categories of one content type in a single-column RecyclerView, backed by a JSON file
 * cache that expires. onCreate reads the optional "type" and "title" extras, sets up the toolbar,
 * cache helpers and list, then calls loadCategories. loadCategories shows the cached file when it
 * is unexpired and holds data; otherwise fetchCategories downloads the list, rewrites the cache
 * and renders it. showCategories parses the JSON into Sticker objects, mixes in blank ad entries
 * and hands the result to CategoryListAdapter, or shows the error view. Back navigation asks
 * MyApplication for an interstitial.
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
import com.lanberio.voteforcongress.adapters.CategoryListAdapter;
import com.lanberio.voteforcongress.model.Sticker;
import com.lanberio.voteforcongress.model.StickerList;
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

import org.json.JSONArray;

public class AllCategoryActivity extends AppCompatActivity {

    @BindView(R.id.recyclerViewCategories)
    RecyclerView recyclerViewCategories;

    @BindView(R.id.msgLayout)
    LinearLayout msgLayout;

    @BindView(R.id.txtError)
    TextView txtError;

    @BindView(R.id.imgError)
    ImageView imgError;

    FileStorage fileCache;
    ArrayList<Sticker> categories;

    APIService apiService;
    /**
     * type is sent to the API and passed to the adapter. cacheName is both the cache file stem and
     * the expiry key. The defaults are AppConfig.statusImagesCategory and "_cat"; a "type" extra
     * of "news" makes them "news" and "cat_news".
     */
    String type = AppConfig.statusImagesCategory,cacheName = "_cat";
    MyApplication app;
    ExpiryPreferences expiry;

    /**
     * A null or empty string returns without touching any view.
     */
    public void showCategories(String cache) {
        if (cache == null)
            return;
        if (cache.length() == 0)
            return;
        try {
            JSONArray jsonArray = new JSONArray(cache);

            Type listType = new TypeToken<ArrayList<Sticker>>() {
            }.getType();
            categories = new Gson().fromJson(jsonArray.toString(), listType);
        } catch (Exception e) {
            showError();
            e.printStackTrace();
        }
        ArrayList<Sticker> items = new ArrayList<>();
        if (categories != null && categories.size() > 0) {
            // an empty entry is inserted as an ad slot every ten items
            int i=7;
            for (Sticker category : categories) {
                if(i%10==0)
                    items.add(new Sticker());
                items.add(category);
                i++;

            }
            recyclerViewCategories.setVisibility(View.VISIBLE);
            msgLayout.setVisibility(View.GONE);
            // The adapter gets the list with blank entries, plus app and type.
            CategoryListAdapter adapter = new CategoryListAdapter(this, items,app,type);
            recyclerViewCategories.setAdapter(adapter);
        } else {
            recyclerViewCategories.setVisibility(View.GONE);
            showError();
        }
    }

    void loadCategories() {
        // The same cacheName builds the file name here and in fetchCategories and keys the expiry,
        // so all three must stay in step.
        String path = fileCache.getDirectory() + "/" + cacheName + ".json";
        // A fetch happens when the expiry for cacheName has passed or the file does not exist.
        if(expiry.isExpired(cacheName) || !fileCache.fileExists(path)) {
            fetchCategories();
        } else {
            String cache = fileCache.readFile(path);
            if(cache!=null&&cache.length()>0)
            {
                // A cached "[]" is treated like having no cache and is fetched again, so an empty
                // answer is retried on the next open rather than kept for the hour.
                if(cache.equals("[]"))
                    fetchCategories();
                else
                    showCategories(cache);
            }
            else {
                fetchCategories();
            }
        }
    }

    /**
     * Shows the message layout and a toast but leaves the list's visibility alone; showCategories
     * hides the list itself in the empty case.
     */
    void showError() {
        imgError.setImageResource(R.drawable.no_data);
        txtError.setText("Coming Soon.!");
        msgLayout.setVisibility(View.VISIBLE);
        Toast.makeText(this, "No Data Found !", Toast.LENGTH_SHORT).show();
    }

    /**
     * On success the list is written to the cache, its expiry is set, and then it is shown. A
     * failed call or an error status shows the error view.
     */
    public void fetchCategories() {
        // A new service is created from AppConfig.baseUrl on every fetch.
        apiService = ServiceFactory.createService(APIService.class, AppConfig.baseUrl);

        Call<StickerList> call = apiService.getCategoryStatus(type);
        // Retrofit's enqueue runs the request in the background and, on Android, delivers these
        // callbacks on the main thread, so the views can be changed directly.
        call.enqueue(new Callback<StickerList>() {
            @Override
            public void onResponse(Call<StickerList> call, Response<StickerList> response) {
                if (response.isSuccessful()) {
                    StickerList stickerList = response.body();
                    String json = new Gson().toJson(stickerList.getStickers());
                    String path = fileCache.getDirectory() + "/" + cacheName + ".json";
                    fileCache.writeFile(path, json);
                    // The cache stays valid for 1 hour. showCategories then gets the JSON string
                    // just written, without reading the file back.
                    expiry.setExpiryInHours(cacheName,1.0F);
                    showCategories(json);
                } else {
                    showError();
                }
            }

            @Override
            public void onFailure(Call<StickerList> call, Throwable t) {
                showError();

            }
        });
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
        setContentView(R.layout.activity_all_category);
        ButterKnife.bind(this);

        // A "type" extra changes both the request type and the cache key, so each type has its own
        // file and expiry.
        if(getIntent().hasExtra("type")) {
            type = getIntent().getStringExtra("type");
            cacheName = "cat_"+type;
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if(getIntent().hasExtra("title")) {
            toolbar.setTitle(getIntent().getStringExtra("title"));
        }
        setSupportActionBar(toolbar);

        app  = (MyApplication) getApplication();


        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // onBackPressed calls showInterstitialFallback(1) again, so a toolbar tap makes two
            // such calls.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    app.showInterstitialFallback(1);
                    onBackPressed();
                }
            });

        }

        // Both helpers must exist before loadCategories, which reads the file and the expiry.
        fileCache = new FileStorage(getApplicationContext());
        expiry = new ExpiryPreferences(getApplicationContext());
        // A span count of 1 lays the grid out as a single column.
        recyclerViewCategories.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerViewCategories.setItemAnimator(new DefaultItemAnimator());
        categories = new ArrayList<>();
        loadCategories();
        // Runs as soon as loading starts; after a network fetch the list may still be empty at
        // this point.
        app.showAppDialog(this);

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
