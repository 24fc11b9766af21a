/*
 * Checks the frame list of a category, the download of a tapped frame, the gallery pick that leads
 * into the right editor, and the list of saved creations. openList starts OnlineFrameListActivity
 * for a category with a portrait flag. The list is loaded from the test server or from a cached
 * "<catid>.json" in the files folder. A tapped row downloads its frame to "<catid>_<name>.png"
 * unless that file exists, then asks for a photo. pickPhoto answers that request with a real PNG
 * and returns the editor intent that follows. The MyCreation tests put files into the app's
 * external folder and check what the screen lists, including a rescan on resume.
 */
package com.lanberio.voteforcongress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanberio.voteforcongress.frameactivity.ImageEditingLandscapeActivity;
import com.lanberio.voteforcongress.frameactivity.ImageEditingPortraitActivity;
import com.lanberio.voteforcongress.frameactivity.MyCreationActivity;
import com.lanberio.voteforcongress.frameactivity.OnlineFrameListActivity;
import com.lanberio.voteforcongress.utils.AppConfig;
import com.lanberio.voteforcongress.utils.DialogUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Jobs 11 (frames of a category, download, pick, editor) and 14 (my creation), and their error paths. */
public class FramesTest extends AppTestBase {

    /**
     * Clears the static photo that a gallery pick stores, so it does not leak into later tests.
     */
    @After
    public void restore() {
        OnlineFrameListActivity.selectedBitmap = null;
    }

