/*
 * Runs a landscape photo editor that draws a user photo under a frame image and lets the user add
 * stickers and text, apply a colour effect, change brightness and swap in a photo from the
 * gallery. The photo starts as OnlineFrameListActivity.selectedBitmap, and the frame is decoded
 * from the file named by the "imagepath" extra, which onCreate reads before initViews runs.
 * Toolbar clicks in onClick show one panel at a time and track the open panel in Boolean flags.
 * Results come back through request codes 2 for the gallery, 7 for text and 111, and through
 * permission codes 4, 5 and 6. Saving draws mainFrame into a bitmap, writes it as a JPEG under an
 * app-named folder in external storage and opens the preview screen.
 */
package com.lanberio.voteforcongress.frameactivity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Layout;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lanberio.voteforcongress.R;
import com.lanberio.voteforcongress.activity.ImagePlayActivity;
import com.lanberio.voteforcongress.adapter.StickerAdapter;
import com.lanberio.voteforcongress.adapter.ThemeAdapter;
import com.lanberio.voteforcongress.effect.EffectFilters;
import com.lanberio.voteforcongress.frameviews.HorizontalListView;
import com.lanberio.voteforcongress.listener.EditStateListener;
import com.lanberio.voteforcongress.tools.ImageTouchListener;
import com.lanberio.voteforcongress.tools.ImageUriResolver;
import com.lanberio.voteforcongress.model.FrameThumb;
import com.lanberio.voteforcongress.stickerlib.StickerDrawable;
import com.lanberio.voteforcongress.stickerlib.StickerView;
import com.lanberio.voteforcongress.stickerlib.TextSticker;
import com.lanberio.voteforcongress.utils.AppConfig;
import com.lanberio.voteforcongress.utils.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Activity that owns the whole edit session; every view reference is filled in by initViews, so
 * none may be used before onCreate has run it.
 */
public class ImageEditingLandscapeActivity extends AppCompatActivity implements View.OnClickListener {

    //Views
    private HorizontalListView stickerList, effectList;
    private ImageView brightnessButton, effectButton, stickerButton, textButton;
    private ImageView photoImage;
    /**
     * Holds the most recent capture of mainFrame, set in saveAndPreview before saving; being
     * static, it outlives this activity instance.
     */
    public static Bitmap editedBitmap;
    private ImageView frameImage;
    private SeekBar brightnessBar;
    private FrameLayout mainFrame;
    private ImageView saveButton;
    private ArrayList<View> editViews;
    private LinearLayout effectListLayout;
    /**
     * Each flag is true while its panel is hidden; onClick toggles them, and a closing branch also
     * resets the flags of the other panels.
     */
    private Boolean brightnessBarClosed = true;
    private Boolean stickerPanelClosed = true;
    private Boolean effectPanelClosed = true;
    private Boolean imageChanged = false;
    /**
     * Static path of the last written JPEG, or null when the last write threw; saveAndPreview
     * reads it right after saveBitmap returns.
     */
    public static String lastSavedPath;
    private boolean saved;
    private ImageView galleryButton;
    private String pickedImagePath;
    StickerView stickerView;


    MyApplication app;
    /**
     * A 4x5 colour matrix that starts as the identity, so it leaves colours unchanged;
     * applyBrightness rewrites only indices 4, 9 and 14, the red, green and blue offsets, and
     * leaves the alpha offset at index 19 as zero.
     */
    public float[] colorMatrix = new float[] {
            1f, 0f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 0f,
            1f, 0f, 0f, 0f, 0f, 0f, 1f, 0f};
    // Editing
    // Stickers and text live in stickerView, which clears its own selection when a touch misses
    // every sticker, so there is nothing more to clear here.
    EditStateListener editCallback = new EditStateListener() {
        @Override
        public void onEditStateChanged() {
        }
    };

