/*
 * Opens the tabbed favourites, saved-statuses and status-saver screens under Robolectric and
 * checks what their lists hold. tabs() and showTab() force every tab's fragment into existence,
 * and each tab's RecyclerView adapter count is then read. Content is staged beforehand, either as
 * StatusDbHelper rows or as three-byte files in external storage: the app folder and the two
 * AppConfig WhatsApp status paths. The screen field holds the controller that tabs() built last,
 * so a test opening several screens must copy it out before the next call. Reloads are driven by
 * raising AppConfig's changed flags and cycling a controller through pause and resume.
 */
package com.lanberio.voteforcongress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanberio.voteforcongress.activity.FavoriteMainActivity;
import com.lanberio.voteforcongress.activity.ImagePlayActivity;
import com.lanberio.voteforcongress.activity.SavedStatusActivityMain;
import com.lanberio.voteforcongress.activity.VideoStatusPlayActivity;
import com.lanberio.voteforcongress.activity.WAStatusActivityMain;
import com.lanberio.voteforcongress.adapters.QuoteListAdapter;
import com.lanberio.voteforcongress.utils.AppConfig;
import com.lanberio.voteforcongress.utils.StatusDbHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Jobs 7, 8 and 9: favourites, saved statuses and the WhatsApp status saver, each in tabs. */
public class SavedStatusTest extends AppTestBase {
    /** The screen tabs() started last. */
    private ActivityController<? extends AppCompatActivity> screen;