    /**
     * The "is_portrait" extra picks the editor: 1 leads to the portrait editor and 0 to the
     * landscape one.
     */
    private OnlineFrameListActivity openList(String catId, int portrait) {
        Intent intent = new Intent(app, OnlineFrameListActivity.class).putExtra("type", "frameimages")
                .putExtra("catid", catId).putExtra("is_portrait", portrait);
        return Robolectric.buildActivity(OnlineFrameListActivity.class, intent).setup().visible().get();
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.rvListing);
    }

    /** Answers the gallery pick with a real image file and returns the activity it then starts. */
    private Intent pickPhoto(OnlineFrameListActivity a, Intent pick) throws IOException {
        // Writes a 40x30 PNG into the cache folder so the list activity can decode the picked
        // photo.
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The started activity is returned without a check, so callers assert which editor it is.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void frameTapDownloadsOnceThenPicksPhotoAndOpensEditor() throws IOException {
        OnlineFrameListActivity a = openList("801", 1);
        // The server's list for category 801 gives two rows.
        waitFor(() -> list(a).getAdapter() != null && list(a).getChildCount() == 2);
        ShadowActivity sa = shadowOf(a);

        list(a).getChildAt(0).performClick();
        // The photo request appears only after the download finishes, so the test waits for it.
        waitFor(() -> sa.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pick = sa.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The list activity asks for the photo with request code 1.
        assertEquals(1, pick.requestCode);
        File[] frames = app.getFilesDir().listFiles((d, n) -> n.startsWith("801_") && n.endsWith(".png"));
        // Exactly one frame file for the category shows the download kept one file under the
        // expected prefix.
        assertEquals(1, frames.length);
        String frame = frames[0].getAbsolutePath();
        assertTrue(frames[0].length() > 0);

        // Already downloaded: the same row asks for a photo at once, with no download in between.
        list(a).getChildAt(0).performClick();
        Intent pick2 = sa.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick2.getAction());

        Intent editor = pickPhoto(a, pick2);
        assertEquals(ImageEditingPortraitActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(frame, editor.getStringExtra("imagepath"));
        // A non-null static photo shows the picked image was decoded and handed over for the
        // editor.
        assertTrue(OnlineFrameListActivity.selectedBitmap != null);
    }

    /** A one-time address whose answer promises 1000 bytes and breaks off after 10. */
    private static String brokenOffAnswer() throws IOException {
        // Port 0 lets the system choose a free port; the backlog of 1 and the loopback address
        // keep the socket to one local client.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (ServerSocket s = socket; Socket c = s.accept()) {
                // The request is read once, enough to take in its headers before the answer is
                // sent.
                c.getInputStream().read(new byte[8192]);
                // The header promises 1000 bytes but only 10 follow, and closing the socket ends
                // the body early, so the client sees a short read.
                c.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\n0123456789"
                        .getBytes(StandardCharsets.US_ASCII));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }).start();
        // The URL is meant to be used once, since the thread accepts a single connection and then
        // closes the socket.
        return "http://127.0.0.1:" + socket.getLocalPort() + "/frame.png";
    }

    @Test
    public void failedFrameDownloadsCloseTheDialogAndKeepNoFrame() throws IOException {
        OnlineFrameListActivity first = openList("801", 1);
        // The first open writes 801.json, which is then overwritten below.
        waitFor(() -> list(first).getAdapter() != null);
        // The cached list now names a frame the server lacks and one whose answer breaks off.
        String frames = server().baseUrl() + "AppSetting/uploadimages/frames/";
        String json = "[{\"download_url\": \"" + frames + "missing.png\", \"thumb\": \"" + frames + "8011.png\"},"
                + " {\"download_url\": \"" + brokenOffAnswer() + "\", \"thumb\": \"" + frames + "8011.png\"}]";
        // The second open reads this file as the cached list, so its two rows point at the failing
        // downloads.
        Files.write(new File(app.getFilesDir(), "801.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
        OnlineFrameListActivity a = openList("801", 1);
        waitFor(() -> list(a).getChildCount() == 2);

        for (int row = 0; row < 2; row++) {
            list(a).getChildAt(row).performClick();
            // Each failure must close the progress dialog, which leaves the shared static
            // reference null.
            waitFor(() -> DialogUtils.progressDialog == null);
        }
        // Extra time lets any late callback start an activity or write a file before the checks.
        settle(200);
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        // Neither the missing frame nor the half-received one leaves a file with the category
        // prefix.
        assertEquals(0, app.getFilesDir().listFiles((d, n) -> n.startsWith("801_")).length);
    }

    @Test
    public void frameListRules_cacheLandscapeAndFailedRequest() throws IOException {
        // Cached for 6 h: the list shown next time is the cached JSON, not a new answer.
        OnlineFrameListActivity first = openList("802", 0);
        waitFor(() -> list(first).getAdapter() != null);
        File cached = new File(app.getFilesDir(), "802.json");
        String json = new String(Files.readAllBytes(cached.toPath()), StandardCharsets.UTF_8);
        assertTrue(json.contains("8021.png"));
        // This doubles the entries: for example "[{a}]" becomes "[{a},{a}]", since the inner text
        // is put back after the opening bracket.
        Files.write(cached.toPath(), json.replace("[", "[" + json.substring(1, json.length() - 1) + ",")
                .getBytes(StandardCharsets.UTF_8));
        OnlineFrameListActivity a = openList("802", 0);
        // The count is checked at once with no wait, so two rows prove the doubled cache was used
        // instead of a new answer.
        assertEquals(2, list(a).getAdapter().getItemCount());

        // is_portrait 0 opens the landscape editor, here with a frame already in the app folder.
        Files.write(new File(app.getFilesDir(), "802_8021.png").toPath(), new byte[]{1});
        list(a).getChildAt(0).performClick();
        Intent editor = pickPhoto(a, shadowOf(a).getNextStartedActivityForResult().intent);
        assertEquals(ImageEditingLandscapeActivity.class.getName(), editor.getComponent().getClassName());

        // A failed request shows the error view.
        AppConfig.baseUrl = "http://127.0.0.1:1/";
        OnlineFrameListActivity failed = openList("801", 1);
        // The error view is shown after the failed answer comes back, so the test waits for it.
        waitFor(() -> failed.findViewById(R.id.msgLayout).getVisibility() == View.VISIBLE);
        assertEquals("Frames Not Found!", ((TextView) failed.findViewById(R.id.txtError)).getText().toString());
    }

    @Test
    public void myCreationListsTheSavedFrames() throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name));
        // With no app folder, the empty message is shown.
        MyCreationActivity empty = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.msgLayout).getVisibility());

        folder.mkdirs();
        // Only names that start with "frame_" and end in ".jpg" should be listed; the other two
        // are decoys.
        for (String name : new String[]{"frame_1.jpg", "frame_2.jpg", "status.jpg", "frame_3.txt"}) {
            Files.write(new File(folder, name).toPath(), new byte[]{1});
        }
        MyCreationActivity a = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        assertEquals(View.GONE, a.findViewById(R.id.msgLayout).getVisibility());
        RecyclerView.Adapter<?> adapter = list(a).getAdapter();
        // Two frames, with the list's ad slot before the second.
        assertEquals(3, adapter.getItemCount());
        // The adapter's private "items" list holds the file paths it shows.
        java.util.List<?> items = org.robolectric.util.ReflectionHelpers.getField(adapter, "items");
        assertTrue(items.contains(new File(folder, "frame_1.jpg").getAbsolutePath()));
        assertTrue(items.contains(new File(folder, "frame_2.jpg").getAbsolutePath()));
        assertFalse(items.contains(new File(folder, "status.jpg").getAbsolutePath()));
    }

    @Test
    public void myCreationRescanShowsFramesSavedAfterAnEmptyLoad() throws IOException {
        ActivityController<MyCreationActivity> c = Robolectric.buildActivity(MyCreationActivity.class).setup();
        // The first load finds no frames, so the list is hidden.
        assertEquals(View.GONE, list(c.get()).getVisibility());
        File folder = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name));
        folder.mkdirs();
        Files.write(new File(folder, "frame_1.jpg").toPath(), new byte[]{1});
        // Deleting an image in the viewer sets this flag; the next resume rescans the folder.
        AppConfig.imageFilesChanged = 1;
        // The pause and resume bring a rescan because the flag was set; the frame written after
        // the empty load must now be shown.
        c.pause().resume();
        assertEquals(View.VISIBLE, list(c.get()).getVisibility());
        assertEquals(View.GONE, c.get().findViewById(R.id.msgLayout).getVisibility());
    }
}
