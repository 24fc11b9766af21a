/*
 * Lets the user place a photo under a frame image, tint it with a brightness offset or one of 19
 * colour effects, and add image and text stickers on top. The frame comes from the file path in
 * the "imagepath" extra. The photo starts as OnlineFrameListActivity.selectedBitmap and can be
 * replaced from the gallery, and text arrives from AddTextActivity through onActivityResult. The
 * toolbar toggles one of three panels at a time (sticker list, effect list, brightness bar),
 * tracked by three Boolean flags. Saving locks stickerView, draws mainFrame into a bitmap, writes
 * it as a JPEG and opens ImagePlayActivity on the saved file. Gallery and save each check a
 * storage permission first on Android 6 and later.
 */
package com.lanberio.voteforcongress.frameactivity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.provider.MediaStore;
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
import com.lanberio.voteforcongress.listener.EditStateListener;
import com.lanberio.voteforcongress.model.FrameThumb;
import com.lanberio.voteforcongress.tools.ImageTouchListener;
import com.lanberio.voteforcongress.tools.ImageUriResolver;
import com.lanberio.voteforcongress.frameviews.HorizontalListView;
import com.lanberio.voteforcongress.stickerlib.StickerDrawable;
import com.lanberio.voteforcongress.stickerlib.StickerView;
import com.lanberio.voteforcongress.stickerlib.TextSticker;
import com.lanberio.voteforcongress.utils.AppConfig;
import com.lanberio.voteforcongress.utils.DialogUtils;
import com.lanberio.voteforcongress.utils.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * onClick serves all six toolbar buttons wired in initViews (gallery, effect, brightness, sticker,
 * text, save) and tells them apart by view id.
 */
