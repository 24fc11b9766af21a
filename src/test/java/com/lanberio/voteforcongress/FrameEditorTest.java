/*
 * Checks the two frame editors and the add-text screen by driving their views in Robolectric and
 * reading back what they show, save and return. Each editor test first calls openEditor, which
 * puts a red photo in the static OnlineFrameListActivity.selectedBitmap and passes the path of a
 * blue PNG frame, so the editors start with both images present. Effects, brightness, stickers,
 * text, photo change and save are then used in the order a user would. A static result bitmap
 * holds the capture for each editor. Permission answers are replayed by answer(), and restore()
 * clears the shared static photo after every test.
 */
package com.lanberio.voteforcongress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.Environment;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.lanberio.voteforcongress.activity.ImagePlayActivity;
import com.lanberio.voteforcongress.frameactivity.AddTextActivity;
import com.lanberio.voteforcongress.frameactivity.ImageEditingLandscapeActivity;
import com.lanberio.voteforcongress.frameactivity.ImageEditingPortraitActivity;
import com.lanberio.voteforcongress.frameactivity.OnlineFrameListActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Jobs 12 (frame editors) and 13 (add text), the 19 effects and the empty-text rule. */
public class FrameEditorTest extends AppTestBase {

    /**
     * Runs after each test so the red photo from openEditor does not carry into the next test
     * through the static field.
     */
    @After
    public void restore() {
        OnlineFrameListActivity.selectedBitmap = null;
    }

