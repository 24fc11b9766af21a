/*
 * Opens each list activity through Robolectric against the local API server and the app's file
 * cache. Each test checks row counts, the cache lifetimes ExpiryPreferences records, the intents a
 * tap starts, and where ad rows fall. Cached lists are written through FileStorage as <key>.json.
 * The expiry key is the category type for category lists and the category id for item lists.
 * Helpers lay a RecyclerView out so its rows exist, wait for adapters that are set after loading,
 * and read expiry times by reflection.
 */
package com.lanberio.voteforcongress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.filestorage.core.FileStorage;
import com.lanberio.voteforcongress.activity.AllCategoryActivity;
import com.lanberio.voteforcongress.activity.ImageDpListActivity;
import com.lanberio.voteforcongress.activity.ImagePlayActivity;
import com.lanberio.voteforcongress.activity.MoreAppActiity;
import com.lanberio.voteforcongress.activity.TextStatusListActivity;
import com.lanberio.voteforcongress.activity.VideoStatusListActivity;
import com.lanberio.voteforcongress.activity.VideoStatusPlayActivity;
import com.lanberio.voteforcongress.utils.AppConfig;
import com.lanberio.voteforcongress.utils.ExpiryPreferences;
import com.lanberio.voteforcongress.utils.StatusDbHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ServerSocket;

/** Jobs 3, 4, 5, 6 and 10: the content lists from the API stand-in, their caches and ad slots. */
public class ContentListsTest extends AppTestBase {

    /** Lays the list out tall enough for every row and returns the row at pos. */
    static View row(RecyclerView rv, int pos) {
        // Exact specs of 1080 by 30000 px make every row fit, because
        // findViewHolderForAdapterPosition gives null for rows that were not laid out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 30000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    static RecyclerView list(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        // Waits for the adapter, which the activities set after loading their list.
        waitFor(() -> rv.getAdapter() != null);
        return rv;
    }

    /** Hours left on a list's cache, as ExpiryPreferences stored them. */
    static double hoursLeft(String key) throws Exception {
        // Building an ExpiryPreferences fills its static preferences field, which is then read by
        // reflection.
        new ExpiryPreferences(RuntimeEnvironment.getApplication());
        Field f = ExpiryPreferences.class.getDeclaredField("preferences");
        f.setAccessible(true);
        long at = ((SharedPreferences) f.get(null)).getLong(key, 0);
        // The stored value is the expiry time in ms. E.g. a time 43200000 ms ahead gives 12.0
        // hours.
        return (at - System.currentTimeMillis()) / 3600000.0;
    }

