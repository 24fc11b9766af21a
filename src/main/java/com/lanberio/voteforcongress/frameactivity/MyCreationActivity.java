/*
 * Lists saved images from a folder named after the app in external storage, keeping files whose
 * path contains frame_ and whose extension is jpg, jpeg or png. loadCreations fills a one-column
 * list with those paths, reversed and with "ad" markers mixed in, or shows an error panel when
 * none pass. onCreate sets up the toolbar and list and scans once, and onResume scans again only
 * when the shared AppConfig.imageFilesChanged flag is 1. Leaving through the toolbar or the back
 * key calls app.showInterstitialFallback(1) before the screen closes.
 */
package com.lanberio.voteforcongress.frameactivity;

import android.os.Bundle;
import android.os.Environment;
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

import com.lanberio.voteforcongress.R;
import com.lanberio.voteforcongress.adapters.ImageStatusAdapter;
import com.lanberio.voteforcongress.utils.AppConfig;
import com.lanberio.voteforcongress.utils.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class MyCreationActivity extends AppCompatActivity {

    MyApplication app;
    File storageDir;
    @BindView(R.id.msgLayout)
    LinearLayout msgLayout;
    @BindView(R.id.rvListing)
    RecyclerView rvListing;
    String title;
    @BindView(R.id.txtError)
    TextView txtError;
    @BindView(R.id.imgError)
    ImageView imgError;
    ArrayList<String> filePaths;
    ImageStatusAdapter adapter;
    private File[] files;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.frame_activity_mycreation);
        ButterKnife.bind(this);

        Toolbar tb = (Toolbar) findViewById(R.id.toolbar);

        if (getIntent().getStringExtra("title") != null) {
            title = getIntent().getStringExtra("title");
        }

        // Falls back to "My Creation" when no title extra was passed.
        tb.setTitle(title != null ? title : "My Creation");
        setSupportActionBar(tb);

        app = (MyApplication) getApplication();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            tb.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    app.showInterstitialFallback(1);
                    onBackPressed();
                }
            });
        }
        // A grid with one column, so items stack one per row.
        rvListing.setLayoutManager(new GridLayoutManager(this, 1));
        rvListing.setItemAnimator(new DefaultItemAnimator());
        filePaths = new ArrayList<>();
        loadCreations();
    }

    /**
     * Rescans the folder on each call; filePaths is cleared before refilling so a rescan does not
     * repeat paths.
     */
    void loadCreations() {
        storageDir = new File(Environment.getExternalStorageDirectory()
                + File.separator + getResources().getString(R.string.app_name)
                + File.separator);
        if (storageDir.isDirectory()) {
            files = storageDir.listFiles();
            // A folder that cannot be listed (e.g. no read permission) gives null: no files.
            if (files == null) {
                files = new File[0];
            }
            filePaths.clear();
            for (int i = 0; i < files.length; i++) {
                // Keeps paths holding a dot and the text frame_ after the first character; the
                // test runs on the whole absolute path, folder names included.
                if (files[i].getAbsolutePath().indexOf(".") > 0 && files[i].getAbsolutePath().indexOf("frame_") > 0) {
                    filePaths.add(files[i].getAbsolutePath());
                }
            }
        }

        if (filePaths != null && filePaths.size() >= 0) {
            ArrayList<String> items = new ArrayList<>();

            for (String path : filePaths) {
                // The extension runs from the last dot and is lower-cased, so .JPG and .jpg both
                // pass; the dot test above ensures lastIndexOf finds one.
                String ext = path.substring(path.lastIndexOf(".")).toLowerCase();
                if(ext.equals(".jpg") || ext.equals(".jpeg") || ext.equals(".png"))
                    items.add(path);
            }

            if (items != null && items.size() > 0) {
                msgLayout.setVisibility(View.GONE);
                // An earlier empty state hid the list; a rescan that finds images shows it again.
                rvListing.setVisibility(View.VISIBLE);
                Collections.reverse(items);
                // Interleave "ad" placeholders into the list of images
                ArrayList<String> itemsWithAds = new ArrayList<>();
                // Starting at 6 puts the first "ad" before the 2nd image and then one before every
                // 7 images after it: with 10 images the list is image 1, ad, images 2 to 8, ad,
                // images 9 and 10.
                int count = 6;
                for (String s : items) {
                    if (count % 7 == 0) {
                        itemsWithAds.add("ad");
                    }
                    itemsWithAds.add(s);
                    count++;
                }
                // A new adapter is built on each scan, replacing the one from any earlier scan.
                adapter = new ImageStatusAdapter(MyCreationActivity.this, itemsWithAds, app);
                rvListing.setAdapter(adapter);
            } else {
                showEmptyState();
            }
        } else {
            showEmptyState();
        }

    }

    /**
     * Hides the list, fills and shows the error panel and shows a toast; used when no file passes
     * the filters.
     */
    void showEmptyState() {
        rvListing.setVisibility(View.GONE);
        imgError.setImageResource(R.drawable.no_data);
        txtError.setText("My Creation Not Found!");
        msgLayout.setVisibility(View.VISIBLE);
        Toast.makeText(getApplicationContext(), "No Data Found !", Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onBackPressed() {
        // Calls app.showInterstitialFallback(1) before the default back handling closes the
        // screen.
        app.showInterstitialFallback(1);
        super.onBackPressed();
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
        // The flag is cleared before rescanning, so one change gives one reload.
        if (AppConfig.imageFilesChanged == 1) {
            AppConfig.imageFilesChanged = 0;
            loadCreations();
        }
        super.onResume();
    }
}
