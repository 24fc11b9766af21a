/*
 * Shows one entry at a time from a list of local paths or web URLs passed in the launching intent.
 * The user can swipe between entries, toggle a favourite row in the database helper, save a copy
 * into a folder named after the app on external storage, share it, or delete a local file. The
 * field position is the shared cursor: the swipe handlers move it, and the favourite, download,
 * share and delete actions all read dataList at that index. Remote entries go through
 * DownloadImageTask, which decodes the bitmap on a background thread and then writes it on the
 * main thread. The task shares the written file only when share() set pendingShare first. Local
 * entries are copied by saveToGallery, which shares the copy when asked.
 */
package com.lanberio.voteforcongress.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.CircularProgressDrawable;
import android.support.v7.app.AlertDialog;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanberio.voteforcongress.R;
import com.lanberio.voteforcongress.swipe.SwipeTouchListener;
import com.lanberio.voteforcongress.utils.AppConfig;
import com.lanberio.voteforcongress.utils.MyApplication;
import com.lanberio.voteforcongress.utils.StatusDbHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ImagePlayActivity extends AppCompatActivity {

    @BindView(R.id.img)
    ImageView img;

    @BindView(R.id.banner_container)
    LinearLayout banner_container;

    /**
     * Filled from the "dataArrayList" intent extra and left null when that extra is absent.
     * Entries may be the placeholder string "ad", which showNeighbour steps over.
     */
    ArrayList<String> dataList;

    MyApplication app;

    @BindView(R.id.btnFavoriteStatus)
    LinearLayout btnFavoriteStatus;

    @BindView(R.id.btnShareStatus)
    LinearLayout btnShareStatus;

    @BindView(R.id.btnDownloadStatus)
    LinearLayout btnDownloadStatus;

    /**
     * Favourite rows are looked up by base name (the file name up to its first dot), not by full
     * path, so a remote URL and its saved copy share one favourite.
     */
    StatusDbHelper favourites;
    ProgressDialog progressDialog;

    /**
     * Index into dataList of the entry now shown. It starts from the "position" extra, or 0 when
     * that extra is missing.
     */
    int position = 0;
    
    /**
     * Set by share() before a remote download so that saveBitmap shares the written file. It is
     * cleared after sharing, or when the download produced no bitmap or the file was not written.
     */
    boolean pendingShare = false;

    @BindView(R.id.action_fav)
    ImageView action_fav;

    /**
     * Redirects an entry to the copy that saveToGallery or saveBitmap would have written, so
     * download and share reuse it instead of fetching again. For example, an entry whose last path
     * segment is pic.jpg returns the pic.jpg file in the app folder if that file exists; otherwise
     * the input comes back unchanged and is still treated as remote.
     */
    public String getLocalPath(String url){
        String fileName = URLUtil.guessFileName(url, null, null);
        File loc = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
        File tmpFile = new File(loc, fileName);
        if(tmpFile.exists()){
            return tmpFile.getAbsolutePath();
        }
        return url;
    }

    /**
     * The file is wrapped in a content URI under this app's provider authority so the receiving
     * app can read it without a raw file path. The text extra is built from the package name, and
     * the MIME type is image or video by the flag.
     */
    public void shareFile(File toShared, Boolean isImage){
        // FileProvider throws IllegalArgumentException when the file lies outside the paths
        // configured for that authority, and this method does not catch it.
        Uri uri = FileProvider.getUriForFile(this, "com.lanberio.voteforcongress.provider", toShared);
        String strAppLink = "https://play.google.com/store/apps/details?id="  + getPackageName().toLowerCase(Locale.ENGLISH);

        Intent intentShare = new Intent(Intent.ACTION_SEND);
        intentShare.setType(isImage ? "image/*" : "video/*");
        intentShare.putExtra(Intent.EXTRA_SUBJECT, "Status App");
        intentShare.putExtra(Intent.EXTRA_TEXT, strAppLink);
        intentShare.putExtra(Intent.EXTRA_STREAM, uri);

        startActivity(Intent.createChooser(intentShare, "Share Video Status"));
    }

    /**
     * The favourite icon shows selected only when the base name is stored exactly once. The
     * picture itself is loaded only when loadPicture is true; showNeighbour passes isImage here,
     * so for non-image entries only the icon updates.
     */
    public void showImage(String imgPath, Boolean loadPicture){

            // Computed on every call, even when no picture is loaded, so the icon always matches
            // the entry reached by a swipe.
            String fname = getBaseName(imgPath);

            
            if(favourites.getFavouriteImageCount(fname)==1) {
                action_fav.setImageResource( R.drawable.fav_sel);
            }
            else {
                action_fav.setImageResource(R.drawable.fav);
            }


        if(loadPicture){
            img.setVisibility(View.VISIBLE);
            try
            {
                // Any path that contains "http" anywhere counts as remote and is loaded
                // asynchronously by Glide, with a spinning placeholder. Any other path is decoded
                // synchronously on the main thread at full size, because the options are left at
                // their defaults.
                if(imgPath.indexOf("http")>-1){
                    CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(getBaseContext());
                    circularProgressDrawable.setStrokeWidth(20f);
                    circularProgressDrawable.setCenterRadius(50f);
                    circularProgressDrawable.start();

                    Glide.with(
                            getBaseContext()).load(
                            imgPath).apply(
                                    new RequestOptions().placeholder(circularProgressDrawable)).into(img);
                } else {
                    Bitmap myBitmap;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // decodeFile returns null for a file it cannot read or decode, and
                    // setImageBitmap(null) then blanks the view.
                    myBitmap = BitmapFactory.decodeFile(imgPath, options);
                    img.setImageBitmap(myBitmap);
                }
            }
            catch (Exception e){
                // Failures are only logged, so the view keeps whatever it showed before.
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("LongLogTag")
    public void saveToGallery(String imgSavePath, boolean isImage, boolean open){
        File data = new File(imgSavePath);
        Log.e("**************************", "onCreate: -----------------------fileName" + data.getName());
        File saveDirectory = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
        if (!saveDirectory.exists()) {
            // The result of mkdirs is ignored; if the folder cannot be made, opening the output
            // stream throws and the catch below handles it.
            saveDirectory.mkdirs();
        }

        File finalSavePath = new File(saveDirectory, data.getName());

        File sourceImagePath = new File(imgSavePath);
        if (!finalSavePath.exists()) {
            // Both streams are also closed on exit by try-with-resources, so the explicit close
            // calls inside only close them earlier.
            try (InputStream in = new FileInputStream(sourceImagePath);
                 OutputStream out = new FileOutputStream(finalSavePath)) {
                //copy file from one location to another

                byte[] buffer = new byte[1024];
                int read;
                // read returns -1 at end of file, and write uses the count actually read, so the
                // last chunk is not padded. For example, a 2500-byte file is copied as 1024, 1024
                // and then 452 bytes.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                Toast.makeText(this, "Saved In Gallery !", Toast.LENGTH_SHORT).show();

                in.close();
                out.flush();
                out.close();


            } catch (IOException e) {
                e.printStackTrace();
                // Nothing whole was saved: a part-written copy is removed and nothing is shared.
                finalSavePath.delete();
                Toast.makeText(this, "Something wrong !", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            if (!open) {
                Toast.makeText(this, "Already Saved !", Toast.LENGTH_SHORT).show();
            }

        }
        if (open) {
            shareFile(finalSavePath, isImage);
        }
    }

    /**
     * Moves forward, or back when forward is false. One "ad" placeholder is stepped over in the
     * direction of travel. An entry counts as an image when the text from its last "." is .jpg,
     * .jpeg, .png or .gif, in any case.
     */
    public void showNeighbour(boolean forward) {

        Boolean isImage = true;
        if(forward){
            // position is advanced first and rolled back when it passes the end. With 5 entries at
            // position 4, it becomes 5 and returns to 4, so nothing changes on screen.
            position++;
            if(dataList.size()<=position){
                position--;
                return;
            }
            String imgPath = dataList.get(position);
            // skip ad placeholder entries
            if(imgPath != null && imgPath.equals("ad")){
                // Exactly one placeholder is skipped, and position moves onto the entry after it.
                // A placeholder at the end has no entry after it, so the current entry stays.
                if(position + 1 >= dataList.size()){
                    position--;
                    return;
                }
                imgPath = dataList.get(position + 1) ;
                position += 1;
            }
            // A null entry shows nothing, but position has already moved onto it.
            if(imgPath == null) return;
            // The extension keeps its dot and is lower-cased. For example, "clip.MP4" gives
            // ".mp4", which is not in the image set, so only the favourite icon updates.
            String extension = imgPath.substring(imgPath.lastIndexOf(".")).toLowerCase();
            if (!extension.equals(".jpg") && !extension.equals(".jpeg") && !extension.equals(".png") && !extension.equals(".gif")) {
                isImage = false;
            }
            showImage(imgPath, isImage);
        } else {
            // At index 0 the position stays put, and entry 0 is looked at again.
            if(position>0)
            position--;
            String imgPath = dataList.get(position);
            // skip ad placeholder entries
            if(imgPath != null && imgPath.equals("ad")){
                // A placeholder at index 0 has no entry before it, so the current entry stays.
                if(position == 0){
                    position++;
                    return;
                }
                // Example: with entries [a.jpg, ad, b.jpg] at position 2, position steps to 1,
                // finds "ad", and ends at 0 showing a.jpg.
                imgPath = dataList.get(position - 1) ;
                position -= 1;
            }
            if(imgPath == null) return;

            String extension = imgPath.substring(imgPath.lastIndexOf(".")).toLowerCase();
            if (!extension.equals(".jpg") && !extension.equals(".jpeg") && !extension.equals(".png") && !extension.equals(".gif")) {
                isImage = false;
            }
            showImage(imgPath, isImage);
        }
    }



    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Returns the guessed file name up to its first dot; for example "my.pic.jpg" gives "my". So
     * names that differ only after the first dot share one favourite key.
     */
    public String getBaseName(String imgPath){
        String fname = URLUtil.guessFileName(imgPath, null, null);
        if(fname != null)
            fname = fname.split("\\.", 2)[0] ;
        return fname;
    }

    /**
     * A stored count of exactly 1 removes the row. Any other count, including 0, adds a row
     * holding the full path, the base name and "1". The icon and toast change only when the
     * database call reports success.
     */
    public void toggleFavourite(){
       String imgPath = dataList.get(position);
       String fname = getBaseName(imgPath);
        if(favourites.getFavouriteImageCount(fname)==1) {
            if(favourites.removeFavouriteImage(fname)){
                action_fav.setImageResource(R.drawable.fav);

                Toast.makeText(getApplicationContext(),"Removed from favourite",Toast.LENGTH_SHORT).show();
            }

        }else {
            if(favourites.addFavouriteImage(imgPath,fname,"1")){
                action_fav.setImageResource(R.drawable.fav_sel);

                Toast.makeText(getApplicationContext(),"Added to favourite",Toast.LENGTH_SHORT).show();
            }

        }

    }

    public void download(){
        // getLocalPath runs first, so an entry already saved is copied locally instead of
        // downloaded again.
        String imgPath = getLocalPath(dataList.get(position));
            if(imgPath.indexOf("http")>-1){
                new DownloadImageTask().execute(new String[]{imgPath});
            }else {
                // A local entry is copied with isImage true and open false, so nothing is shared.
                saveToGallery(imgPath, true, false);
            }
    }

    @SuppressLint("WrongConstant")
    public void share(){
        // Like download, this resolves to an existing saved copy before deciding whether a network
        // fetch is needed.
        String imgPath = getLocalPath(dataList.get(position));
            if(imgPath != null && imgPath.indexOf("http")>-1){
                // Set before the task starts because saveBitmap reads it later, on the main
                // thread, once the download ends.
                pendingShare = true;
                new DownloadImageTask().execute(new String[]{imgPath});
            } else {
                // A local entry is shared as an image or a video by the same extensions as
                // showNeighbour.
                String extension = imgPath.substring(imgPath.lastIndexOf(".") + 1).toLowerCase();
                saveToGallery(imgPath, extension.matches("jpg|jpeg|png|gif"), true);
            }
    }

    /** Downloads a remote image into the app folder and shares it when requested. **/
    private class DownloadImageTask extends AsyncTask{

        /**
         * URL of this task's download. doInBackground sets it and saveBitmap reads it to name the
         * output file; each execute uses a new task, so the value is not shared between downloads.
         */
        String lastUrl = "";


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is stored in the activity field so saveBitmap can dismiss it. A second
            // task started before the first ends replaces the reference.
            progressDialog = new ProgressDialog(ImagePlayActivity.this);
            progressDialog.setTitle("Downloading Image");
            progressDialog.setMessage("Loading...");
            progressDialog.setIndeterminate(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The raw AsyncTask hands over params as Object[]; the cast holds because download and
            // share always pass a String[]. This runs off the main thread.
            return downloadBitmap((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs on the main thread, so saveBitmap can show toasts, dismiss the dialog and start
            // the share chooser.
            saveBitmap((Bitmap) o);
        }


        protected Bitmap downloadBitmap(String... urls) {
            lastUrl = urls[0];
            // The stream is closed on exit. Any failure, such as a bad URL, a network error or
            // undecodable data, yields null, which saveBitmap treats as a failed download.
            try (InputStream in = new URL(lastUrl).openStream()) {
                return BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }
        protected void saveBitmap(Bitmap bitmap) {

            // A File built from the URL text lets getName take the last path segment; for example,
            // a URL ending in /pic.jpg is saved as pic.jpg in the app folder.
            File data = new File(lastUrl);
            Log.e("onCreate", "onCreate: -----------------------fileName" + data.getName());
            File saveDirectory = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
            if (!saveDirectory.exists()) {
                saveDirectory.mkdirs();
            }

            File pictureFile = new File(saveDirectory, data.getName());

            if (pictureFile == null){
                Log.d("Error creating", "Error creating media file, check storage permissions: ");
                return;
            }
            // the download failed, nothing to save or share
            if (bitmap == null) {
                pendingShare = false;
                progressDialog.dismiss();
                return;
            }
            try {
                FileOutputStream fos = new FileOutputStream(pictureFile);
                // PNG is lossless, so compress ignores the quality value of 90.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.close();
            } catch (FileNotFoundException e) {
                Log.d("File not found:", " " + e.getMessage());
                // The file could not be written, so it is not shared.
                pendingShare = false;
                Toast.makeText(ImagePlayActivity.this, "Something wrong !", Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                Log.d("Error accessing file:", " " + e.getMessage());
                pendingShare = false;
                Toast.makeText(ImagePlayActivity.this, "Something wrong !", Toast.LENGTH_SHORT).show();
            }

            // Sharing happens only after a successful write. The flag is then cleared so a later
            // plain download does not share.
            if(pendingShare){
                shareFile(pictureFile, true);
                pendingShare = false;
            }
            // Reached after both a successful and a failed write; the null-bitmap case dismissed
            // the dialog earlier and returned.
            progressDialog.dismiss();
        }

    }
    /**
     * Entries containing "http" cannot be deleted. A local file is deleted after confirmation. On
     * success, the favourite with the same base name is removed, AppConfig.imageFilesChanged is set
     * to 1 and the activity finishes. If the delete fails, nothing else changes.
     */
    @SuppressLint("WrongConstant")
    public void deleteCurrent(){

        // Declared final so the dialog's click listener can read it after this method has
        // returned.
        final String imgPath = dataList.get(position);
        if(imgPath.indexOf("http")>-1){
            Toast.makeText(getApplicationContext(),"Not for Delete.", Toast.LENGTH_LONG).show();
        }else{

            new AlertDialog.Builder(this)
                    .setTitle("Delete Confirmation")
                    .setMessage("Do you really want to Detele this Image/Video.?")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The favourite cleanup, the flag and finish run only when File.delete
                            // reports success.
                            if(new File(imgPath).delete()){
                                String imgPath = dataList.get(position);
                                String fname = getBaseName(imgPath);
                                if(favourites.getFavouriteImageCount(fname)==1) {
                                    favourites.removeFavouriteImage(fname);
                                }

                                AppConfig.imageFilesChanged = 1;
                                Toast.makeText(getApplicationContext(),"Delete Successfully.",Toast.LENGTH_LONG).show();
                                finish();
                            }
                        }})
                    .setNegativeButton(android.R.string.no, null).show();
        }

    }

    @Override
    public void onBackPressed() {
        app.showInterstitialFallback(1);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fullscreen and the layout are set before ButterKnife.bind, which needs the inflated
        // views to fill the annotated fields.
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_status_play);
        ButterKnife.bind(this);
        app = (MyApplication) getApplication();

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("title"));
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


        app.showNativeBanner(null,null, ImagePlayActivity.this, banner_container);
        app.showAppDialog(ImagePlayActivity.this);

        // Created before showImage is called below, because showImage queries it for the favourite
        // icon.
        favourites = new StatusDbHelper(this);

        if(getIntent().getStringArrayListExtra("dataArrayList") != null){
            dataList = getIntent().getStringArrayListExtra("dataArrayList");
        }
        // An explicit position of 0 and a missing extra give the same result, since the field
        // already starts at 0.
        if(getIntent().getIntExtra("position", 0) != 0){
            position = getIntent().getIntExtra("position", 0);
        }

        if(getIntent().getStringExtra("imagePath") != null){
            // The first picture comes from the imagePath extra, but favourite, share, download and
            // delete act on dataList at position. They refer to the same entry only when the
            // caller passes matching values.
            showImage(getIntent().getStringExtra("imagePath"), true);
        }

        // A swipe right goes back and a swipe left goes forward.
        img.setOnTouchListener(new SwipeTouchListener(ImagePlayActivity.this) {

            @Override
            public void onSwipeRight() {
                showNeighbour(false);
            }
            @Override
            public void onSwipeLeft() {
                showNeighbour(true);
            }

        });

        btnFavoriteStatus.setVisibility(View.VISIBLE);
        btnFavoriteStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavourite();
            }
        });
        btnShareStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {
                share();
            }
        });
        btnDownloadStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download();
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

    @SuppressLint("WrongConstant")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_download) {
            download();
            return true;
        }
        if (item.getItemId() == R.id.action_share) {
            // Exceptions from share, such as from building the content URI, are reported with a
            // toast and do not crash the activity.
            try {

                share();
            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(this,"Something wrong !", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        if (item.getItemId() == R.id.action_delete) {
            deleteCurrent();
            return true;
        }
        return super.onOptionsItemSelected(item);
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
