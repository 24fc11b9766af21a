/*
 * Builds MatrixCursors for WhatsApp's queries from the packs StickerDbHelper returns, and opens
 * read-only descriptors for their files. Both query and openAssetFile go through findPack and
 * getStickerPacks. These load the pack list on first use and keep it for the life of the provider.
 * The list changes only when call("refreshdata") reloads it, so packs stored later are not seen by
 * queries until that call is made.
 */
package com.lanberio.voteforcongress.stickerutils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.lanberio.voteforcongress.stickermodels.StickerItem;
import com.lanberio.voteforcongress.stickermodels.StickerPackParcel;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * Serves the packs in the sticker database to WhatsApp in the layout of its sticker-provider
 * contract: metadata (all packs), metadata/<id>, stickers/<id> and the files under
 * stickers_asset/<id>/<file>, read from the folder the downloaded zip was unpacked into.
 */
public class StickerContentProvider extends ContentProvider {
    /**
     * Must equal the authority the provider is registered under. StickerPackValidator also sends
     * it to WhatsApp to name this provider.
     */
    public static final String AUTHORITY = "com.lanberio.voteforcongress.stickercontentprovider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/metadata");

    private static final int METADATA = 1;
    private static final int METADATA_SINGLE_PACK = 2;
    private static final int STICKERS = 3;
    private static final int STICKERS_ASSET = 4;
    /**
     * Each '*' matches exactly one path segment, so stickers_asset needs two segments after it.
     * Any URI that fits no pattern gives NO_MATCH.
     */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "metadata", METADATA);
        MATCHER.addURI(AUTHORITY, "metadata/*", METADATA_SINGLE_PACK);
        MATCHER.addURI(AUTHORITY, "stickers/*", STICKERS);
        MATCHER.addURI(AUTHORITY, "stickers_asset/*/*", STICKERS_ASSET);
    }

    /**
     * Each row in query lists its values in this order, so a new column needs a value at the same
     * index.
     */
    private static final String[] PACK_COLUMNS = {"sticker_pack_identifier", "sticker_pack_name",
            "sticker_pack_publisher", "sticker_pack_icon", "android_play_store_link", "ios_app_download_link",
            "sticker_pack_publisher_email", "sticker_pack_publisher_website", "sticker_pack_privacy_policy_website",
            "sticker_pack_license_agreement_website", "image_data_version", "whatsapp_will_not_cache_stickers",
            "animated_sticker_pack"};
    private static final String[] STICKER_COLUMNS = {"sticker_file_name", "sticker_emoji"};

    /**
     * Null until first needed; every query and file open reads it.
     */
    private List<StickerPackParcel> stickerPacks;

    @Override
    public boolean onCreate() {
        // Nothing is loaded here; the database is first read on the first query or file open.
        return true;
    }

    /**
     * "refreshdata" reloads the packs from the database, after new packs were stored.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if ("refreshdata".equals(method)) {
            // Replaces the cached list as a whole; the returned Bundle is always null.
            stickerPacks = new StickerDbHelper(getContext()).getAllStickerPacks();
        }
        return null;
    }

    private List<StickerPackParcel> getStickerPacks() {
        // Lazy load, so later calls reuse the same list until refreshdata replaces it.
        if (stickerPacks == null) {
            stickerPacks = new StickerDbHelper(getContext()).getAllStickerPacks();
        }
        return stickerPacks;
    }

    /**
     * Linear search by exact identifier. Null when no pack matches, which callers turn into an
     * empty cursor or a FileNotFoundException.
     */
    private StickerPackParcel findPack(String identifier) {
        for (StickerPackParcel stickerPack : getStickerPacks()) {
            if (stickerPack.identifier.equals(identifier)) {
                return stickerPack;
            }
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor;
        int match = MATCHER.match(uri);
        switch (match) {
            case METADATA:
            case METADATA_SINGLE_PACK:
                // Both URIs share one column layout. Every row reports image_data_version "1", 0
                // for whatsapp_will_not_cache_stickers, and the animated flag as 1 or 0.
                cursor = new MatrixCursor(PACK_COLUMNS);
                for (StickerPackParcel p : getStickerPacks()) {
                    // For metadata/<id> the last path segment is the identifier; an unknown id
                    // leaves the cursor empty instead of failing.
                    if (match == METADATA || p.identifier.equals(uri.getLastPathSegment())) {
                        // getAllStickerPacks keeps the store link in previewImage and the iOS link in appLink.
                        cursor.addRow(new Object[]{p.identifier, p.name, p.publisher, p.trayImageFile, p.previewImage,
                                p.appLink, p.publisherEmail, p.publisherWebsite, p.privacyPolicyWebsite,
                                p.licenseAgreementWebsite, "1", 0, p.animated ? 1 : 0});
                    }
                }
                break;
            case STICKERS:
                cursor = new MatrixCursor(STICKER_COLUMNS);
                StickerPackParcel stickerPack = findPack(uri.getLastPathSegment());
                if (stickerPack != null) {
                    for (StickerItem sticker : stickerPack.getStickers()) {
                        // Emojis are joined with commas, e.g. emojis a and b give "a,b"; a sticker
                        // with none gets an empty string.
                        cursor.addRow(new Object[]{sticker.imageFile, TextUtils.join(",", sticker.emojis)});
                    }
                }
                break;
            default:
                // Asset URIs are answered by openAssetFile, not as cursors, so they land here as
                // well.
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // Lets observers registered on this URI be notified through the content resolver.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /**
     * Opens the tray image or a sticker of a pack; other names are not served.
     */
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != STICKERS_ASSET) {
            throw new FileNotFoundException("Unknown URI: " + uri);
        }
        List<String> segments = uri.getPathSegments();
        // Segment 0 is stickers_asset; the matcher already required three segments, so indexes 1
        // and 2 exist.
        String identifier = segments.get(1);
        String fileName = segments.get(2);
        StickerPackParcel stickerPack = findPack(identifier);
        // A file is served only when its name equals the pack's tray image or one of its sticker
        // files, and the loop stops at the first hit. For example, stickers_asset/p1/tray.png
        // opens only if pack p1 lists tray.png.
        boolean known = stickerPack != null && fileName.equals(stickerPack.trayImageFile);
        for (int i = 0; stickerPack != null && !known && i < stickerPack.getStickers().size(); i++) {
            known = fileName.equals(stickerPack.getStickers().get(i).imageFile);
        }
        if (!known) {
            throw new FileNotFoundException("Not a file of a pack: " + uri);
        }
        // Read from filesDir/stickers_asset/<identifier>/<fileName>; a missing file makes
        // ParcelFileDescriptor.open throw FileNotFoundException.
        File file = new File(getContext().getFilesDir() + "/stickers_asset/" + identifier, fileName);
        // Offset 0 with UNKNOWN_LENGTH exposes the whole file.
        return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, AssetFileDescriptor.UNKNOWN_LENGTH);
    }

    @Override
    public String getType(Uri uri) {
        switch (MATCHER.match(uri)) {
            case METADATA:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".metadata";
            case METADATA_SINGLE_PACK:
                return "vnd.android.cursor.item/vnd." + AUTHORITY + ".metadata";
            case STICKERS:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".stickers";
            case STICKERS_ASSET:
                // Decided by extension alone: a name ending in .png is image/png, and anything
                // else is reported as image/webp.
                return uri.getLastPathSegment().endsWith(".png") ? "image/png" : "image/webp";
            default:
                return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The provider is read-only: insert, delete and update all throw.
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }
}
