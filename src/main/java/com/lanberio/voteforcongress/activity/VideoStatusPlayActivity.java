/*
 * Plays one video status named by the intent and lets the user favourite, save, share or delete
 * it. onCreate binds the views, opens the favourites database and, when a videoPath extra is
 * present, calls playVideo, which also settles videoId and the favourite icon. The buttons and
 * menu items route to toggleFavourite, downloadVideo, shareVideo and deleteVideo; saving goes
 * through saveToGallery, which copies local files into a folder named after the app on external
 * storage or hands "http" sources to DownloadDialogVideoFragment. The player is released on pause
 * and before leaving by back press.
 */
package com.lanberio.voteforcongress.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jzvd.JzvdStd;

import com.lanberio.voteforcongress.R;
import com.lanberio.voteforcongress.fragments.DownloadDialogVideoFragment;
import com.lanberio.voteforcongress.utils.AppConfig;
import com.lanberio.voteforcongress.utils.MyApplication;
import com.lanberio.voteforcongress.utils.StatusDbHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class VideoStatusPlayActivity extends AppCompatActivity {

    /**
     * Looked up with findViewById in onCreate rather than bound, so it stays null until then.
     */
    JzvdStd videoPlayer;
    @BindView(R.id.video_layout)
    View mVideoLayout;
    @BindView(R.id.action_fav)
    ImageView action_fav;
    @BindView(R.id.banner_container)
    LinearLayout banner_container;

    @BindView(R.id.btnFavoriteStatus)
    LinearLayout btnFavoriteStatus;

    @BindView(R.id.btnShareStatus)
    LinearLayout btnShareStatus;

    @BindView(R.id.btnDownloadStatus)
    LinearLayout btnDownloadStatus;

    private int seekPosition;
    int position = 0;
    /**
     * videoPath is the source from the intent; videoId keys the favourites entries and the saved
     * file name, and playVideo fills it from the URL when the intent has none.
     */
    String videoPath, videoId;
    MyApplication app;
    StatusDbHelper favourites;

    /**
     * URLUtil.guessFileName derives a name from the URL, and the split keeps the part before the
     * first dot: for ".../clip.final.mp4" the result is "clip".
     */
    public String getFileNameWithoutExtension(String url) {

        String fileName = URLUtil.guessFileName(url, null, null);
        if (fileName != null) {
            return fileName.split("\\.", 2)[0];
        }
        return fileName;
    }

    public void shareFile(File fileWithinMyDir, Boolean isImage) {

        // getUriForFile only succeeds for files under a path configured for this provider
        // authority.
        Uri uri = FileProvider.getUriForFile(this, "com.lanberio.voteforcongress.provider", fileWithinMyDir);
        // The text sent with the file is built from AppConfig.appPackageName, lower-cased with an
        // English locale.
        String shareText = "https://play.google.com/store/apps/details?id=" + AppConfig.appPackageName.toLowerCase(Locale.ENGLISH);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(isImage ? "image/*" : "video/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Status App");
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(intent, "Share Video Status"));
    }

    public void playVideo(String videoUrl, Boolean isPreview) {
        mVideoLayout.setVisibility(View.VISIBLE);

        String videoSource = videoUrl;
        // Any source containing "http" anywhere is played as a URL; everything else is treated as
        // a file path.
        if (videoUrl.indexOf("http") > -1) {
            videoSource = videoUrl;
        } else {
            File videoFile = new File(videoUrl);
            videoSource = videoFile.getAbsolutePath();
        }

        // A previously saved copy is played instead of the original source
        if (videoId != null) {
            // The saved copy is looked for as <external storage>/<app name>/<videoId>.mp4, inside
            // the folder that saveToGallery writes to.
            File videoStorage = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
            File videoFile = new File(videoStorage, videoId + ".mp4");
            if (videoFile.exists()) {
                videoSource = videoFile.getAbsolutePath();
            }
        } else {
            // Without an intent id, the file name from the URL becomes videoId, so favourites for
            // such videos are keyed by that name.
            videoId = getFileNameWithoutExtension(videoUrl);
        }
        btnFavoriteStatus.setVisibility(View.VISIBLE);

        // A count of exactly 1 marks the video as a favourite; any other count shows the plain
        // icon.
        if (favourites.getFavouriteVideoCount(videoId) == 1) {
            action_fav.setImageResource(R.drawable.fav_sel);
        } else {
            action_fav.setImageResource(R.drawable.fav);
        }

        videoPlayer.setVisibility(View.VISIBLE);
        videoPlayer.setUp(videoSource, "", JzvdStd.SCREEN_WINDOW_NORMAL);
        // These are static JzvdStd settings, so they apply to every player in the process, not
        // just this one.
        JzvdStd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        JzvdStd.SAVE_PROGRESS = false;
        // Clicking the start button in code starts playback at once instead of waiting for the
        // user.
        videoPlayer.startButton.performClick();
    }

    /**
     * The saved file takes the last path segment of filePath as its name, so a remote URL and a
     * local file with the same name count as the same saved video.
     */
    @SuppressLint("LongLogTag")
    public void saveToGallery(String filePath, boolean isPreview, boolean isShare) {

        File sourceFile = new File(filePath);
        Log.e("VideoStatusPlayA", "onCreate: -----------------------fileName" + sourceFile.getName());

        File videoStorage = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
        if (!videoStorage.exists()) {
            videoStorage.mkdirs();
        }

        File videoNewFile = new File(videoStorage, sourceFile.getName());

        // An existing copy is never overwritten: with isShare false the user is told it is already
        // saved, with isShare true it goes straight to sharing.
        if (!videoNewFile.exists()) {
            try {
                if (filePath.indexOf("http") > -1) {
                    // The dialog gets the URL and videoId and does the download itself; this
                    // method does not wait for it.
                    DownloadDialogVideoFragment dialog = DownloadDialogVideoFragment.newInstance(filePath, videoId, 0);
                    dialog.setCancelable(true);
                    dialog.show(getSupportFragmentManager(), "showSpeed");
                } else {
                    InputStream myInput = new FileInputStream(sourceFile);

                    OutputStream myOutput = new FileOutputStream(videoNewFile);
                    byte[] buffer = new byte[9024];
                    int length;
                    // Copies chunk by chunk until read returns -1 at end of file.
                    while ((length = myInput.read(buffer)) != -1) {
                        myOutput.write(buffer, 0, length);
                    }
                    Toast.makeText(this, "Saved In Gallery !", Toast.LENGTH_SHORT).show();
                    myInput.close();
                    myOutput.flush();
                    myOutput.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Nothing whole was saved: a part-written copy is removed and nothing is shared.
                videoNewFile.delete();
                Toast.makeText(this, "Something wrong !", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            if (!isShare) {
                Toast.makeText(this, "Already Saved !", Toast.LENGTH_SHORT).show();
            }
        }


        // Sharing runs for local sources, or for remote ones already saved. A download started by
        // this same call has not produced the file yet, so nothing is shared then. A failed local
        // copy has returned above.
        if (!(filePath.indexOf("http") > -1) || videoNewFile.exists()) {
            if (isShare) {
                shareFile(videoNewFile, isPreview);
            }
        }

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * The stored count picks the direction; the icon and toast change only when the database call
     * reports success, so a failed insert or delete leaves the icon as it was.
     */
    public void toggleFavourite() {
        if (favourites.getFavouriteVideoCount(videoId) == 1) {
            if (favourites.removeFavouriteVideo(videoId)) {
                action_fav.setImageResource(R.drawable.fav);
                Toast.makeText(this.getApplicationContext(), "Removed from favourite", Toast.LENGTH_SHORT).show();
            }
        } else {
            // The entry stores videoPath and videoId with the value "1".
            if (favourites.addFavouriteVideo(videoPath, videoId, "1")) {
                action_fav.setImageResource(R.drawable.fav_sel);
                Toast.makeText(this.getApplicationContext(), "Added to favourite", Toast.LENGTH_SHORT).show();
            }
        }

    }

    public void downloadVideo() {
        // Save only: both flags false, so nothing is shared and an existing copy gets the "Already
        // Saved" toast.
        saveToGallery(videoPath, false, false);
    }

    @SuppressLint("WrongConstant")
    public void shareVideo() {
        try {
            // isShare true makes saveToGallery share once the file is in the app folder;
            // exceptions it throws reach the catch below and become a toast.
            saveToGallery(videoPath, false, true);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Something wrong !", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only sources without "http" can be deleted. The favourite entry is removed and
     * AppConfig.videoFilesChanged set to 1 only after the file is actually deleted.
     */
    @SuppressLint("WrongConstant")
    public void deleteVideo() {
        // Captured as final so the dialog listener deletes the path that was current when the
        // dialog opened.
        final String path = videoPath;
        if (path.indexOf("http") > -1) {
            Toast.makeText(getApplicationContext(), "Not for Delete.", Toast.LENGTH_LONG).show();
        } else {
            new android.support.v7.app.AlertDialog.Builder(this)
                    .setTitle("Delete Confirmation")
                    .setMessage("Do you really want to Detele this Video.?")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        @SuppressLint("WrongConstant")
                        public void onClick(DialogInterface dialog, int which) {
                            File fileWithinMyDir = new File(path);
                            if (fileWithinMyDir.delete()) {
                                if (favourites.getFavouriteVideoCount(videoId) == 1) {
                                    favourites.removeFavouriteVideo(videoId);
                                }
                                // The flag is a static field on AppConfig, so it stays set after
                                // this activity finishes just below.
                                AppConfig.videoFilesChanged = 1;
                                Toast.makeText(getApplicationContext(), "Delete Successfully.", Toast.LENGTH_LONG).show();
                                finish();
                            }
                        }

                    })
                    .setNegativeButton(android.R.string.no, null).show();
        }
    }

    @Override
    public void onBackPressed() {
        // When JzvdStd.backPress() returns true, the back press stops here and the activity stays open.
        if (JzvdStd.backPress()) {
            return;
        }
        // Releases the players before the interstitial call and the normal back handling close the
        // screen.
        JzvdStd.releaseAllVideos();

        app.showInterstitialFallback(1);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_status_play);
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("title"));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);


            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The toolbar arrow only finishes, without the interstitial call; the player
                    // is then released by onPause.
                    finish();
                }
            });
        }

        app = (MyApplication) getApplication();

        videoPlayer = (JzvdStd) findViewById(R.id.videoplayer);

        favourites = new StatusDbHelper(this);

        videoId = getIntent().getStringExtra("videoid") != null ? getIntent().getStringExtra("videoid") : videoId;
        // A "position" extra of 0 cannot be told from a missing one, so the field keeps its value
        // in both cases.
        position = getIntent().getIntExtra("position", 0) != 0 ? getIntent().getIntExtra("position", 0) : position;
        if (getIntent().getStringExtra("videoPath") != null) {
            videoPath = getIntent().getStringExtra("videoPath");
            // Must run after favourites is created, because playVideo reads the favourite count.
            playVideo(videoPath, false);
        }

        app.showNativeBanner(null, null, this, banner_container);
        app.showAppDialog(this);

        btnFavoriteStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFavourite();
            }
        });

        btnShareStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View view) {
                shareVideo();
            }
        });

        btnDownloadStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadVideo();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.status_play_menu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    @SuppressLint("WrongConstant")
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Menu items call the same methods as the buttons; delete is reachable only from the menu.
        if (id == R.id.action_download) {
            downloadVideo();
            return true;
        } else if (id == R.id.action_share) {
            shareVideo();
            return true;
        } else if (id == R.id.action_delete) {
            deleteVideo();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * JzvdStd.releaseAllVideos() runs on every pause, as it does in onBackPressed before leaving.
     */
    @Override
    public void onPause() {
        super.onPause();
        JzvdStd.releaseAllVideos();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        seekPosition = savedInstanceState.getInt("SEEK_POSITION_KEY");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("SEEK_POSITION_KEY", seekPosition);
    }
}
