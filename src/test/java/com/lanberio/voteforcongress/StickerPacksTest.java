/*
 * Runs the sticker flow under Robolectric against the stub server. EntryActivity fetches the packs
 * and stores them. The list and details activities download a pack's zip into files/stickers_asset
 * and then ask WhatsApp to enable it. StickerContentProvider serves pack metadata, sticker rows
 * and sticker files back through content URIs. The pack list is cached behind the stickerPackList
 * ExpiryPreferences key, so tests switch AppConfig.baseUrl to an unreachable loopback port to tell
 * stored packs from fetched ones. WhitelistProvider answers WhatsApp's added-pack check with 1 for
 * every pack.
 */
package com.lanberio.voteforcongress;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanberio.voteforcongress.stickeractivity.EntryActivity;
import com.lanberio.voteforcongress.stickeractivity.StickerPackDetailsActivity;
import com.lanberio.voteforcongress.stickeractivity.StickerPackListActivity;
import com.lanberio.voteforcongress.stickerutils.StickerContentProvider;
import com.lanberio.voteforcongress.stickerutils.StickerDbHelper;
import com.lanberio.voteforcongress.utils.AppConfig;
import com.lanberio.voteforcongress.utils.ExpiryPreferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

/** Job 15 (sticker packs to WhatsApp) and the sticker database and provider rules. */
public class StickerPacksTest extends AppTestBase {
    private static final String AUTHORITY = "content://com.lanberio.voteforcongress.stickercontentprovider/";

    @Before
    public void imagesFromTheServer() {
        // What the settings' APP_IMAGE_URL gives once the home screen has fetched them.
        AppConfig.stickerImagesUrl = server().baseUrl() + "AppSetting/uploadimages/stickersimages/";
    }

    /** Runs EntryActivity until it opens the pack list. */
    private void enter() {
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        // peek leaves the intent queued, so the getNextStartedActivity below reads the same one.
        waitFor(() -> shadowOf(entry).peekNextStartedActivity() != null);
        assertEquals(StickerPackListActivity.class.getName(),
                shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
    }

    private Cursor query(String path) {
        // Queries the sticker provider with no projection, selection or sort order; callers close
        // the cursor.
        return app.getContentResolver().query(Uri.parse(AUTHORITY + path), null, null, null, null);
    }

    private static RecyclerView packList(StickerPackListActivity list) {
        RecyclerView rv = list.findViewById(R.id.sticker_pack_list);
        // Two rows because the stub serves two packs; the wait covers fetching and binding.
        waitFor(() -> rv.getChildCount() == 2);
        return rv;
    }

    @Test
    public void packsAreFetchedListedDownloadedAndAddedToWhatsApp() throws IOException {
        enter();
        // Entering stores both served packs in the database.
        assertEquals(2, new StickerDbHelper(app).getAllStickerPacks().size());

        // visible() attaches the window, so the RecyclerView lays out rows that can be read as
        // children.
        StickerPackListActivity list = Robolectric.buildActivity(StickerPackListActivity.class).setup().visible().get();
        RecyclerView rows = packList(list);
        assertEquals("Colours", ((TextView) rows.getChildAt(0).findViewById(R.id.sticker_pack_title)).getText().toString());
        rows.getChildAt(0).performClick();
        Intent details = shadowOf(list).getNextStartedActivity();
        // Opening details from the list shows the up button.
        assertTrue(details.getBooleanExtra("show_up_button", false));

        StickerPackDetailsActivity d = Robolectric.buildActivity(StickerPackDetailsActivity.class, details).setup().visible().get();
        assertEquals("Colours", ((TextView) d.findViewById(R.id.pack_name)).getText().toString());
        View add = d.findViewById(R.id.add_to_whatsapp_button);
        // Before download the add button is hidden.
        assertEquals(View.GONE, add.getVisibility());
        d.findViewById(R.id.download_sticker_button).performClick();
        File folder = new File(app.getFilesDir(), "stickers_asset");
        waitFor(() -> add.getVisibility() == View.VISIBLE);
        // The zip is kept next to the unpacked pack folder.
        assertTrue(new File(folder, "pack1.zip").length() > 0);
        File sticker = new File(folder, "pack1/s1.webp");
        File served = new File("stubs/api/data/uploadimages/stickersimages/pack1/s1.webp");
        // The unpacked sticker must equal the stub's file byte for byte.
        assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(sticker.toPath()));
        assertEquals(View.GONE, d.findViewById(R.id.download_sticker_button).getVisibility());

        add.performClick();
        // The enable request is started for a result, hence getNextStartedActivityForResult.
        ShadowActivity.IntentForResult enable = shadowOf(d).getNextStartedActivityForResult();
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", enable.intent.getAction());
        assertEquals("pack1", enable.intent.getStringExtra("sticker_pack_id"));
        assertEquals(StickerContentProvider.AUTHORITY, enable.intent.getStringExtra("sticker_pack_authority"));
        assertEquals("Colours", enable.intent.getStringExtra("sticker_pack_name"));

        // What WhatsApp then reads through the provider.
        try (Cursor packs = query("metadata")) {
            // metadata lists every stored pack: both rows, although only pack1 has been
            // downloaded.
            assertEquals(2, packs.getCount());
        }
        try (Cursor stickers = query("stickers/pack1")) {
            // pack1 has three stickers, with s1.webp first.
            assertEquals(3, stickers.getCount());
            stickers.moveToFirst();
            assertEquals("s1.webp", stickers.getString(stickers.getColumnIndexOrThrow("sticker_file_name")));
        }
        // Reads the sticker file as WhatsApp would, through an asset file descriptor from the
        // provider.
        try (AssetFileDescriptor fd = app.getContentResolver().openAssetFileDescriptor(Uri.parse(AUTHORITY + "stickers_asset/pack1/s1.webp"), "r");
             InputStream in = fd.createInputStream()) {
            // The buffer is one byte longer than the stub file, so a longer stream would show as n
            // being the length plus one. For a 100-byte file the buffer holds 101.
            byte[] bytes = new byte[(int) served.length() + 1];
            int n = 0;
            // Reads until read returns -1, or 0 once the buffer is full.
            for (int r; (r = in.read(bytes, n, bytes.length - n)) > 0; ) n += r;
            assertEquals(served.length(), n);
        }
    }

