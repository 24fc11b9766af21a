/*
 * Shows entries for other apps in a three-column grid, read from a JSON file kept in local file
 * storage. onCreate sets up the toolbar, then creates the FileStorage with the application context
 * before calling loadMoreApps, which reads the file through it. Entries are parsed into
 * StickerCollection items, shuffled, and handed to MoreAppsAdapter. A missing file or an empty
 * list produces a toast and leaves the grid without an adapter.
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
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanberio.voteforcongress.R;
import com.lanberio.voteforcongress.adapters.MoreAppsAdapter;
import com.lanberio.voteforcongress.model.StickerCollection;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;

public class MoreAppActiity extends AppCompatActivity {

    RecyclerView recyclerView;
    MoreAppsAdapter adapter;
    ArrayList<StickerCollection> moreApps;
    /**
     * Must be assigned before loadMoreApps runs, since that method reads the directory and file
     * through it.
     */
    com.filestorage.core.FileStorage storage;
    com.lanberio.voteforcongress.utils.MyApplication app;

    /**
     * Reads moreappdata.json from the folder given by storage.getDirectory() and maps it to StickerCollection
     * items with Gson. When the file is absent, a toast is shown and no adapter is set.
     */
    private void loadMoreApps() {

        recyclerView = (RecyclerView) findViewById(R.id.moreAppList);

        int mColumnCount = 3;
        GridLayoutManager gridLayout = new GridLayoutManager(MoreAppActiity.this, mColumnCount);
        recyclerView.setLayoutManager(gridLayout);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        try {
            String path_local = storage.getDirectory() + "/moreappdata.json";

            if (storage.fileExists(path_local)) {
                String json = storage.readFile(path_local);
                Gson gson = new Gson();
                // Parsing into a JSONArray first rejects text that is not a JSON array, by
                // throwing into the catch below. The array is then written back to a string for
                // Gson.
                JSONArray jsonArray = new JSONArray(json);
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // StickerCollection objects instead of generic maps.
                Type listType = new TypeToken<ArrayList<StickerCollection>>() {
                }.getType();
                moreApps = gson.fromJson(jsonArray.toString(), listType);
            } else {
                Toast.makeText(getApplicationContext(), "MoreApp Data Not Found",
                        Toast.LENGTH_SHORT).show();
                return;

            }
        } catch (Exception e) {
            e.printStackTrace();
            // An unreadable file leaves an empty list, shown below as no data.
            moreApps = new ArrayList<>();
        }

        // The order is random each time this runs, which is once per activity creation.
        Collections.shuffle(moreApps);
        // An adapter is attached only for a non-empty list, so an empty or unreadable file leaves
        // the grid blank and shows the toast instead.
        if (moreApps.size() > 0) {
            adapter = new MoreAppsAdapter(MoreAppActiity.this, moreApps);
            recyclerView.setAdapter(adapter);
        } else {
            Toast.makeText(MoreAppActiity.this, "No Data Found !",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_moreapp_activity);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle("More Apps");
        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }

        storage = new com.filestorage.core.FileStorage(getApplicationContext());

        app = (com.lanberio.voteforcongress.utils.MyApplication) getApplication();
        loadMoreApps();

    }

}