    private Intent intent(Class<?> c, String type, String catId) {
        // Every list activity reads the type, catid and title extras.
        return new Intent(app, c).putExtra("type", type).putExtra("catid", catId).putExtra("title", "T");
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void categoriesAreCachedAnHourAndATapOpensTheirList() throws Exception {
        Intent start = new Intent(app, AllCategoryActivity.class).putExtra("type", AppConfig.statusImagesCategory);
        RecyclerView rv = list(Robolectric.buildActivity(AllCategoryActivity.class, start).setup().get(), R.id.recyclerViewCategories);
        // On a fresh start the two categories come from the server.
        assertEquals(2, rv.getAdapter().getItemCount());
        // The key is cat_ plus the type, with one hour left.
        assertEquals(1.0, hoursLeft("cat_statusimages"), 0.01);
        FileStorage files = new FileStorage(app);
        String cache = files.getDirectory() + "/cat_statusimages.json";
        // Editing the cached file proves the second open reads it instead of the server, since the
        // hour has not passed.
        files.writeFile(cache, files.readFile(cache).replace("Friendship DP", "Cached DP"));
        rv = list(Robolectric.buildActivity(AllCategoryActivity.class, start).setup().get(), R.id.recyclerViewCategories);
        TextView title = row(rv, 1).findViewById(R.id.text_view_item_category_title);
        assertEquals("second open reads the cache", "Cached DP", title.getText().toString());
        row(rv, 1).performClick();
        Intent opened = nextStarted();
        assertEquals(ImageDpListActivity.class.getName(), opened.getComponent().getClassName());
        // Row 1 is the category with id 202.
        assertEquals("202", opened.getStringExtra("catid"));

        // Each entry holds a category type, the list activity a tap opens, and the first
        // category's id.
        String[][] others = {{AppConfig.textStatusCategory, TextStatusListActivity.class.getName(), "501"},
                {AppConfig.videoStatusCategory, VideoStatusListActivity.class.getName(), "101"}};
        for (String[] o : others) {
            start = new Intent(app, AllCategoryActivity.class).putExtra("type", o[0]);
            rv = list(Robolectric.buildActivity(AllCategoryActivity.class, start).setup().get(), R.id.recyclerViewCategories);
            row(rv, 0).performClick();
            opened = nextStarted();
            assertEquals(o[1], opened.getComponent().getClassName());
            assertEquals(o[2], opened.getStringExtra("catid"));
            // The type is passed on to the list that opens.
            assertEquals(o[0], opened.getStringExtra("type"));
        }
    }

    @Test
    public void imageDpsOfACategoryOpenInTheViewer() throws Exception {
        Activity a = Robolectric.buildActivity(ImageDpListActivity.class, intent(ImageDpListActivity.class, "statusimages", "201")).setup().get();
        RecyclerView rv = list(a, R.id.rvListing);
        assertEquals("3 images and an ad slot", 4, rv.getAdapter().getItemCount());
        // Item lists are keyed by catid, and image lists keep 12 hours.
        assertEquals(12.0, hoursLeft("201"), 0.01);
        row(rv, 3).performClick();
        Intent opened = nextStarted();
        assertEquals(ImagePlayActivity.class.getName(), opened.getComponent().getClassName());
        // Image paths are built from the base URL plus the statusimages upload folder.
        assertTrue(opened.getStringExtra("imagePath").startsWith(server().baseUrl() + "AppSetting/uploadimages/statusimages/"));
        // The viewer gets the whole list and the tapped index, and that index equals adapter
        // position 3.
        assertEquals(opened.getStringExtra("imagePath"), opened.getStringArrayListExtra("dataArrayList").get(3));
        assertEquals(3, opened.getIntExtra("position", -1));
    }

    @Test
    public void textStatusesCopyShareAndLike() throws Exception {
        Activity a = Robolectric.buildActivity(TextStatusListActivity.class, intent(TextStatusListActivity.class, "textstatus", "501")).setup().get();
        RecyclerView rv = list(a, R.id.rvListing);
        assertEquals("3 statuses and an ad slot", 4, rv.getAdapter().getItemCount());
        // Text status lists keep 24 hours.
        assertEquals(24.0, hoursLeft("501"), 0.01);
        View item = row(rv, 0);
        String text = ((TextView) item.findViewById(R.id.textView)).getText().toString();
        assertTrue(text.length() > 10);

        item.findViewById(R.id.list_item_quote_copy).performClick();
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the text shown in the row on the clipboard.
        assertEquals(text, clip.getPrimaryClip().getItemAt(0).getText().toString());

        item.findViewById(R.id.list_item_quote_share).performClick();
        // Share starts a chooser; the wrapped send intent sits in EXTRA_INTENT, and its text
        // begins with the status.
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(text));

        item.findViewById(R.id.list_item_quote_like).performClick();
        StatusDbHelper db = new StatusDbHelper(app);
        assertEquals(1, db.getStatuses().size());
        // Statuses are stored as HTML, so the comparison strips the markup first.
        assertEquals(text, android.text.Html.fromHtml(db.getStatuses().get(0).getText()).toString());
        item.findViewById(R.id.list_item_quote_like).performClick();
        assertEquals("a second tap unlikes", 0, db.getStatuses().size());
    }

    @Test
    public void videoStatusesOfACategoryOpenInThePlayer() throws Exception {
        Activity a = Robolectric.buildActivity(VideoStatusListActivity.class, intent(VideoStatusListActivity.class, "videostatus", "101")).setup().get();
        RecyclerView rv = list(a, R.id.rvListing);
        // Two videos and no ad slot; video lists keep 6 hours.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals(6.0, hoursLeft("101"), 0.01);
        View item = row(rv, 0);
        String title = ((TextView) item.findViewById(R.id.title)).getText().toString();
        item.performClick();
        Intent opened = nextStarted();
        assertEquals(VideoStatusPlayActivity.class.getName(), opened.getComponent().getClassName());
        String id = opened.getStringExtra("videoid");
        // The row order is not fixed here, so the expected id is picked by the title shown.
        assertEquals(title.equals("Rainy Day Love") ? "1011" : "1012", id);
        // The video path is the base URL, the video upload folder, the id and .mp4.
        assertEquals(server().baseUrl() + "AppSetting/uploadimages/video/" + id + ".mp4", opened.getStringExtra("videoPath"));
    }

    @Test
    public void moreAppsListTheCacheAndATapOpensTheStore() {
        FileStorage files = new FileStorage(app);
        // Written before the activity starts, so the activity reads this cache.
        files.writeFile(files.getDirectory() + "/moreappdata.json",
                "[{\"ids\":\"com.example.a\",\"name\":\"App A\",\"image\":\"x\"},{\"ids\":\"com.example.b\",\"name\":\"App B\",\"image\":\"x\"}]");
        Activity a = Robolectric.buildActivity(MoreAppActiity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.moreAppList);
        assertEquals(2, rv.getAdapter().getItemCount());
        View item = row(rv, 0);
        String name = ((TextView) item.findViewById(R.id.txtAppName)).getText().toString();
        item.performClick();
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + (name.equals("App A") ? "com.example.a" : "com.example.b"), store.getDataString());

