/*
 * Shows the frames of one category, read from a JSON file cached per category id and fetched from
 * the API when that file is missing or its expiry time has passed. A fetched list is written to
 * the file first and then read back by showFrames, so both paths display from disk, shuffled and
 * with blank entries mixed in. When a frame is chosen through ImagePickListener, the activity
 * checks storage permission where needed, opens the gallery, and sends the picked photo and the
 * frame path to the landscape or portrait editor according to is_portrait.
 */
package com.lanberio.voteforcongress.frameactivity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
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
import com.lanberio.voteforcongress.adapter.FrameAdapter;
import com.lanberio.voteforcongress.listener.ImagePickListener;
import com.lanberio.voteforcongress.model.Frame;
import com.lanberio.voteforcongress.model.FrameListResponse;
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

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class OnlineFrameListActivity extends AppCompatActivity implements ImagePickListener {
    /**
     * Picked photo, held in a static field so it outlives this instance and can be read from other
     * classes without going into an Intent.
     */
    public static Bitmap selectedBitmap;
    ArrayList<Frame> frames;
    MyApplication app;
    @BindView(R.id.msgLayout)
    LinearLayout msgLayout;
    @BindView(R.id.rvListing)
    RecyclerView rvListing;
    @BindView(R.id.txtError)
    TextView txtError;
    @BindView(R.id.imgError)
    ImageView imgError;
    String catId, title, type;
    APIService apiService;
    FileStorage cache;
    ExpiryPreferences framePrefs;
    String selectedImagePath;
    private Uri imageUri;
    /**
     * 0 opens the landscape editor; any other value from the is_portrait extra opens the portrait
     * one.
     */
    int isPortrait = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.frame_activity_frame_list);
        ButterKnife.bind(this);

        Toolbar tb = (Toolbar) findViewById(R.id.toolbar);

        // type falls back to AppConfig.frameImagesCategory when the extra is absent; catId has no
        // fallback and also names the cache file.
        type = getIntent().getStringExtra("type") != null ? getIntent().getStringExtra("type") : AppConfig.frameImagesCategory;
        if (getIntent().getStringExtra("catid") != null) {
            catId = getIntent().getStringExtra("catid");
        }

        if(getIntent().hasExtra("is_portrait")){
            isPortrait = getIntent().getIntExtra("is_portrait", 0);
        }

        Log.e("is_portrait:", ""+isPortrait);

        if (getIntent().getStringExtra("title") != null) {
            title = getIntent().getStringExtra("title");
        }

        if (title != null) {
            tb.setTitle(title);
        }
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

        // cache holds one JSON file per category; framePrefs holds an expiry time per category id.
        cache = new FileStorage(getApplicationContext());
        framePrefs = new ExpiryPreferences(getApplicationContext());

        rvListing.setLayoutManager(new GridLayoutManager(this, 1));
        rvListing.setItemAnimator(new DefaultItemAnimator());
        frames = new ArrayList<>();
        loadFrames();
    }

    void loadFrames() {
        // The cache file is <cache dir>/<catId>.json; it is used only while framePrefs says catId
        // has not expired and the file exists, otherwise the list is fetched.
        String filepath = cache.getDirectory() + "/" + catId + ".json";

        // Use the cached list while it has not expired
        if (!framePrefs.isExpired(catId) && cache.fileExists(filepath)) {
            showFrames();
        } else {
            fetchFrames();
        }
    }

    void fetchFrames() {
        apiService = ServiceFactory.createService(APIService.class, AppConfig.baseUrl);
        final Call<FrameListResponse> call1 = apiService.getFrameList(type, catId);
        call1.enqueue(new Callback<FrameListResponse>() {
            @Override
            public void onResponse(Call<FrameListResponse> call, Response<FrameListResponse> response) {
                if (response.isSuccessful()) {
                    FrameListResponse resp = response.body();
                    // Only the frame list is cached, written back out as a JSON array, which is
                    // the form showFrames parses.
                    String json = new Gson().toJson(resp.getFrames());

                    String filepath = cache.getDirectory() + "/" + catId + ".json";
                    cache.writeFile(filepath, json);
                    // Marks the file valid for 6 hours; after that loadFrames fetches again.
                    framePrefs.setExpiryInHours(catId, (float) 6.0);

                    showFrames();
                } else {
                    // An unsuccessful response and a network failure both end in the error panel,
                    // and the file on disk is not touched.
                    showError();
                }
            }

            @Override
            public void onFailure(Call<FrameListResponse> call, Throwable t) {
                showError();
            }
        });
    }

    void showError() {
        imgError.setImageResource(R.drawable.no_data);
        txtError.setText("Frames Not Found!");
        msgLayout.setVisibility(View.VISIBLE);
        Toast.makeText(OnlineFrameListActivity.this, "No Data Found !", Toast.LENGTH_SHORT).show();
    }

    void showFrames() {
        // Reads the cached file, maps it to Frame objects with a Gson list TypeToken and shuffles
        // them, so the order differs on each visit; an empty or unreadable file shows nothing.
        String filepath = cache.getDirectory() + "/" + catId + ".json";
        String responseStr = cache.readFile(filepath);

        if (responseStr != null && responseStr.length() != 0) {
            try {
                // Parsing through JSONArray first rejects text that is not a JSON array before
                // Gson maps it.
                JSONArray jsonArray = new JSONArray(responseStr);

                Type listType = new TypeToken<ArrayList<Frame>>() {
                }.getType();
                frames = new Gson().fromJson(jsonArray.toString(), listType);
            } catch (Exception e) {
                showError();
                e.printStackTrace();
            }

            Collections.shuffle(frames);
            if (frames != null && frames.size() > 0) {
                msgLayout.setVisibility(View.GONE);

                // Interleave empty placeholder entries into the frame list
                ArrayList<Frame> framesWithPlaceholders = new ArrayList<>();
                // Starting at 8, a blank Frame goes before the 3rd real frame and then before
                // every 10 after it: with 14 frames the list is frames 1 and 2, blank, frames 3 to
                // 12, blank, frames 13 and 14.
                int count = 8;
                for (Frame frame : frames) {
                    if (count % 10 == 0) {
                        framesWithPlaceholders.add(new Frame());
                    }
                    framesWithPlaceholders.add(frame);
                    count++;
                }

                // This activity is passed in as the ImagePickListener, the interface whose
                // onImagePicked starts the photo pick.
                FrameAdapter adapter = new FrameAdapter(OnlineFrameListActivity.this, framesWithPlaceholders, app, OnlineFrameListActivity.this, catId);

                rvListing.setAdapter(adapter);
            } else {
                showError();
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font handling applies to views inflated
        // in this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        // Calls app.showInterstitialFallback(1) before the default back handling closes the
        // screen.
        app.showInterstitialFallback(1);
        super.onBackPressed();
    }

    @Override
    public void onImagePicked(String path) {
        // Keeps the frame path for onActivityResult, which forwards it to the editor.
        selectedImagePath = path;

        // Below Android M storage permission is granted at install, so the gallery opens at once;
        // from M on it is checked at runtime and requested with code 2 when missing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            startImagePicker();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                startImagePicker();
            } else {
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                }
            }
        }
    }

    private void startImagePicker() {
        // Opens the gallery of external images with request code 1, which onActivityResult
        // handles.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled results are ignored.
        if (resultCode == RESULT_OK) {
            Intent intents;
            switch (requestCode) {
                case 1:
                    this.imageUri = intent.getData();

                    try {
                        // Decodes the picked image through the content resolver into the static
                        // selectedBitmap.
                        selectedBitmap = MediaStore.Images.Media.getBitmap(OnlineFrameListActivity.this.getContentResolver(), this.imageUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A photo that cannot be read opens no editor.
                        break;
                    }

                    if(isPortrait==0) {
                        intents = new Intent(OnlineFrameListActivity.this, ImageEditingLandscapeActivity.class);
                    }else{
                        intents = new Intent(OnlineFrameListActivity.this, ImageEditingPortraitActivity.class);
                    }
                    // "imagepath" carries the frame path from onImagePicked, not the picked photo,
                    // which travels in selectedBitmap.
                    intents.putExtra("imagepath", this.selectedImagePath);
                    startActivity(intents);
                    // Requests an interstitial after the editor has been started.
                    app.showInterstitial();
                    break;
                case 111:
                    // Request 111 passes RESULT_OK back to this activity's own caller and closes
                    // it.
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }
}