    @Test
    public void databaseCacheListDownloadAndProviderRules() {
        // Nothing stored and the server unreachable: the spinner gives way to the error.
        AppConfig.baseUrl = "http://127.0.0.1:1/";
        // Port 1 on the loopback address refuses the connection, so with no stored packs the entry
        // screen can only fail.
        EntryActivity offline = Robolectric.buildActivity(EntryActivity.class).setup().get();
        // The error is waited for by watching the spinner turn GONE.
        waitFor(() -> offline.findViewById(R.id.entry_activity_progress).getVisibility() == View.GONE);
        assertTrue(((TextView) offline.findViewById(R.id.error_message)).getText().toString()
                .startsWith("Could not load the sticker packs"));
        AppConfig.baseUrl = server().baseUrl();
        // This fetch stores both packs and starts the stickerPackList expiry that the next step
        // relies on.
        enter();
        // Within 12 h the stored packs open the list without a request (the server is unreachable).
        AppConfig.baseUrl = "http://127.0.0.1:1/";
        enter();
        // Expired: fetched again, but a pack already stored is not stored twice.
        AppConfig.baseUrl = server().baseUrl();
        // Setting the expiry an hour in the past forces the next entry to fetch again.
        new ExpiryPreferences(app).setExpiryInHours("stickerPackList", -1f);
        enter();
        assertEquals(2, new StickerDbHelper(app).getAllStickerPacks().size());
        // After the second fetch there are still two packs, and pack2 is stored once, not once per
        // fetch.
        assertEquals(1, new StickerDbHelper(app).countPacksByIdentifier("pack2"));

        // The list's own button downloads the second pack, then turns to Add.
        StickerPackListActivity list = Robolectric.buildActivity(StickerPackListActivity.class).setup().visible().get();
        // Row 1 is pack2. Its list button starts the download while the pack has no zip.
        View button = packList(list).getChildAt(1).findViewById(R.id.add_button_on_list);
        button.performClick();
        File zip = new File(app.getFilesDir(), "stickers_asset/pack2.zip");
        // The download is done once the zip exists and the showSpeed progress dialog has gone.
        waitFor(() -> zip.exists() && list.getSupportFragmentManager().findFragmentByTag("showSpeed") == null);
        // The row is looked up again rather than reusing the earlier view. The same button now
        // sends the enable request.
        packList(list).getChildAt(1).findViewById(R.id.add_button_on_list).performClick();
        Intent enable = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals("pack2", enable.getStringExtra("sticker_pack_id"));

        try (Cursor one = query("metadata/pack2")) {
            // metadata/<id> gives one row for that pack.
            assertEquals(1, one.getCount());
            one.moveToFirst();
            assertEquals("More Colours", one.getString(one.getColumnIndexOrThrow("sticker_pack_name")));
        }
        try (Cursor none = query("stickers/nopack")) {
            // An unknown pack id gives an empty cursor, not an error.
            assertEquals(0, none.getCount());
        }
        try {
            // other.webp is not among pack2's stickers, so the provider refuses it with
            // FileNotFoundException.
            app.getContentResolver().openAssetFileDescriptor(Uri.parse(AUTHORITY + "stickers_asset/pack2/other.webp"), "r");
            fail("a file that is not the pack's must not be served");
        } catch (FileNotFoundException expected) {
        }
    }

    /** WhatsApp's whitelist provider, answering that every pack is added. */
    public static class WhitelistProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every query, whatever its URI, returns one row whose result column is 1.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"result"});
            c.addRow(new Object[]{1});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void packAlreadyAddedInWhatsAppShowsAddedText() throws IOException {
        enter();
        // Registers a package named com.whatsapp with the shadow package manager, then a provider
        // at its whitelist authority.
        shadowOf(app.getPackageManager()).installPackage(new android.content.pm.PackageInfo() {{ packageName = "com.whatsapp"; }});
        Robolectric.setupContentProvider(WhitelistProvider.class, "com.whatsapp.provider.sticker_whitelist_check");
        new File(app.getFilesDir(), "stickers_asset").mkdirs();
        // A pack1.zip is placed in stickers_asset so the pack has a zip on disk without a
        // download.
        Files.write(new File(app.getFilesDir(), "stickers_asset/pack1.zip").toPath(), new byte[]{1});
        Intent intent = new Intent(app, StickerPackDetailsActivity.class)
                .putExtra("sticker_pack", new StickerDbHelper(app).getAllStickerPacks().get(0));
        StickerPackDetailsActivity d = Robolectric.buildActivity(StickerPackDetailsActivity.class, intent).setup().get();
        // With the whitelist answering 1, the details screen shows the already-added text and
        // hides the add button.
        waitFor(() -> d.findViewById(R.id.already_added_text).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, d.findViewById(R.id.add_to_whatsapp_button).getVisibility());
    }
}