        // A JSON object where a list is expected.
        files.writeFile(files.getDirectory() + "/moreappdata.json", "{\"ids\":\"com.example.a\"}");
        a = Robolectric.buildActivity(MoreAppActiity.class).setup().get();
        assertEquals("a cache that is not a list shows no data", "No Data Found !", ShadowToast.getTextOfLatestToast());
        // With no usable data, no adapter is set.
        assertNull(((RecyclerView) a.findViewById(R.id.moreAppList)).getAdapter());
    }

    @Test
    public void listBuildersPutAdSlotsAtTheirPlaces() {
        FileStorage files = new FileStorage(app);
        ExpiryPreferences expiry = new ExpiryPreferences(app);
        StringBuilder json = new StringBuilder("[");
        // 13 statuses with ids 900 to 912.
        for (int i = 0; i < 13; i++) json.append(i > 0 ? "," : "").append("{\"id\":\"").append(900 + i).append("\",\"msg\":\"m").append(i).append("\"}");
        files.writeFile(files.getDirectory() + "/599.json", json + "]");
        // A cache with an hour left is used without any request.
        expiry.setExpiryInHours("599", 1);
        Activity a = Robolectric.buildActivity(TextStatusListActivity.class, intent(TextStatusListActivity.class, "textstatus", "599")).setup().get();
        RecyclerView rv = list(a, R.id.rvListing);
        assertEquals(15, rv.getAdapter().getItemCount());
        for (int p = 0; p < 15; p++) {
            // View type 0 is an ad row. 13 items give 15 rows with ads at 2 and 13: two items, an
            // ad, ten items, an ad, then the last item.
            assertEquals("row " + p, p == 2 || p == 13 ? 0 : 1, rv.getAdapter().getItemViewType(p));
        }
        assertNotNull("ad row holds the ad container", row(rv, 2).findViewById(R.id.mainContainer));

        files.writeFile(files.getDirectory() + "/cat_bgimages.json",
                "[{\"id\":\"1\",\"name\":\"a\"},{\"id\":\"2\",\"name\":\"b\"},{\"id\":\"3\",\"name\":\"c\"},{\"id\":\"4\",\"name\":\"d\"}]");
        expiry.setExpiryInHours("cat_bgimages", 1);
        Intent start = new Intent(app, AllCategoryActivity.class).putExtra("type", AppConfig.bgImagesCategory);
        rv = list(Robolectric.buildActivity(AllCategoryActivity.class, start).setup().get(), R.id.recyclerViewCategories);
        assertEquals("categories: ad slot before the fourth", 5, rv.getAdapter().getItemCount());
        // Four categories give five rows, with the ad at position 3 after three categories.
        assertEquals(0, rv.getAdapter().getItemViewType(3));
    }

    @Test
    public void aFailedRequestShowsTheEmptyState() throws Exception {
        String base = AppConfig.baseUrl;
        // Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
        // so every request fails to connect.
        try (ServerSocket s = new ServerSocket(0)) {
            AppConfig.baseUrl = "http://127.0.0.1:" + s.getLocalPort() + "/";
        }
        try {
            Object[][] lists = {{ImageDpListActivity.class, "statusimages", "Image Dp Not Found!"},
                    {TextStatusListActivity.class, "textstatus", "Text Status Not Found!"},
                    {VideoStatusListActivity.class, "videostatus", "Video Status Not Found!"}};
            for (Object[] l : lists) {
                Class<? extends Activity> c = (Class<? extends Activity>) l[0];
                // A catid built from the type's hash has no cached file, so each activity has to
                // make a request.
                Activity a = Robolectric.buildActivity(c, intent(c, (String) l[1], "5" + l[1].hashCode())).setup().get();
                TextView error = a.findViewById(R.id.txtError);
                // Each list shows its own not-found text once the request fails.
                waitFor(() -> error.getText().toString().equals(l[2]));
                assertEquals(View.VISIBLE, a.findViewById(R.id.msgLayout).getVisibility());
            }
        } finally {
            AppConfig.baseUrl = base;
        }
    }

    @Test
    public void anExpiredCacheIsFetchedAgain() throws Exception {
        FileStorage files = new FileStorage(app);
        ExpiryPreferences expiry = new ExpiryPreferences(app);
        files.writeFile(files.getDirectory() + "/502.json", "[{\"id\":\"1\",\"msg\":\"old\"}]");
        // An expiry one hour in the past marks the cache stale.
        expiry.setExpiryInHours("502", -1);
        Activity a = Robolectric.buildActivity(TextStatusListActivity.class, intent(TextStatusListActivity.class, "textstatus", "502")).setup().get();
        RecyclerView rv = list(a, R.id.rvListing);
        assertTrue("the server's list replaces the old one", rv.getAdapter().getItemCount() > 1);
        // The fetched list overwrites the cached file.
        assertTrue(!files.readFile(files.getDirectory() + "/502.json").contains("old"));

        files.writeFile(files.getDirectory() + "/cat_textjokes.json", "[]");
        // Not expired, yet an empty list is still fetched again.
        expiry.setExpiryInHours("cat_textjokes", 1);
        Intent start = new Intent(app, AllCategoryActivity.class).putExtra("type", AppConfig.textJokesCategory);
        rv = list(Robolectric.buildActivity(AllCategoryActivity.class, start).setup().get(), R.id.recyclerViewCategories);
        assertTrue("an empty cached category list is fetched again", rv.getAdapter().getItemCount() > 0);
    }
}
