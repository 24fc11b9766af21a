/*
 * Drives ImagePlayActivity and VideoStatusPlayActivity under Robolectric, starting them with the
 * intents a list screen would send. Each test then checks the buttons through three things:
 * StatusDbHelper rows, files in the external-storage app folder, and the intents the activities
 * start. Swipes are replayed as raw touch events. Shares are read back by unwrapping the chooser
 * intent. Deletes are confirmed by clicking the latest dialog's positive button. Remote media
 * comes from the stub server's baseUrl, and local media is a three-byte file written by localFile.
 */
package com.lanberio.voteforcongress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.lanberio.voteforcongress.activity.ImagePlayActivity;
import com.lanberio.voteforcongress.activity.VideoStatusPlayActivity;
import com.lanberio.voteforcongress.utils.StatusDbHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import cn.jzvd.JzvdStd;

/** Jobs 4 and 6: the image viewer and the video player, with their favourite, save, share and delete. */
public class PlayersTest extends AppTestBase {

    /** Host setup: FileProvider keeps each authority's roots statically, from the first test's storage folder. */
    static File appFolder() {
        // Resolved against the shadow external storage at each call. SavedStatusTest writes into
        // this same folder as "/VoteForCongress" and checks saved copies through this method.
        return new File(Environment.getExternalStorageDirectory(), "VoteForCongress");
    }

    /**
     * Writes a three-byte file into the app folder, creating the folder first and overwriting any
     * earlier file of that name, then returns it.
     */
    static File localFile(String name) throws Exception {
        File f = new File(appFolder(), name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[]{1, 2, 3});
        return f;
    }

