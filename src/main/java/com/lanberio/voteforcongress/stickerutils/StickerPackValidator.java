/*
 * Checks whether a pack is present in each WhatsApp variant by querying that variant's content
 * provider, one installed app at a time.
 */
package com.lanberio.voteforcongress.stickerutils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

/**
 * Asks the installed WhatsApp apps, through the sticker_whitelist_check provider they document,
 * whether a pack of this app's sticker provider has been added.
 */
public class StickerPackValidator {
    /**
     * The consumer app and the business app; each one is checked only when it is installed.
     */
    private static final String[] WHATSAPP_PACKAGES = {"com.whatsapp", "com.whatsapp.w4b"};

    /**
     * True when every installed WhatsApp app has the pack, so the add button shows while one of them
     * still lacks it; false when none is installed.
     */
    public static boolean isStickerPackAdded(Context context, String identifier) {
        boolean installed = false;
        for (String packageName : WHATSAPP_PACKAGES) {
            try {
                context.getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                // An app that is not installed is skipped, so it neither passes nor fails the
                // check.
                continue;
            }
            installed = true;
            if (!isAddedTo(context, packageName, identifier)) {
                // One installed app without the pack decides the answer. E.g. if com.whatsapp has
                // the pack but com.whatsapp.w4b does not, the result is false.
                return false;
            }
        }
        return installed;
    }

    /**
     * The provider answers one row with column "result": 1 when added, 0 when not; no cursor means
     * the query was not understood (e.g. an old WhatsApp).
     */
    private static boolean isAddedTo(Context context, String packageName, String identifier) {
        // Names this app's provider and the pack through query parameters on the is_whitelisted
        // path.
        Uri uri = new Uri.Builder().scheme("content").authority(packageName + ".provider.sticker_whitelist_check")
                .appendPath("is_whitelisted")
                .appendQueryParameter("authority", StickerContentProvider.AUTHORITY)
                .appendQueryParameter("identifier", identifier).build();
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return false;
        }
        try {
            // An empty cursor counts as not added; a missing result column throws
            // IllegalArgumentException.
            return cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndexOrThrow("result")) == 1;
        } finally {
            cursor.close();
        }
    }
}