    /**
     * Writes a 60x80 single-colour PNG at full quality into the app's files folder and returns it,
     * so the editors and the gallery result get a real decodable file.
     */
    private File png(String name, int color) throws IOException {
        File file = new File(app.getFilesDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * The frame name follows the category_frame pattern, and the capture check at the end of the
     * first test looks for that name.
     */
    private Activity openEditor(Class<? extends Activity> editor) throws IOException {
        Bitmap photo = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        OnlineFrameListActivity.selectedBitmap = photo;
        Intent intent = new Intent(app, editor).putExtra("imagepath", png("801_8011.png", Color.BLUE).getAbsolutePath());
        return Robolectric.buildActivity(editor, intent).setup().visible().get();
    }

    /**
     * Reads the colour matrix the editor set on the photo view; this works only when the view's
     * filter is a ColorMatrixColorFilter, so it fails when no filter is set.
     */
    private static float[] matrixOf(ImageView photo) {
        ColorMatrix m = new ColorMatrix();
        ((ColorMatrixColorFilter) photo.getColorFilter()).getColorMatrix(m);
        return m.getArray();
    }

    /**
     * Passes a null view and uses the position as the row id, which is enough for listeners that
     * only read the position.
     */
    private static void pick(Activity a, int listId, int position) {
        AdapterView<?> list = a.findViewById(listId);
        list.performItemClick(null, position, position);
    }

    @Test
    public void bothEditorsTakeEffectBrightnessStickerTextPhotoAndSave() throws IOException {
        // Both editors share the same view ids, so one body checks them in turn.
        for (Class<? extends Activity> editorClass : Arrays.asList(ImageEditingPortraitActivity.class, ImageEditingLandscapeActivity.class)) {
            Activity a = openEditor(editorClass);
            ShadowActivity sa = shadowOf(a);
            ImageView photo = a.findViewById(R.id.iv_img);
            // The frame view must already show the blue PNG whose path came in the "imagepath"
            // extra.
            assertNotNull(((ImageView) a.findViewById(R.id.iv_frm)).getDrawable());

            a.findViewById(R.id.iv_effect).performClick();
            // Position 2 is a real effect, so a colour filter must now be set on the photo.
            pick(a, R.id.hvEffect, 2);
            assertNotNull(photo.getColorFilter());

            a.findViewById(R.id.iv_brightness).performClick();
            ((SeekBar) a.findViewById(R.id.seek_brightness)).setProgress(55);
            // Index 4 of the 4x5 row-major matrix is the red offset; progress 55 gives 55 + 100 -
            // 255 = -100.
            assertEquals(55 + 100 - 255, matrixOf(photo)[4], 0.001f);

            a.findViewById(R.id.iv_sticker).performClick();
            pick(a, R.id.grid_Sticker, 0);
            // The sticker view's private "stickers" list is read once, and the same list object is
            // checked again after the text is added.
            List<?> stickers = ReflectionHelpers.getField(a.findViewById(R.id.sticker_view), "stickers");
            assertEquals(1, stickers.size());

            a.findViewById(R.id.iv_text).performClick();
            ShadowActivity.IntentForResult text = sa.getNextStartedActivityForResult();
            assertEquals(AddTextActivity.class.getName(), text.intent.getComponent().getClassName());
            // The extras mimic what AddTextActivity returns; a good result must add the text as a
            // second sticker.
            sa.receiveResult(text.intent, Activity.RESULT_OK, new Intent().putExtra("text", "Hello")
                    .putExtra("color", Color.GREEN).putExtra("gravity", 1).putExtra("font_type", "font2.ttf"));
            assertEquals(2, stickers.size());

            // Change photo: the gallery's answer is loaded into the photo view.
            a.findViewById(R.id.iv_gallery).performClick();
            ShadowActivity.IntentForResult gallery = sa.getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
            // The old drawable is kept so the wait below ends only when the picked file has
            // replaced it, since the new photo loads without blocking.
            Object before = photo.getDrawable();
            sa.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png("new.png", Color.YELLOW))));
            waitFor(() -> photo.getDrawable() != before);

            a.findViewById(R.id.ivSave).performClick();
            Intent viewer = sa.getNextStartedActivity();
            assertEquals(ImagePlayActivity.class.getName(), viewer.getComponent().getClassName());
            File saved = new File(viewer.getStringExtra("imagePath"));
            // The save goes into a folder named after the app in external storage, not into
            // app-private storage.
            assertEquals(new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name)), saved.getParentFile());
            assertTrue(saved.getName().matches("frame_\\d+\\.jpg"));
            assertTrue(saved.length() > 0);
            // The capture written there has the frame and the sticker drawn in (legacy canvas record).
            Bitmap capture = editorClass == ImageEditingPortraitActivity.class
                    ? ImageEditingPortraitActivity.resultBitmap : ImageEditingLandscapeActivity.editedBitmap;
            String drawn = shadowOf(capture).getDescription();
            // The description is passed as the failure message so a failed check shows what was
            // drawn.
            assertTrue(drawn, drawn.contains("801_8011.png") && drawn.contains("mipmap/s1"));
        }
    }

    @Test
    public void portraitSaveKeepsEarlierFramesAndOpensOnlyAWrittenOne() throws IOException {
        // This folder is the one the portrait save writes into.
        File folder = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name));
        Activity a = openEditor(ImageEditingPortraitActivity.class);
        // A file holds the app folder's name, so the folder can't be made: no viewer opens.
        Files.write(folder.toPath(), new byte[]{1});
        a.findViewById(R.id.ivSave).performClick();
        // A null here proves the save stopped before starting ImagePlayActivity.
        assertNull(shadowOf(a).getNextStartedActivity());

        // Every frame_N.jpg name but one is taken by a saved frame: the save takes the free one.
        folder.delete();
        folder.mkdirs();
        // This makes 9999 one-byte files, frame_0.jpg to frame_9999.jpg with frame_1234.jpg left
        // out.
        for (int n = 0; n < 10000; n++) {
            if (n != 1234) {
                Files.write(new File(folder, "frame_" + n + ".jpg").toPath(), new byte[]{1});
            }
        }
        a.findViewById(R.id.ivSave).performClick();
        File saved = new File(folder, "frame_1234.jpg");
        assertEquals(saved.getAbsolutePath(), shadowOf(a).getNextStartedActivity().getStringExtra("imagePath"));
        // Only the newly written capture is longer than one byte, so a count of one shows that no
        // placeholder was overwritten.
        assertEquals(1, folder.listFiles((d, n) -> new File(d, n).length() != 1).length);
    }

    /** Answers the last permission request as the platform does: the request ends, then the result. */
    private static void answer(Activity a, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        // The flag is cleared before the callback, so a request made inside
        // onRequestPermissionsResult is not taken as one that overlaps the pending request.
        ReflectionHelpers.setField(a, "mHasCurrentPermissionsRequest", false);
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
    }

    @Test
    public void editorsSaveOnWriteGrantAndStopAskingForReadRefusedForGood() throws IOException {
        String read = Manifest.permission.READ_EXTERNAL_STORAGE;
        for (Class<? extends Activity> editorClass : Arrays.asList(ImageEditingPortraitActivity.class, ImageEditingLandscapeActivity.class)) {
            // Both permissions start refused, so the first save and the first gallery tap each
            // have to ask.
            shadowOf(app).denyPermissions(read, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Activity a = openEditor(editorClass);
            ShadowActivity sa = shadowOf(a);

            // Save without write access asks for it; the grant saves and opens the viewer.
            a.findViewById(R.id.ivSave).performClick();
            // The grant is recorded in the shadow before the answer is delivered, so a check the
            // editor makes in the callback sees it.
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            answer(a, PackageManager.PERMISSION_GRANTED);
            assertEquals(ImagePlayActivity.class.getName(), sa.getNextStartedActivity().getComponent().getClassName());

            // Change photo without read access: a refusal asks again, a "don't ask again" one does not.
            a.findViewById(R.id.iv_gallery).performClick();
            ShadowActivity.PermissionsRequest asked = sa.getLastRequestedPermission();
            // With a rationale to show, the refusal counts as an ordinary one and the editor must
            // ask again.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(read, true);
            answer(a, PackageManager.PERMISSION_DENIED);
            ShadowActivity.PermissionsRequest again = sa.getLastRequestedPermission();
            // A new request object means a second request was made.
            assertNotSame(asked, again);
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(read, false);
            answer(a, PackageManager.PERMISSION_DENIED);
            // With no rationale, the refusal is final, and the last request stays the same object.
            assertSame(again, sa.getLastRequestedPermission());
        }
    }

    @Test
    public void nineteenEffectsEachDifferAndOriginalClears() throws IOException {
        Activity a = openEditor(ImageEditingLandscapeActivity.class);
        ImageView photo = a.findViewById(R.id.iv_img);
        a.findViewById(R.id.iv_effect).performClick();
        // The effect strip holds 19 entries: position 0 is the original and 1 to 18 are effects.
        assertEquals(19, ((AdapterView<?>) a.findViewById(R.id.hvEffect)).getAdapter().getCount());
        Set<String> looks = new HashSet<>();
        for (int i = 1; i < 19; i++) {
            pick(a, R.id.hvEffect, i);
            // Matrices are compared as strings so the set can spot effects that look the same.
            looks.add(Arrays.toString(matrixOf(photo)));
        }
        // 18 distinct entries means no two effects share a matrix.
        assertEquals(18, looks.size());
        pick(a, R.id.hvEffect, 0);
        // Picking the original removes the filter and does not set an identity matrix.
        assertNull(photo.getColorFilter());
    }

    @Test
    public void addTextReturnsTextFontColourAlignment() {
        AddTextActivity a = Robolectric.buildActivity(AddTextActivity.class).setup().get();
        // AddTextActivity shows its editing controls in a dialog, so views are found through the
        // latest dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.iv_fontstyle).performClick();
        ((AdapterView<?>) d.findViewById(R.id.gvfontlist)).performItemClick(null, 13, 13);
        d.findViewById(R.id.iv_color).performClick();
        AdapterView<?> colours = d.findViewById(R.id.gvcolorlist);
        colours.performItemClick(null, 3, 3);
        // Two taps must leave the alignment at 2, the value the result is checked for below.
        d.findViewById(R.id.iv_gravity).performClick();
        d.findViewById(R.id.iv_gravity).performClick();
        ((EditText) d.findViewById(R.id.edittext)).setText("Vote");
        d.findViewById(R.id.iv_done).performClick();

        assertTrue(a.isFinishing());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("Vote", result.getStringExtra("text"));
        assertEquals("font3.ttf", result.getStringExtra("font_type"));
        // The expected colour is read from the grid itself, so the test does not repeat the
        // palette's values.
        assertEquals(colours.getItemAtPosition(3), result.getIntExtra("color", 0));
        assertEquals(2, result.getIntExtra("gravity", -1));
    }

    @Test
    public void addTextRefusesEmptyText() {
        AddTextActivity a = Robolectric.buildActivity(AddTextActivity.class).setup().get();
        // Done is tapped with nothing typed.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_done).performClick();
        assertEquals("Text empty", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // No result intent means nothing goes back to the editor that started this screen.
        assertNull(shadowOf(a).getResultIntent());
    }
}