    /**
     * Replays a horizontal drag at y = 300 as down, move and up events 10 ms apart. For fromX 1000
     * and toX 0 the move lands at 500, so 1000 to 0 is a left swipe and 0 to 1000 a right one.
     */
    static void swipe(View v, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 300, 0));
    }

    /** The chooser's inner ACTION_SEND intent, started last. */
    private Intent shared() {
        // getNextStartedActivity takes the intent off the queue, so each share must be read
        // exactly once, in the order it was started.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real share as EXTRA_INTENT. Callers check its type and
        // EXTRA_STREAM.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    private static void confirmDelete() {
        // Assumes the delete confirmation is the most recent dialog and is a support AlertDialog;
        // otherwise the cast fails.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The condition already holds, so the call waits no longer than waitFor's own first check.
        waitFor(() -> true);
    }

    @Test
    public void imageViewerSwipesFavouritesSavesAndShares() {
        // Remote images come from the stub server. Their favourite id is the file name without its
        // extension, so 2013.png is counted as "2013".
        String base = server().baseUrl() + "AppSetting/uploadimages/statusimages/";
        // The "ad" entry sits between the second and fourth images, so the swipes have to step
        // over it. Position 1 starts on 2012.png.
        ArrayList<String> data = new ArrayList<>(Arrays.asList(base + "2011.png", base + "2012.png", "ad", base + "2013.png"));
        Intent start = new Intent(app, ImagePlayActivity.class).putExtra("imagePath", data.get(1))
                .putExtra("dataArrayList", data).putExtra("position", 1);
        ImagePlayActivity a = Robolectric.buildActivity(ImagePlayActivity.class, start).setup().get();
        View img = a.findViewById(R.id.img);
        StatusDbHelper db = new StatusDbHelper(app);
        // Left swipe from index 1: index 2 is the ad, so the viewer lands on index 3, 2013.png.
        swipe(img, 1000, 0);
        a.findViewById(R.id.btnFavoriteStatus).performClick();
        assertEquals("a left swipe steps over the ad to the next image", 1, db.getFavouriteImageCount("2013"));
        // Right swipe from index 3 skips the ad at index 2 and returns to index 1, 2012.png.
        swipe(img, 0, 1000);
        a.findViewById(R.id.btnFavoriteStatus).performClick();
        assertEquals(1, db.getFavouriteImageCount("2012"));
        // Index 1 is the second favourite added in this test, after 2013.
        assertEquals(base + "2012.png", db.getFavouriteImages().get(1).getDownloadUrl());

        File saved = new File(appFolder(), "2012.png");
        a.findViewById(R.id.btnDownloadStatus).performClick();
        // Waits both for bytes on disk and for the latest dialog to close, so the next click does
        // not overlap a running save.
        waitFor(() -> saved.length() > 0 && !ShadowDialog.getLatestDialog().isShowing());

        a.findViewById(R.id.btnShareStatus).performClick();
        Intent send = shared();
        assertEquals("image/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.lanberio.voteforcongress.provider", uri.getAuthority());
        // The stream URI goes through the FileProvider authority and ends in the current image's
        // file name.
        assertTrue(uri.getPath().endsWith("/2012.png"));

        // Third favourite tap overall, but the second on 2012, so it toggles off the row added
        // above.
        a.findViewById(R.id.btnFavoriteStatus).performClick();
        assertEquals("a second tap removes the favourite", 0, db.getFavouriteImageCount("2012"));
    }

    @Test
    public void imageViewerStaysAtAnAdOnEitherEndAndSharesALocalVideoAsVideo() throws Exception {
        // A local .mp4 shown in the image viewer; the share below must still be typed as video.
        String clip = localFile("viewed.mp4").getPath();
        // Ads at both ends with the clip between them, so neither swipe direction has another
        // entry to move to.
        ArrayList<String> data = new ArrayList<>(Arrays.asList("ad", clip, "ad"));
        ImagePlayActivity a = Robolectric.buildActivity(ImagePlayActivity.class, new Intent(app, ImagePlayActivity.class)
                .putExtra("imagePath", clip).putExtra("dataArrayList", data).putExtra("position", 1)).setup().get();
        View img = a.findViewById(R.id.img);
        swipe(img, 1000, 0);
        a.findViewById(R.id.btnFavoriteStatus).performClick();
        assertEquals("the entry stays after a swipe onto the last ad", 1, new StatusDbHelper(app).getFavouriteImageCount("viewed"));
        // A right swipe would reach index 0, also an ad, so the clip stays current for the share.
        swipe(img, 0, 1000);
        a.findViewById(R.id.btnShareStatus).performClick();
        Intent send = shared();
        assertEquals("video/*", send.getType());
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("/viewed.mp4"));
    }

    @Test
    public void imageViewerDeletesALocalImageOnly() throws Exception {
        File local = localFile("mine.jpg");
        // The favourite id "mine" is the file name without its extension, the row the delete has
        // to remove along with the file.
        new StatusDbHelper(app).addFavouriteImage(local.getPath(), "mine", "1");
        ArrayList<String> data = new ArrayList<>(Arrays.asList(local.getPath()));
        ImagePlayActivity a = Robolectric.buildActivity(ImagePlayActivity.class, new Intent(app, ImagePlayActivity.class)
                .putExtra("imagePath", local.getPath()).putExtra("dataArrayList", data)).setup().get();
        // Delete is a menu action that only asks for confirmation; confirmDelete answers it.
        shadowOf(a).clickMenuItem(R.id.action_delete);
        confirmDelete();
        assertFalse(local.exists());
        assertEquals(0, new StatusDbHelper(app).getFavouriteImageCount("mine"));
        // After deleting the file it shows, the viewer closes itself.
        assertTrue(a.isFinishing());
    }

    @Test
    public void videoPlayerPlaysFavouritesAndDownloadsWithProgress() {
        String url = server().baseUrl() + "AppSetting/uploadimages/video/1011.mp4";
        // videoid supplies the favourite's id here. The local test below passes none, and its
        // favourite is counted under the file name instead.
        Intent start = new Intent(app, VideoStatusPlayActivity.class).putExtra("videoPath", url).putExtra("videoid", "1011");
        VideoStatusPlayActivity a = Robolectric.buildActivity(VideoStatusPlayActivity.class, start).setup().get();
        JzvdStd player = a.findViewById(R.id.videoplayer);
        // The player's data source is the videoPath extra exactly as given.
        assertEquals(url, player.jzDataSource.getCurrentUrl().toString());

        a.findViewById(R.id.btnFavoriteStatus).performClick();
        StatusDbHelper db = new StatusDbHelper(app);
        assertEquals(1, db.getFavouriteVideoCount("1011"));
        assertEquals(url, db.getFavouriteVideos().get(0).getVideoLink());

        a.findViewById(R.id.btnDownloadStatus).performClick();
        // The "showSpeed" fragment holding the progress bar may not exist right after the click,
        // hence the wait before reading its view.
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("showSpeed") != null);
        View dialogView = a.getSupportFragmentManager().findFragmentByTag("showSpeed").getView();
        ProgressBar progress = dialogView.findViewById(R.id.splash_screen_progress_bar);
        File saved = new File(appFolder(), "1011.mp4");
        // The bar reaching 100 and the file reaching full size are waited for separately. The
        // length match against the stub's source file shows the whole body was written.
        waitFor(() -> progress.getProgress() == 100);
        File served = new File("stubs/api/data/uploadimages/video/1011.mp4");
        waitFor(() -> saved.length() == served.length());
    }

    @Test
    public void videoPlayerSharesAndDeletesALocalVideo() throws Exception {
        File local = localFile("clip.mp4");
        // Only videoPath is given, so the favourite below is keyed by the file name, "clip".
        Intent start = new Intent(app, VideoStatusPlayActivity.class).putExtra("videoPath", local.getPath());
        Activity a = Robolectric.buildActivity(VideoStatusPlayActivity.class, start).setup().get();
        // A local video is shared directly; no download step precedes the chooser.
        a.findViewById(R.id.btnShareStatus).performClick();
        Intent send = shared();
        assertEquals("video/*", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Favouriting first gives the delete a row to remove along with the file.
        a.findViewById(R.id.btnFavoriteStatus).performClick();
        shadowOf(a).clickMenuItem(R.id.action_delete);
        confirmDelete();
        assertFalse(local.exists());
        assertEquals("the favourite goes with the file", 0, new StatusDbHelper(app).getFavouriteVideoCount("clip"));
        assertTrue(a.isFinishing());
    }
}