public class ImageEditingPortraitActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Built by initStickerResources before the adapter exists; the sticker list's item position i
     * is used directly as an index into this list.
     */
    ArrayList<Integer> stickerResIds;
    private StickerAdapter stickerAdapter;
    private HorizontalListView stickerList;
    private ImageView frameView;
    private ImageView photoView;
    private ImageView saveButton;
    private FrameLayout mainFrame;
    StickerView stickerView;
    private ImageView galleryButton;
    private ImageView effectButton;
    private ImageView textButton;
    private ImageView stickerButton;
    private ImageView brightnessButton;
    private SeekBar brightnessSeekBar;
    private ArrayList<View> viewList;
    /**
     * File path resolved from the content URI the gallery returns; it is what loadImage receives
     * after the "file:/" text is removed.
     */
    private String selectedImagePath;
    private boolean isSaving;
    private Bundle extras;
    /**
     * File path of the frame image, read from the "imagepath" extra in onCreate and decoded into
     * frameView in initViews.
     */
    private String imagePath;
    /**
     * For each of these three flags, true means its panel is hidden. A click on a button whose
     * flag is true shows that panel and marks the other panels hidden, so at most one panel is
     * open after a toolbar click.
     */
    private Boolean brightnessHidden = true;
    private Boolean stickerHidden = true;
    private Boolean effectHidden = true;
    private HorizontalListView effectList;
    private ThemeAdapter effectAdapter;
    /**
     * One thumbnail per effect; the list's length sets how many effect positions can be clicked.
     */
    ArrayList<FrameThumb> themeItems;
    private Boolean imagePicked=false;
    /**
     * A 4x5 colour matrix laid out row by row as ColorMatrixColorFilter expects, starting as the
     * identity. Entries 4, 9 and 14 are the offsets added to red, green and blue; only
     * applyBrightness changes them, and the alpha row stays as it is.
     */
    public float[] colorMatrix = new float[]{
            1, 0, 0, 0, 0,
            0, 1, 0, 0, 0,
            0, 0, 1, 0, 0,
            0, 0, 0, 1, 0
    };
    /**
     * Application object cast to MyApplication; used for showNativeBanner in initViews and
     * showInterstitial after a successful save.
     */
    MyApplication app;
    LinearLayout bannerContainer;
    /**
     * Static, so the most recent capture outlives this activity instance; saveFrame overwrites it
     * on every save, even when the write then fails.
     */
    public static Bitmap resultBitmap;
    /**
     * Static path of the last written file. saveBitmap sets it and clears it to null when the
     * write throws, and saveFrame reads it to decide whether to open the viewer.
     */
    public static String savedImagePath;
    /**
     * Called when the user leaves an editing gesture. Stickers and text live in stickerView, which
     * clears its own selection when a touch misses every sticker, so there is nothing to do here.
     */
    EditStateListener editModeListener = new EditStateListener() {
        @Override
        public void onEditStateChanged() {
        }
    };

    ArrayList<Integer> extraStickerIds = new ArrayList<>();

    /**
     * Renders the view and its children at their current on-screen size into a new ARGB_8888
     * bitmap. The view must already be laid out, because Bitmap.createBitmap throws
     * IllegalArgumentException when width or height is zero.
     */
    private Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 to a folder named after the app on external
     * storage, with a name of "frame_" plus a random number from 0 to 9999 (for example
     * "frame_4821.jpg") that no saved file has yet. Any exception is caught and printed, and
     * clears savedImagePath, so callers see the save failed.
     */
    private void saveBitmap(Bitmap bitmap) {
        isSaving = true;
        // The folder is the external storage root plus the app name. The result of mkdirs is not
        // checked; if the folder cannot be made, opening the stream below throws and the catch
        // block clears the path.
        File directory = new File(Environment.getExternalStorageDirectory() + "/"
                + getResources().getString(R.string.app_name));
        if (!directory.exists()) {
            directory.mkdirs();
        }
        String name = "frame_" + (new Random()).nextInt(10000) + ".jpg";
        File file = new File(directory, name);
        // A name already taken by a saved frame is drawn again, so no saved frame is overwritten.
        while (file.exists()) {
            name = "frame_" + (new Random()).nextInt(10000) + ".jpg";
            file = new File(directory, name);
        }
        file.renameTo(file);
        // The path is set before the write is attempted; a write that throws clears it below.
        savedImagePath = Environment.getExternalStorageDirectory() + "/"
                + getResources().getString(R.string.app_name) + "/" + name;
        // Only written to the log; the broadcast below builds its own Uri from the File.
        final String cacheUri = "file://" + savedImagePath;
        Log.d("cache uri=", cacheUri);
        try {
            OutputStream outStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
            outStream.close();
            // Asks the media scanner to index the new file so it appears in the device's gallery.
            // It is sent only when compressing and closing did not throw.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(file)));
        } catch (final Exception e) {
            e.printStackTrace();
            savedImagePath = null;
        }
    }

    /**
     * Sets the red, green and blue offsets in colorMatrix to the input minus 255 and applies the
     * result as the view's colour filter. The seek bar passes progress + 100, so progress 155
     * gives offset 0 (no change), progress 0 gives -155 (darker) and progress 200 gives +45.
     * setColorFilter replaces whatever filter the view had before.
     */
    private void applyBrightness(ImageView view, int valueFromSeekbar) {
        float value = valueFromSeekbar - 255;
        colorMatrix[4] = value;
        colorMatrix[9] = value;
        colorMatrix[14] = value;
        view.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }

    /**
     * One listener serves both buttons; it tells them apart by the which argument (BUTTON_POSITIVE
     * or BUTTON_NEGATIVE).
     */
    private void showConfirmDialog(String message, DialogInterface.OnClickListener clickListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", clickListener)
                .setNegativeButton("Cancel", clickListener)
                .create()
                .show();
    }

    /**
     * Order matters here: effectListLayout, effectList and stickerView are looked up before
     * initStickerList and initEffectList use them. brightnessSeekBar is looked up after the
     * frame's touch listener is installed, which works because that listener only reads the field
     * when a touch arrives.
     */
    private void initViews() {
        viewList = new ArrayList<>();
        effectListLayout = (LinearLayout) findViewById(R.id.ll_effect_list);
        // Starts INVISIBLE, so it still takes layout space; the toolbar handlers later switch it
        // between VISIBLE and GONE.
        effectListLayout.setVisibility(View.INVISIBLE);
        app = (MyApplication) getApplication();
        galleryButton = (ImageView) findViewById(R.id.iv_gallery);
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
        stickerView = (StickerView) findViewById(R.id.sticker_view);

        initStickerList();
        initEffectList();

        photoView = (ImageView) findViewById(R.id.iv_img);
        // The first photo is the static bitmap left by OnlineFrameListActivity; a null bitmap
        // leaves the view empty until a gallery pick.
        photoView.setImageBitmap(OnlineFrameListActivity.selectedBitmap);
        // Touches on the photo go to an ImageTouchListener built with editModeListener; loadImage
        // later replaces it with one built without it.
        photoView.setOnTouchListener(new ImageTouchListener(editModeListener));
        frameView = (ImageView) findViewById(R.id.iv_frm);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoded at full size with default options; decodeFile returns null when the file cannot
        // be decoded.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        frameView.setImageBitmap(bitmap);
        // Runs once, after layout and before the first draw, so the frame's image matrix already
        // holds its final scale. It sizes stickerView to the area the frame drawable actually
        // covers on screen. The listener removes itself first so later redraws do not resize
        // stickerView again.
        frameView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                frameView.getViewTreeObserver().removeOnPreDrawListener(this);
                float[] f = new float[9];
                frameView.getImageMatrix().getValues(f);
                final float scaleX = f[Matrix.MSCALE_X];
                final float scaleY = f[Matrix.MSCALE_Y];
                final Drawable d = frameView.getDrawable();
                final int originalWidth = d.getIntrinsicWidth();
                final int originalHeight = d.getIntrinsicHeight();
                // Example: a 1080x1920 drawable shown at scale 0.5 gives a 540x960 stickerView.
                // The matrix translation is not read, and the new params carry no gravity, so the
                // sticker area is placed at the frame layout's top-left.
                final int actualWidth = Math.round(originalWidth * scaleX);
                final int actualHeight = Math.round(originalHeight * scaleY);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(actualWidth, actualHeight);
                stickerView.setLayoutParams(params);
                // Returning true lets the pending draw go ahead.
                return true;
            }
        });

        // Any touch on the frame hides all three panels. It returns false, so the event is not
        // consumed and still reaches other handlers. The three hidden flags are left unchanged.
        frameView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                editModeListener.onEditStateChanged();
                brightnessSeekBar.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
                effectListLayout.setVisibility(View.GONE);
                return false;
            }
        });

        saveButton = (ImageView) findViewById(R.id.ivSave);
        saveButton.setOnClickListener(this);

        brightnessSeekBar = (SeekBar) findViewById(R.id.seek_brightness);
        brightnessSeekBar.setVisibility(View.GONE);
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is shifted by 100 before applyBrightness subtracts 255; see the worked
                // values there.
                applyBrightness(photoView, progress + 100);
                brightnessSeekBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        bannerContainer = (LinearLayout)findViewById(R.id.banner_container);
        // The banner is placed into bannerContainer, which must exist in
        // frame_activity_img_editing_vertical.
        app.showNativeBanner(null,null,this,bannerContainer);
    }

    /**
     * The resource list is filled before the adapter is built on it. A tap creates a fresh
     * StickerDrawable from the resource at the tapped index and adds it to stickerView, so tapping
     * the same item twice adds two separate stickers.
     */
    private void initStickerList() {
        initStickerResources();
        stickerList = (HorizontalListView) findViewById(R.id.grid_Sticker);
        stickerAdapter = new StickerAdapter(this, stickerResIds);
        stickerList.setAdapter(stickerAdapter);
        stickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Drawable drawable = ContextCompat.getDrawable(ImageEditingPortraitActivity.this, stickerResIds.get(i));
                StickerDrawable sticker = new StickerDrawable(drawable);
                stickerView.addSticker(sticker);
            }
        });
    }

    /**
     * The container that the effect button shows and hides; effectList inside it holds the effect
     * thumbnails.
     */
    private LinearLayout effectListLayout;

    /**
     * The tapped position is stored in the adapter and the list is redrawn to show the selection
     * before the matching filter is applied to photoView.
     */
    private void initEffectList() {
        initThemeList();
        effectAdapter = new ThemeAdapter(this, themeItems);
        effectList.setAdapter(effectAdapter);
        // Positions 0 to 18 map to the effects in ThemeAdapter.themeNames order. initThemeList adds exactly 19
        // thumbnails to match, and a position outside the cases does nothing.
        effectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                effectAdapter.setSelectedPosition(position);
                effectAdapter.notifyDataSetChanged();
                switch (position) {
                    case 0:
                        EffectFilters.applyOriginal(photoView);
                        break;
                    case 1:
                        EffectFilters.applyGreyscale(photoView);
                        break;
                    case 2:
                        EffectFilters.applySepia(photoView);
                        break;
                    case 3:
                        EffectFilters.applyBloom(photoView);
                        break;
                    case 4:
                        EffectFilters.applyKakao(photoView);
                        break;
                    case 5:
                        EffectFilters.applyOld(photoView);
                        break;
                    case 6:
                        EffectFilters.applyMoon(photoView);
                        break;
                    case 7:
                        EffectFilters.applyNight(photoView);
                        break;
                    case 8:
                        EffectFilters.applyGold(photoView);
                        break;
                    case 9:
                        EffectFilters.applyBlue(photoView);
                        break;
                    case 10:
                        EffectFilters.applyCharm(photoView);
                        break;
                    case 11:
                        EffectFilters.applyHappy(photoView);
                        break;
                    case 12:
                        EffectFilters.applyCandy(photoView);
                        break;
                    case 13:
                        EffectFilters.applySmoky(photoView);
                        break;
                    case 14:
                        EffectFilters.applyGreen(photoView);
                        break;
                    case 15:
                        EffectFilters.applyToon(photoView);
                        break;
                    case 16:
                        EffectFilters.applyMoonrise(photoView);
                        break;
                    case 17:
                        EffectFilters.applyMidnight(photoView);
                        break;
                    case 18:
                        EffectFilters.applyPunch(photoView);
                        break;
                }
            }
        });
    }

    /**
     * Every entry uses the same thumbnail resource, so the entries differ only by position, and
     * the position alone selects the effect.
     */
    private void initThemeList() {
        themeItems = new ArrayList<>();
        themeItems.add(new FrameThumb(R.mipmap.frame_theme_thumb));
        themeItems.add(new FrameThumb(R.mipmap.frame_theme_thumb));
        themeItems.add(new FrameThumb(R.mipmap.frame_theme_thumb));
        themeItems.add(new FrameThumb(R.mipmap.frame_theme_thumb));
        themeItems.add(new FrameThumb(R.mipmap.frame_theme_thumb));
        themeItems.add(new FrameThumb(R.mipmap.frame_theme_thumb));
        themeItems.add(new FrameThumb(R.mipmap.frame_theme_thumb));
        themeItems.add(new FrameThumb(R.mipmap.frame_theme_thumb));
        themeItems.add(new FrameThumb(R.mipmap.frame_theme_thumb));
        themeItems.add(new FrameThumb(R.mipmap.frame_theme_thumb));
        themeItems.add(new FrameThumb(R.mipmap.frame_theme_thumb));
        themeItems.add(new FrameThumb(R.mipmap.frame_theme_thumb));
        themeItems.add(new FrameThumb(R.mipmap.frame_theme_thumb));
        themeItems.add(new FrameThumb(R.mipmap.frame_theme_thumb));
        themeItems.add(new FrameThumb(R.mipmap.frame_theme_thumb));
        themeItems.add(new FrameThumb(R.mipmap.frame_theme_thumb));
        themeItems.add(new FrameThumb(R.mipmap.frame_theme_thumb));
        themeItems.add(new FrameThumb(R.mipmap.frame_theme_thumb));
        themeItems.add(new FrameThumb(R.mipmap.frame_theme_thumb));
    }

    /**
     * 49 sticker drawables in display order; the sticker list position equals the index in this
     * list.
     */
    private void initStickerResources() {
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

    /**
     * Wraps the base context with Calligraphy so that views inflated by this activity use the
     * fonts set up through that library.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Only RESULT_OK is handled; any other result code is ignored. Request 111 passes OK back to
     * the caller and closes this screen, request 2 is a gallery pick and request 7 is text from
     * AddTextActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 111:
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 2:
                    Uri selectedImageUri = data.getData();
                    selectedImagePath = ImageUriResolver.getPath(ImageEditingPortraitActivity.this, selectedImageUri);
                    // Any "file:/" text in the resolved path is removed before Glide loads it.
                    loadImage(selectedImagePath.replace("file:/", ""));
                    imagePicked = true;
                    break;
                case 7:
                    // Built from the extras AddTextActivity returns: "text", "color" (black when
                    // missing), "gravity" as an index into AddTextActivity.textAlignments (0 when
                    // missing), and "font_type" as an optional asset path.
                    TextSticker sticker = new TextSticker(this);
                    sticker.setText(data.getStringExtra("text"));
                    sticker.setTextColor(data.getIntExtra("color", Color.BLACK));
                    sticker.setTextAlign(AddTextActivity.textAlignments[data.getIntExtra("gravity", 0)]);
                    sticker.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_background));
                    String fontName = data.getStringExtra("font_type");
                    // A null or empty font name keeps the sticker's default typeface; otherwise
                    // the font is loaded from the app's assets.
                    if (fontName != null && !fontName.isEmpty()) {
                        sticker.setTypeface(Typeface.createFromAsset(getAssets(), fontName));
                    }
                    // The text is sized to fit before the sticker is added, so it appears at its
                    // final size.
                    sticker.resizeText();
                    stickerView.addSticker(sticker);
                    break;
            }
        }
    }

    /**
     * Collects every permission of the two (write storage, camera) that is not granted yet. If any
     * are missing they are requested together with code 4 and false is returned; true means both
     * were already granted. The confirmation dialog in onRequestPermissionsResult calls it.
     */
    private boolean checkAndRequestPermissions() {
        int permissionCamera = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);
        int permissionWriteExternalStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionWriteExternalStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permissionCamera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 4);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_gallery) {
            // Below Android 6 storage permission is granted at install time, so the gallery opens
            // directly; above that, read access is checked and, when missing, requested with code
            // 5.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                openGallery();
            } else {
                int hasReadStoragePermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                if (hasReadStoragePermission == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                } else {
                    if (hasReadStoragePermission != PackageManager.PERMISSION_GRANTED) {
                        String[] permissionList = {Manifest.permission.READ_EXTERNAL_STORAGE};
                        requestPermissions(permissionList, 5);
                    }
                }
            }
        } else if (id == R.id.iv_text) {
            // The text button closes every panel and opens AddTextActivity with code 7; the
            // finished text sticker is added in onActivityResult.
            editModeListener.onEditStateChanged();
            stickerList.setVisibility(View.GONE);
            effectListLayout.setVisibility(View.GONE);
            brightnessSeekBar.setVisibility(View.GONE);
            stickerHidden = true;
            effectHidden = true;
            startActivityForResult(new Intent(this, AddTextActivity.class), 7);
        } else if (id == R.id.iv_sticker) {
            editModeListener.onEditStateChanged();
            // First click shows the sticker list and hides the others; a second click hides
            // everything. Example: after opening the effect list, a sticker click finds
            // stickerHidden true and swaps the effect list for the sticker list.
            if (stickerHidden) {
                stickerList.setVisibility(View.VISIBLE);
                effectListLayout.setVisibility(View.GONE);
                brightnessSeekBar.setVisibility(View.GONE);
                stickerHidden = false;
                effectHidden = true;
                brightnessHidden = true;
            } else {
                stickerList.setVisibility(View.GONE);
                effectListLayout.setVisibility(View.GONE);
                brightnessSeekBar.setVisibility(View.GONE);
                stickerHidden = true;
                effectHidden = true;
            }
            brightnessSeekBar.setVisibility(View.GONE);
        } else if (id == R.id.iv_brightness) {
            editModeListener.onEditStateChanged();
            // Same toggle for the brightness bar; the hide branch here resets all three flags to
            // true.
            if (brightnessHidden) {
                brightnessSeekBar.setVisibility(View.VISIBLE);
                stickerList.setVisibility(View.GONE);
                effectListLayout.setVisibility(View.GONE);
                brightnessHidden = false;
                stickerHidden = true;
                effectHidden = true;
            } else {
                brightnessSeekBar.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
                effectListLayout.setVisibility(View.GONE);
                brightnessHidden = true;
                stickerHidden = true;
                effectHidden = true;
            }
        } else if (id == R.id.iv_effect) {
            editModeListener.onEditStateChanged();
            // Toggles the effect list's container, not the list itself, so the whole strip appears
            // or disappears.
            if (effectHidden) {
                stickerList.setVisibility(View.GONE);
                effectListLayout.setVisibility(View.VISIBLE);
                brightnessSeekBar.setVisibility(View.GONE);
                effectHidden = false;
                stickerHidden = true;
                brightnessHidden = true;
            } else {
                stickerList.setVisibility(View.GONE);
                effectListLayout.setVisibility(View.GONE);
                brightnessSeekBar.setVisibility(View.GONE);
                stickerHidden = true;
                effectHidden = true;
            }
            brightnessSeekBar.setVisibility(View.GONE);
        } else if (id == R.id.ivSave) {
            // All panels are closed and edit state reset before the permission check, so this
            // happens even when a permission request follows instead of a save.
            stickerList.setVisibility(View.GONE);
            brightnessSeekBar.setVisibility(View.GONE);
            effectListLayout.setVisibility(View.GONE);
            editModeListener.onEditStateChanged();
            // Below Android 6 it saves at once; otherwise write access is checked, and a missing
            // grant is requested with code 6, whose grant result triggers the save.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                saveFrame();
            } else {
                int hasStoragePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (hasStoragePermission == PackageManager.PERMISSION_GRANTED) {
                    saveFrame();
                } else {
                    if (hasStoragePermission != PackageManager.PERMISSION_GRANTED) {
                        String[] permissionList = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        requestPermissions(permissionList, 6);
                    }
                }
            }
        }
    }

    /**
     * Panels are collapsed and edit mode is cleared before this runs. The capture of the whole
     * main frame happens while stickerView is locked, so no selection shows in the image.
     */
    private void saveFrame() {
        // The progress dialog is shown and dismissed within this single call on the UI thread, and
        // the capture and the file write both run between the two calls.
        DialogUtils.showProgressDialog(ImageEditingPortraitActivity.this, true);
        stickerView.setLocked(true);
        resultBitmap = captureView(mainFrame);
        saveBitmap(resultBitmap);

        // The viewer opens only when saveBitmap left a non-empty path, which happens only when the
        // write did not throw. It receives that single path both as "imagePath" and as a
        // one-element "dataArrayList" at position 0.
        if (savedImagePath != null && !savedImagePath.isEmpty()) {
            ArrayList<String> list = new ArrayList<>();
            list.add(savedImagePath);
            startActivity(new Intent(ImageEditingPortraitActivity.this, ImagePlayActivity.class)
                    .putExtra("imagePath", savedImagePath)
                    .putExtra("dataArrayList", list)
                    .putExtra("title", "My Frame")
                    .putExtra("position", 0));
            app.showInterstitial();
        }
        // Unlocked again after the capture, whether or not the save succeeded, so the stickers
        // stay editable.
        stickerView.setLocked(false);
        DialogUtils.dismissProgressDialog(getApplicationContext());
    }

    /**
     * Opens the system picker for external images; the chosen URI comes back to onActivityResult
     * with request code 2.
     */
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 2);
    }

    /**
     * Glide loads the file into photoView and replaces the bitmap set in initViews. A new
     * ImageTouchListener built with no arguments replaces the photo's earlier touch listener.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    void loadImage(String path) {
        Glide.with(ImageEditingPortraitActivity.this)
                .load(path)
                .into(photoView);
        photoView.setOnTouchListener(new ImageTouchListener());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar is removed and fullscreen set before setContentView, because Android
        // requires window features to be requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.frame_activity_img_editing_vertical);
        extras = getIntent().getExtras();
        // The launching intent must carry extras with "imagepath"; it is read before initViews
        // because initViews decodes the frame from it.
        imagePath = extras.getString("imagepath");
        initViews();
    }

    /**
     * Handles three request codes: 4 for camera plus write storage, from
     * checkAndRequestPermissions; 5 for gallery read access; and 6 for save write access.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 4:
                // Both permissions start as granted, so a permission missing from the response
                // counts as granted. Values from the response then overwrite them.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                if (grantResults.length > 0) {
                    // Each name in permissions pairs with the result at the same index in
                    // grantResults.
                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);
                    }

                    if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    } else {
                        // When a grant is missing and the system still allows a rationale for
                        // either permission, a dialog is shown whose OK button runs
                        // checkAndRequestPermissions again, starting a new code 4 request.
                        // Otherwise the user is sent to settings with a toast.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            showConfirmDialog("SMS and Location Services Permission required for this app",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            switch (i) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    checkAndRequestPermissions();
                                                    break;
                                                case DialogInterface.BUTTON_NEGATIVE:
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
            case 5:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 0) {
                    break;
                }
                // On a grant the gallery opens. On a denial the read permission is requested again
                // for as long as it stays ungranted and the user has not said not to ask again.
                if (grantResults[0]==PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                } else {
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            && shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        String[] permissionList = {Manifest.permission.READ_EXTERNAL_STORAGE};
                        requestPermissions(permissionList, 5);
                    }
                }
                break;
            case 6:
                // Write access asked for by the Save button: a grant saves.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveFrame();
                }
        }
    }


    @Override
    protected void onResume() {
        // Resets the shared AppConfig.imageFilesChanged flag from 1 to 0 whenever this screen
        // resumes; any other value is left unchanged.
        if (AppConfig.imageFilesChanged == 1) {
            AppConfig.imageFilesChanged = 0;
        }
        super.onResume();
    }
}