    /**
     * Renders a view, with its children and current drawing state, into a new bitmap the same size
     * as the view on screen.
     */
    private Bitmap captureView(View view) {
        // The view must already be laid out; a width or height of zero makes Bitmap.createBitmap
        // throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Writes the bitmap as a JPEG to a randomly named file in the app folder, then asks the media
     * scanner to index it so gallery apps can list it.
     */
    private void saveBitmap(Bitmap readyImage) {
        saved = true;
        // The folder is named after the app_name string and is created, with any missing parents,
        // on first use.
        File file = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
        if (!file.exists()) {
            file.mkdirs();
        }

        final Random random = new Random();
        // The name is random in 0..9999, for example frame_4821.jpg. A name already taken by a
        // saved frame is drawn again, so no saved frame is overwritten.
        String filename = "frame_" + random.nextInt(10000) + ".jpg";
        File outputFile = new File(file, filename);
        // Redraws a name until it is free; with 10000 possible names this loop keeps drawing
        // longer as the folder fills.
        while (outputFile.exists()) {
            filename = "frame_" + random.nextInt(10000) + ".jpg";
            outputFile = new File(file, filename);
        }
        outputFile.renameTo(outputFile);
        // Builds the same path as outputFile as a string; it is stored for the preview and reused
        // to open the stream.
        final String outputImagePath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/" + filename;
        this.lastSavedPath = outputImagePath;
        final String cacheUri = "file://" + outputImagePath;
        Log.d("cache uri=", cacheUri);
        try {
            FileOutputStream fileOutputStream;
            final File file2 = new File(outputImagePath);
            fileOutputStream = new FileOutputStream(file2);

            // Quality 100 is the highest JPEG quality; the stream is flushed and closed before the
            // scan broadcast so the scanner reads a complete file.
            readyImage.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            // Sent only after a write that did not throw, so the scanner is never told about a
            // failed file.
            this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file2)));
        } catch (Exception ex) {
            ex.printStackTrace();
            this.lastSavedPath = null;
        }
    }

    /**
     * Brightens or darkens the photo by adding one shared offset to the red, green and blue
     * channels through a colour filter on the view.
     */
    private void applyBrightness(ImageView view, int value) {
        // The caller passes progress + 100, so the offset is progress - 155; for example progress
        // 155 gives 0 and no change, progress 55 gives -100 and a darker image, and progress 255
        // gives +100.
        value = value - 255;
        colorMatrix[4] = value;
        colorMatrix[9] = value;
        colorMatrix[14] = value;

        // The filter is built from the shared colorMatrix array; channel results are clamped to
        // 0..255 by the colour matrix filter, so large offsets saturate to white or black.
        ColorMatrixColorFilter cmFilter = new ColorMatrixColorFilter(colorMatrix);
        view.setColorFilter(cmFilter);
    }

    /**
     * Shows a message with OK and Cancel; both buttons call the same listener, which tells them
     * apart by the which argument.
     */
    private void showConfirmDialog(String title, DialogInterface.OnClickListener onClickListener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog ad = builder.setMessage(title).setPositiveButton("OK", onClickListener).setNegativeButton("Cancel", onClickListener).create();
        ad.show();

    }

    /**
     * Binds every view and listener; it needs the content view set and imagePath already read, and
     * it must fill stickerList and effectListLayout before any click or touch handler can run.
     */
    private void initViews() {

        //setup view object
        this.editViews = new ArrayList<View>();
        effectListLayout = (LinearLayout) findViewById(R.id.ll_effect_list);
        // INVISIBLE keeps the effect panel's space in the layout, while the later toggles use
        // GONE, which drops it.
        effectListLayout.setVisibility(View.INVISIBLE);
        app = ((MyApplication)getApplication());

        galleryButton = (ImageView)findViewById(R.id.iv_gallery);
        galleryButton.setOnClickListener(this);

        effectButton = (ImageView) findViewById(R.id.iv_effect);
        effectButton.setOnClickListener(this);

        brightnessButton = (ImageView) findViewById(R.id.iv_brightness);
        brightnessButton.setOnClickListener(this);

        stickerButton = (ImageView) findViewById(R.id.iv_sticker);
        stickerButton.setOnClickListener(this);

        textButton = (ImageView) findViewById(R.id.iv_text);
        textButton.setOnClickListener(this);

        mainFrame = (FrameLayout) findViewById(R.id.main_frm);

        effectList = (HorizontalListView) findViewById(R.id.hvEffect);

        stickerView = (StickerView)findViewById(R.id.sticker_view);
        setupStickerList();
        setupEffectList();

        photoImage = (ImageView) findViewById(R.id.iv_img);
        // The photo starts as the bitmap shared by OnlineFrameListActivity; a gallery pick
        // replaces it in loadPickedImage.
        photoImage.setImageBitmap(OnlineFrameListActivity.selectedBitmap);
        // ImageTouchListener gets editCallback so photo gestures report edit-state changes through
        // it.
        photoImage.setOnTouchListener(new ImageTouchListener(editCallback));

        frameImage = (ImageView) findViewById(R.id.iv_frm);
        // Default options decode the frame at full size; the ImageView scales it for display,
        // which the pre-draw step below measures.
        Options options = new Options();
        Bitmap frameBitmap = BitmapFactory.decodeFile(imagePath, options);
        frameImage.setImageBitmap(frameBitmap);

        final ViewTreeObserver observer = frameImage.getViewTreeObserver();
        // Waits until the frame image is laid out and about to draw, because only then does its
        // image matrix hold the scale used for display.
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed first so the resize runs once, on the first draw only.
                frameImage.getViewTreeObserver().removeOnPreDrawListener(this);
                // Reads the image matrix scale to get the frame's size on screen; for example a
                // 1200x800 frame shown at scale 0.5 gives 600x400.
                final float[] values = new float[9];
                frameImage.getImageMatrix().getValues(values);
                final float scaleX = values[Matrix.MSCALE_X];
                final float scaleY = values[Matrix.MSCALE_Y];
                final Drawable drawable = frameImage.getDrawable();
                final int origW = drawable.getIntrinsicWidth();
                final int origH = drawable.getIntrinsicHeight();
                final int actW = Math.round(origW * scaleX);
                final int actH = Math.round(origH * scaleY);
                // The sticker layer is resized to the drawn frame, so stickers and text are placed
                // over the frame's visible area rather than the whole container.
                FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(actW,actH);
                stickerView.setLayoutParams(params);

                return true;
            }
        });

        // A touch on the frame hides all three panels; returning false leaves the event unconsumed
        // so it can still reach views below.
        frameImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                editCallback.onEditStateChanged();
                brightnessBar.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
                effectListLayout.setVisibility(View.GONE);
                return false;
            }
        });

        saveButton = (ImageView) findViewById(R.id.ivSave);
        saveButton.setOnClickListener(this);
        brightnessBar = (SeekBar) findViewById(R.id.seek_brightness);
        // The bar starts hidden; its listener is set below, after the bar is bound, because
        // onProgressChanged refers back to brightnessBar.
        brightnessBar.setVisibility(View.GONE);
        brightnessBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {

                        // Runs for every progress change, whether from a drag or from code, since
                        // fromUser is not checked; the offset arithmetic is described in
                        // applyBrightness.
                        applyBrightness(photoImage, progress + 100);
                        brightnessBar.setVisibility(View.VISIBLE);
                    }
                });
    }

    ArrayList<Integer> stickerResIds;
    private StickerAdapter stickerAdapter;
    /**
     * Fills stickerResIds first because the adapter and the click handler both index that same
     * list by position.
     */
    private void setupStickerList() {
        this.loadStickerIds();
        stickerList = (HorizontalListView) findViewById(R.id.grid_Sticker);
        stickerAdapter = new StickerAdapter(this, stickerResIds);
        stickerList.setAdapter(stickerAdapter);

        stickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each click creates and adds a new sticker from the tapped resource, so tapping
                // the same item twice adds two stickers.
                Drawable drawable = ContextCompat.getDrawable(ImageEditingLandscapeActivity.this, stickerResIds.get(position));
                StickerDrawable sticker = new StickerDrawable(drawable);
                stickerView.addSticker(sticker);
            }
        });

    }
    ArrayList<FrameThumb> frameThumbs;
    private ThemeAdapter effectAdapter;
    /**
     * Loads the thumbnails first, since the adapter shows one row per entry and the click switch
     * expects positions 0..18 to match them.
     */
    private void setupEffectList() {

        loadFrameThumbs();
        effectAdapter = new ThemeAdapter(this, frameThumbs);
        effectList.setAdapter(effectAdapter);

        effectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the tapped item in the adapter and redraws the list before the filter is
                // applied to the photo.
                effectAdapter.setSelectedPosition(position);
                effectAdapter.notifyDataSetChanged();
                // The position maps one-to-one to ThemeAdapter.themeNames. The 19 thumbnails cover positions
                // 0..18, and any other position applies nothing.
                switch (position) {
                    case 0:
                        EffectFilters.applyOriginal(photoImage);
                        break;
                    case 1:
                        EffectFilters.applyGreyscale(photoImage);
                        break;
                    case 2:
                        EffectFilters.applySepia(photoImage);
                        break;
                    case 3:
                        EffectFilters.applyBloom(photoImage);
                        break;
                    case 4:
                        EffectFilters.applyKakao(photoImage);
                        break;
                    case 5:
                        EffectFilters.applyOld(photoImage);
                        break;
                    case 6:
                        EffectFilters.applyMoon(photoImage);
                        break;
                    case 7:
                        EffectFilters.applyNight(photoImage);
                        break;
                    case 8:
                        EffectFilters.applyGold(photoImage);
                        break;
                    case 9:
                        EffectFilters.applyBlue(photoImage);
                        break;
                    case 10:
                        EffectFilters.applyCharm(photoImage);
                        break;
                    case 11:
                        EffectFilters.applyHappy(photoImage);
                        break;
                    case 12:
                        EffectFilters.applyCandy(photoImage);
                        break;
                    case 13:
                        EffectFilters.applySmoky(photoImage);
                        break;
                    case 14:
                        EffectFilters.applyGreen(photoImage);
                        break;
                    case 15:
                        EffectFilters.applyToon(photoImage);
                        break;
                    case 16:
                        EffectFilters.applyMoonrise(photoImage);
                        break;
                    case 17:
                        EffectFilters.applyMidnight(photoImage);
                        break;
                    case 18:
                        EffectFilters.applyPunch(photoImage);
                        break;
                }
            }
        });

    }

    /**
     * Builds 19 thumbnail entries that all use the same image; only their positions matter,
     * because the click switch picks the effect by index.
     */
    private void loadFrameThumbs() {
        FrameThumb filter1 = new FrameThumb(R.mipmap.frame_theme_thumb);
        FrameThumb filter2 = new FrameThumb(R.mipmap.frame_theme_thumb);
        FrameThumb filter3 = new FrameThumb(R.mipmap.frame_theme_thumb);
        FrameThumb filter4 = new FrameThumb(R.mipmap.frame_theme_thumb);
        FrameThumb filter5 = new FrameThumb(R.mipmap.frame_theme_thumb);
        FrameThumb filter6 = new FrameThumb(R.mipmap.frame_theme_thumb);
        FrameThumb filter7 = new FrameThumb(R.mipmap.frame_theme_thumb);
        FrameThumb filter8 = new FrameThumb(R.mipmap.frame_theme_thumb);
        FrameThumb filter9 = new FrameThumb(R.mipmap.frame_theme_thumb);
        FrameThumb filter10 = new FrameThumb(R.mipmap.frame_theme_thumb);
        FrameThumb filter11 = new FrameThumb(R.mipmap.frame_theme_thumb);
        FrameThumb filter12 = new FrameThumb(R.mipmap.frame_theme_thumb);
        FrameThumb filter13 = new FrameThumb(R.mipmap.frame_theme_thumb);
        FrameThumb filter14 = new FrameThumb(R.mipmap.frame_theme_thumb);
        FrameThumb filter15 = new FrameThumb(R.mipmap.frame_theme_thumb);
        FrameThumb filter16 = new FrameThumb(R.mipmap.frame_theme_thumb);
        FrameThumb filter17 = new FrameThumb(R.mipmap.frame_theme_thumb);
        FrameThumb filter18 = new FrameThumb(R.mipmap.frame_theme_thumb);
        FrameThumb filter19 = new FrameThumb(R.mipmap.frame_theme_thumb);

        // A new list is made on each call, so calling again replaces rather than appends.
        frameThumbs = new ArrayList<FrameThumb>();
        frameThumbs.add(filter1);
        frameThumbs.add(filter2);
        frameThumbs.add(filter3);
        frameThumbs.add(filter4);
        frameThumbs.add(filter5);
        frameThumbs.add(filter6);
        frameThumbs.add(filter7);
        frameThumbs.add(filter8);
        frameThumbs.add(filter9);
        frameThumbs.add(filter10);
        frameThumbs.add(filter11);
        frameThumbs.add(filter12);
        frameThumbs.add(filter13);
        frameThumbs.add(filter14);
        frameThumbs.add(filter15);
        frameThumbs.add(filter16);
        frameThumbs.add(filter17);
        frameThumbs.add(filter18);
        frameThumbs.add(filter19);
    }

    /**
     * Builds the sticker resource list in display order; it holds 49 entries and each call
     * replaces the previous list.
     */
    private void loadStickerIds() {
        stickerResIds = new ArrayList<>();
        stickerResIds.add(R.mipmap.s1);
        stickerResIds.add(R.mipmap.s2);
        stickerResIds.add(R.mipmap.s3);
        stickerResIds.add(R.mipmap.s4);
        stickerResIds.add(R.mipmap.s5);
        stickerResIds.add(R.mipmap.s6);
        stickerResIds.add(R.mipmap.s7);
        stickerResIds.add(R.mipmap.s8);
        stickerResIds.add(R.mipmap.s9);
        stickerResIds.add(R.mipmap.s10);
        stickerResIds.add(R.mipmap.s11);
        stickerResIds.add(R.mipmap.s12);
        stickerResIds.add(R.mipmap.s13);
        stickerResIds.add(R.mipmap.s14);
        stickerResIds.add(R.mipmap.s15);
        stickerResIds.add(R.mipmap.s16);
        stickerResIds.add(R.mipmap.s17);
        stickerResIds.add(R.mipmap.s19);
        stickerResIds.add(R.mipmap.s20);
        stickerResIds.add(R.mipmap.s21);
        stickerResIds.add(R.mipmap.s22);
        stickerResIds.add(R.mipmap.s23);
        stickerResIds.add(R.mipmap.s24);
        stickerResIds.add(R.mipmap.s25);
        stickerResIds.add(R.mipmap.s26);
        stickerResIds.add(R.mipmap.s27);
        stickerResIds.add(R.mipmap.s28);
        stickerResIds.add(R.mipmap.s29);
        stickerResIds.add(R.mipmap.s30);
        stickerResIds.add(R.mipmap.s31);
        stickerResIds.add(R.mipmap.s32);
        stickerResIds.add(R.mipmap.s33);
        stickerResIds.add(R.mipmap.s34);
        stickerResIds.add(R.mipmap.s35);
        stickerResIds.add(R.mipmap.s36);
        stickerResIds.add(R.mipmap.s37);
        stickerResIds.add(R.mipmap.s38);
        stickerResIds.add(R.mipmap.s39);
        stickerResIds.add(R.mipmap.s40);
        stickerResIds.add(R.mipmap.s41);
        stickerResIds.add(R.mipmap.s42);
        stickerResIds.add(R.mipmap.s43);
        stickerResIds.add(R.mipmap.s44);
        stickerResIds.add(R.mipmap.s45);
        stickerResIds.add(R.mipmap.s46);
        stickerResIds.add(R.mipmap.s47);
        stickerResIds.add(R.mipmap.s48);
        stickerResIds.add(R.mipmap.s49);
        stickerResIds.add(R.mipmap.s50);
    }

    private String imagePath;
    private Bundle intentExtras;
    ArrayList<Integer> idList = new ArrayList<Integer>();

    /**
     * Captures the edited frame, saves it and, when the write succeeded, opens the preview and
     * asks the application object to show an interstitial.
     */
    private void saveAndPreview() {
        // Locks the sticker layer only for the capture and save, then unlocks it at the end.
        stickerView.setLocked(true);
        // Captures mainFrame, which holds the photo, the frame and the sticker layer as they are
        // currently drawn.
        editedBitmap = captureView(mainFrame);
        saveBitmap(editedBitmap);
        // lastSavedPath is set by saveBitmap before the write is attempted and cleared if writing
        // threw, so the preview starts only for a written file.
        if (lastSavedPath != null && !lastSavedPath.isEmpty()) {
            ArrayList<String> list = new ArrayList<String>();
            list.add(lastSavedPath);
            // Passes the saved path both alone and as a one-item list with position 0, plus a
            // fixed title, to ImagePlayActivity.
            startActivity(new Intent(ImageEditingLandscapeActivity.this, ImagePlayActivity.class).putExtra("imagePath", lastSavedPath).putExtra("dataArrayList", list).putExtra("title", "My Frame").putExtra("position", 0));
            app.showInterstitial();
        }
        stickerView.setLocked(false);
    }

    /**
     * Returns true when camera and write-storage access are both granted; otherwise it requests
     * just the missing ones with code 4, returns false, and the answer arrives in
     * onRequestPermissionsResult.
     */
    private boolean requestCameraAndStoragePermissions() {
        int permissionCAMERA = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);
        int permissionWriteStorage = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionWriteStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permissionCAMERA != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        // An empty list means nothing is missing, so no system dialog is shown.
        if (listPermissionsNeeded.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(this,
                listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                4);
        return false;
    }

    /**
     * Opens the system picker for images in external media storage; the chosen item comes back to
     * onActivityResult with request code 2.
     */
    private void pickImageFromGallery() {
        //here, the activity starts with result
        Intent galleryIntent = new Intent(android.content.Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, 2);
    }

    /**
     * TargetApi only affects lint checks; the method runs on any version it is called on.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    void loadPickedImage(String selectedImagePath) {

        // Glide loads and decodes the file off the main thread and sets it on photoImage when
        // ready, so the photo changes a moment after this call returns.
        Glide.with(this).load(selectedImagePath).into(photoImage);
        // The new listener is built without editCallback, unlike the one set in initViews, so
        // touches on a picked photo no longer go through onEditStateChanged.
        photoImage.setOnTouchListener(new ImageTouchListener());
    }

    /**
     * Wrapping the base context lets the Calligraphy library apply its custom fonts to the views
     * this activity inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Handles the three request codes this activity starts; an unknown code with RESULT_OK is
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent picData) {
        super.onActivityResult(requestCode, resultCode, picData);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK)
        {
            if (requestCode == 2)
            {
                // Turns the picker's content URI into a file path; String.replace removes every
                // occurrence of the prefix, not only a leading one.
                pickedImagePath = ImageUriResolver.getPath(this, picData.getData());
                String localPath = pickedImagePath.replace("file:/", "");
                loadPickedImage(localPath);
                imageChanged = true;
            }
            else if (requestCode == 7)
            {
                // Builds a text sticker from AddTextActivity's result: text, colour defaulting to
                // black, and alignment picked by the "gravity" index, which defaults to 0.
                final TextSticker textSticker = new TextSticker(this);
                textSticker.setText(picData.getStringExtra("text"));
                textSticker.setTextColor(picData.getIntExtra("color", Color.BLACK));
                // The gravity extra indexes AddTextActivity.textAlignments directly, so it must be
                // within that array's bounds.
                textSticker.setTextAlign(AddTextActivity.textAlignments[picData.getIntExtra("gravity", 0)]);
                textSticker.setDrawable(ContextCompat.getDrawable(this.getApplicationContext(), R.drawable.sticker_transparent_background));
                // A font is loaded from assets only when the extra is non-null and non-empty;
                // otherwise the sticker keeps its default typeface.
                final String stringExtra = picData.getStringExtra("font_type");
                if (stringExtra != null && !stringExtra.isEmpty()) {
                    textSticker.setTypeface(Typeface.createFromAsset(this.getAssets(), stringExtra));
                }
                // Runs after text and typeface are set, so the size is computed for the final text
                // and font.
                textSticker.resizeText();
                this.stickerView.addSticker(textSticker);
            }
            else if (requestCode == 111)
            {
                // Passes success back to the activity that started this one and closes this
                // editor.
                setResult(RESULT_OK);
                finish();
            }
        }
    }


    /**
     * Dispatches toolbar clicks by view id; the panel buttons toggle their panel and hide the
     * others, and Save and Gallery check runtime permissions first.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.iv_gallery) {
            // Below Android 6.0 permissions are granted at install time, so the picker opens at
            // once.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

                pickImageFromGallery();
            } else {
                // Without read access, code 5 is requested and the picker opens from
                // onRequestPermissionsResult once it is granted.
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    pickImageFromGallery();
                } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
                }
            }
        } else if (id == R.id.iv_text) {
            // Hides every panel and marks the sticker and effect panels closed before leaving for
            // AddTextActivity, whose result comes back with code 7.
            editCallback.onEditStateChanged();
            stickerList.setVisibility(View.GONE);
            effectListLayout.setVisibility(View.GONE);
            brightnessBar.setVisibility(View.GONE);
            stickerPanelClosed = true;
            effectPanelClosed = true;
            startActivityForResult(new Intent(this, AddTextActivity.class), 7);
        } else if (id == R.id.iv_sticker) {
            editCallback.onEditStateChanged();
            // Toggles the sticker panel; opening it hides the effect panel and the brightness bar,
            // and closing it also marks the effect panel closed.
            if (stickerPanelClosed) {
                stickerList.setVisibility(View.VISIBLE);
                effectListLayout.setVisibility(View.GONE);
                brightnessBar.setVisibility(View.GONE);
                stickerPanelClosed = false;
            } else {
                stickerList.setVisibility(View.GONE);
                effectListLayout.setVisibility(View.GONE);
                brightnessBar.setVisibility(View.GONE);
                stickerPanelClosed = true;
                effectPanelClosed = true;
            }
            brightnessBar.setVisibility(View.GONE);
        } else if (id == R.id.iv_brightness) {
            editCallback.onEditStateChanged();
            // brightnessBarClosed is true while the bar is hidden. A click shows the bar and flips
            // the flag.
            if (brightnessBarClosed) {
                brightnessBar.setVisibility(View.VISIBLE);
                stickerList.setVisibility(View.GONE);
                effectListLayout.setVisibility(View.GONE);
                brightnessBarClosed = false;
            } else {
                brightnessBar.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
                effectListLayout.setVisibility(View.GONE);
                brightnessBarClosed = true;
                stickerPanelClosed = true;
                effectPanelClosed = true;
            }
        } else if (id == R.id.iv_effect) {
            editCallback.onEditStateChanged();
            // The new state is held in a local and written back to effectPanelClosed after the
            // branch; opening leaves stickerPanelClosed as it was.
            Boolean effectPanelState;
            if (effectPanelClosed) {
                stickerList.setVisibility(View.GONE);
                effectListLayout.setVisibility(View.VISIBLE);
                brightnessBar.setVisibility(View.GONE);
                effectPanelState = false;
            } else {
                stickerList.setVisibility(View.GONE);
                effectListLayout.setVisibility(View.GONE);
                brightnessBar.setVisibility(View.GONE);
                stickerPanelClosed = true;
                effectPanelState = true;
            }
            effectPanelClosed = effectPanelState;
            brightnessBar.setVisibility(View.GONE);
        } else if (id == R.id.ivSave) {
            // Hides all panels before saving; saving runs directly below Android 6.0 or when write
            // access is already granted.
            stickerList.setVisibility(View.GONE);
            brightnessBar.setVisibility(View.GONE);
            effectListLayout.setVisibility(View.GONE);
            editCallback.onEditStateChanged();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                saveAndPreview();
            } else {
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    saveAndPreview();
                } else if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Without write access, code 6 is requested, and a grant in
                    // onRequestPermissionsResult runs saveAndPreview.
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 6);
                }
            }
        }
    }


    /**
     * Sets up a full-screen, title-less window, loads the layout, reads the frame path and then
     * builds the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, because window features cannot
        // change once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.frame_activity_img_editing_horizontal);
        // The launching intent must carry extras; without them getExtras returns null and the next
        // line throws.
        intentExtras = getIntent().getExtras();
        imagePath = intentExtras.getString("imagepath");


        // Runs last because initViews decodes imagePath and looks up views in the layout that was
        // just set.
        initViews();
    }


    /**
     * Receives answers for permission codes 4, 5 and 6; any other code is ignored.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 4:{
                // Seeds both permissions as granted, so a permission left out of this request does
                // not count as denied; the results then overwrite the seeds.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initial
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                // Fill with results
                if (grantResults.length > 0) {
                    // permissions and grantResults are parallel arrays of the same length, so each
                    // index pairs a name with its result.
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        // All Permissions Granted
                    } else {
                        // Permission Denied
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.CAMERA) || ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // Shown when the system says a rationale is due; OK asks again through
                            // requestCameraAndStoragePermissions, and Cancel does nothing.
                            showConfirmDialog("SMS and Location Services Permission required for this app",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case Dialog.BUTTON_POSITIVE:
                                                    requestCameraAndStoragePermissions();
                                                    break;
                                                case Dialog.BUTTON_NEGATIVE:
                                                    break;
                                            }

                                        }
                                    });
                        } else {
                            Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                }
                break;
            }


            case 5: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 0) {
                    break;
                }
                // A grant opens the gallery. A denial asks again as long as READ_EXTERNAL_STORAGE
                // is still missing and the user has not said not to ask again.
                if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    pickImageFromGallery();
                } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        && shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
                }
                break;
            }
            case 6:
                // Write access asked for by the Save button: a grant saves.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveAndPreview();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clears the shared AppConfig.imageFilesChanged flag when it is 1; this activity takes no
     * other action on the flag.
     */
    @Override
    protected void onResume() {
        // Only the value 1 is reset; any other value is left as it is.
        if (AppConfig.imageFilesChanged == 1)
        {
            AppConfig.imageFilesChanged = 0;
        }

        super.onResume();
    }

}