    /** Starts a tabbed screen, lays its pager out so every tab's fragment is made, and returns each tab's list. */
    private List<RecyclerView> tabs(Class<? extends AppCompatActivity> c, String... titles) {
        // setup() takes the activity through create, start and resume, so the first load has run
        // before the tabs are read.
        screen = Robolectric.buildActivity(c).setup();
        AppCompatActivity a = screen.get();
        TabLayout tabLayout = a.findViewById(R.id.tabs);
        // Tab count and titles are checked first, so a wrong screen or tab order fails here rather
        // than at the list counts.
        assertEquals(titles.length, tabLayout.getTabCount());
        for (int i = 0; i < titles.length; i++) assertEquals(titles[i], tabLayout.getTabAt(i).getText().toString());
        // From tab 1, every tab of a two- or three-tab screen is one page away from the current
        // one. ViewPager's default offscreen limit of one page keeps all of them.
        showTab(a, 1);
        List<RecyclerView> lists = new ArrayList<>();
        // Fragments without a view are skipped. The list order is the fragment manager's, which
        // these tests take to match the tab order.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null) lists.add(f.getView().findViewById(R.id.rvListing));
        }
        // A tab whose fragment has no view shows up here as fewer lists than titles.
        assertEquals(titles.length, lists.size());
        return lists;
    }

    /** Turns the pager to tab i and lays the screen out, so the pager makes and drops tabs' fragments. */
    private static void showTab(AppCompatActivity a, int i) {
        ((android.support.v4.view.ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(i);
        // Measures and lays out the whole window at a fixed 1080 by 1920, so the pager has a size
        // and creates its pages.
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        waitFor(() -> true);
    }

    private static int count(RecyclerView rv) {
        // A list whose adapter was never set counts as empty, the same as one with no items.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    private static File file(String dir, String name) throws Exception {
        // dir is appended to the storage path as a string, so it must start with a slash; the
        // AppConfig status paths are used the same way.
        File f = new File(Environment.getExternalStorageDirectory() + dir, name);
        f.getParentFile().mkdirs();
        // Every file is three bytes, the length the status-saver test expects of a saved copy.
        Files.write(f.toPath(), new byte[]{7, 7, 7});
        return f;
    }

    @Test
    public void favouritesShowImagesVideosAndTextInTabs() {
        StatusDbHelper db = new StatusDbHelper(app);
        // Port 1 on the loopback address is not served; these tests use only the rows, never the
        // loading of these URLs.
        db.addFavouriteImage("http://127.0.0.1:1/a.png", "a", "1");
        db.addFavouriteVideo("http://127.0.0.1:1/v.mp4", "v", "1");
        db.addFavouriteVideo("http://127.0.0.1:1/w.mp4", "w", "1");
        db.addStatus("hello", "1", "5011");
        // Expected per tab: one image, two videos (v then w) and one text.
        List<RecyclerView> lists = tabs(FavoriteMainActivity.class, "Images", "Videos", "Text");
        assertEquals(1, count(lists.get(0)));
        assertEquals(2, count(lists.get(1)));
        assertEquals(1, count(lists.get(2)));
        // Tapping row 0 of the videos tab starts the player with that entry's link.
        ContentListsTest.row(lists.get(1), 0).performClick();
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoStatusPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("the newest favourite first", "http://127.0.0.1:1/w.mp4", play.getStringExtra("videoPath"));
    }

    @Test
    public void theTextTabKeepsItsTextWhenImageFavouritesAreMarkedChanged() {
        StatusDbHelper db = new StatusDbHelper(app);
        db.addFavouriteImage("http://127.0.0.1:1/a.png", "a", "1");
        db.addStatus("hello", "1", "5011");
        // A reference to tab 2's list, which must still hold its adapter and row after the reload
        // below.
        RecyclerView text = tabs(FavoriteMainActivity.class, "Images", "Videos", "Text").get(2);
        // On the text tab the pager drops the images tab, so only the text list sees the flag.
        showTab(screen.get(), 2);
        // Only the image flag is raised. The assertions check that the text list keeps its
        // QuoteListAdapter and its single row through the resume.
        AppConfig.imageFilesChanged = 1;
        // Pausing and then resuming is what makes the screen act on the changed flags.
        screen.pause().resume();
        assertTrue(text.getAdapter() instanceof QuoteListAdapter);
        assertEquals(1, count(text));
    }

    /** Lists empty at the first load (one WhatsApp folder a file, so unreadable) are shown by the reload on resume. */
    @Test
    public void listsEmptyAtFirstAreShownWhenTheScreenReloads() throws Exception {
        File statuses = new File(AppConfig.whatsAppStatusesPath);
        // Writes a plain file where the regular statuses folder should be, so that folder cannot
        // be listed and the status saver starts with nothing to show.
        file(statuses.getParent(), statuses.getName());
        List<RecyclerView> lists = tabs(SavedStatusActivityMain.class, "Images", "Videos");
        // Each tabs() call replaces the screen field, so each controller is kept here for the
        // reload loop.
        List<ActivityController<? extends AppCompatActivity>> screens = new ArrayList<>();
        screens.add(screen);
        lists.addAll(tabs(WAStatusActivityMain.class, "Images", "Videos"));
        screens.add(screen);
        // Only the favourites' image and video tabs are taken; the text tab gets no row in this
        // test.
        lists.addAll(tabs(FavoriteMainActivity.class, "Images", "Videos", "Text").subList(0, 2));
        screens.add(screen);
        // All six lists start hidden, not merely empty.
        for (RecyclerView rv : lists) assertEquals(View.GONE, rv.getVisibility());

        // One image and one video per source: the app folder for saved statuses and the business
        // folder for the status saver. The regular status folder is still a file. One favourite of
        // each kind follows.
        file("/VoteForCongress", "a.png");
        file("/VoteForCongress", "c.mp4");
        file(AppConfig.whatsAppBusinessStatusesPath, "s.png");
        file(AppConfig.whatsAppBusinessStatusesPath, "v.mp4");
        StatusDbHelper db = new StatusDbHelper(app);
        db.addFavouriteImage("http://127.0.0.1:1/a.png", "a", "1");
        db.addFavouriteVideo("http://127.0.0.1:1/v.mp4", "v", "1");
        for (ActivityController<? extends AppCompatActivity> c : screens) {
            // The flags are raised anew for each screen so that every resume sees them set,
            // whatever the previous screen's reload did to them.
            AppConfig.imageFilesChanged = 1;
            AppConfig.videoFilesChanged = 1;
            c.pause().resume();
        }
        waitFor(() -> true);
        // One image gives no ad slot, since the slot only comes before a second image, so each
        // list must show again with exactly one entry.
        for (RecyclerView rv : lists) {
            assertEquals(View.VISIBLE, rv.getVisibility());
            assertEquals(1, count(rv));
        }
    }

    @Test
    public void savedStatusesShowImagesAndVideosOfTheAppFolderInTabs() throws Exception {
        file("/VoteForCongress", "a.png");
        file("/VoteForCongress", "b.jpg");
        // frame_1.jpg is there to show that frame files are left out of the images tab.
        file("/VoteForCongress", "frame_1.jpg");
        file("/VoteForCongress", "c.mp4");
        List<RecyclerView> lists = tabs(SavedStatusActivityMain.class, "Images", "Videos");
        assertEquals("2 images (no frames) and an ad slot before the second", 3, count(lists.get(0)));
        // The order is image, ad slot, image; view type 0 at position 1 is the slot.
        assertEquals(0, lists.get(0).getAdapter().getItemViewType(1));
        assertEquals(1, count(lists.get(1)));
    }

    @Test
    public void statusSaverListsBothWhatsAppFoldersAndSavesFromTheViewers() throws Exception {
        // One image in each WhatsApp folder plus a video in the business one; the images tab
        // merges both folders.
        File image = file(AppConfig.whatsAppStatusesPath, "s1.jpg");
        file(AppConfig.whatsAppBusinessStatusesPath, "s2.png");
        File video = file(AppConfig.whatsAppBusinessStatusesPath, "v1.mp4");
        List<RecyclerView> lists = tabs(WAStatusActivityMain.class, "Images", "Videos");
        assertEquals("2 images and an ad slot before the second", 3, count(lists.get(0)));
        assertEquals(1, count(lists.get(1)));

        ContentListsTest.row(lists.get(0), 0).performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        // Row 0 is the image from the regular statuses folder, passed to the viewer by its
        // absolute path.
        assertEquals(image.getAbsolutePath(), view.getStringExtra("imagePath"));
        ImagePlayActivity viewer = Robolectric.buildActivity(ImagePlayActivity.class, view).setup().get();
        viewer.findViewById(R.id.btnDownloadStatus).performClick();
        // The file is checked straight after the click with no wait, so copying a local status
        // must finish within the click.
        assertTrue(new File(PlayersTest.appFolder(), "s1.jpg").isFile());

        ContentListsTest.row(lists.get(1), 0).performClick();
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(video.getAbsolutePath(), play.getStringExtra("videoPath"));
        VideoStatusPlayActivity player = Robolectric.buildActivity(VideoStatusPlayActivity.class, play).setup().get();
        player.findViewById(R.id.btnDownloadStatus).performClick();
        // Three bytes is the size file() writes, so the copy is complete.
        assertEquals(3, new File(PlayersTest.appFolder(), "v1.mp4").length());
    }

    @Test
    public void favouritesTablesAddCountAndRemove() {
        StatusDbHelper db = new StatusDbHelper(app);
        // Counts are per table and per id: "i" in the images table says nothing about the videos
        // table.
        assertEquals(0, db.getFavouriteImageCount("i"));
        db.addFavouriteImage("/p/i.png", "i", "1");
        db.addFavouriteVideo("/p/v.mp4", "v", "1");
        db.addStatus("text", "1", "t");
        assertEquals(1, db.getFavouriteImageCount("i"));
        assertEquals(0, db.getFavouriteVideoCount("i"));
        assertEquals(1, db.getFavouriteVideoCount("v"));
        assertEquals(1, db.getStatusCount("t"));
        assertEquals("/p/i.png", db.getFavouriteImages().get(0).getDownloadUrl());
        assertEquals("v", db.getFavouriteVideos().get(0).getItemId());
        assertEquals("text", db.getStatuses().get(0).getText());

        // remove reports whether a row went, so removing the same id a second time gives false.
        assertTrue(db.removeFavouriteImage("i"));
        assertFalse("nothing left to remove", db.removeFavouriteImage("i"));
        assertTrue(db.removeFavouriteVideo("v"));
        assertTrue(db.removeStatus("t"));
        assertEquals(0, db.getFavouriteImageCount("i") + db.getFavouriteVideoCount("v") + db.getStatusCount("t"));
    }
}
