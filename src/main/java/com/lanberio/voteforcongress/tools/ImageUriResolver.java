/*
 * Resolves a picked image URI to a loadable string, falling back to the URI's text whenever no
 * file path turns up.
 */
package com.lanberio.voteforcongress.tools;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns the gallery's picked URI into a path the editors can load.
 */
public class ImageUriResolver {

    /**
     * A file URI gives its path, a content URI the MediaStore DATA column; anything else, or a
     * query that finds nothing, gives the URI's own text, which Glide can load as well.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme()) && uri.getPath() != null) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            // try-with-resources closes the cursor, and a null cursor is allowed here.
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    if (path != null) {
                        return path;
                    }
                }
            } catch (Exception e) {
                // Any failure, such as a provider with no DATA column, is logged and falls through
                // to the URI text.
                e.printStackTrace();
            }
        }
        return uri.toString();
    }
}
