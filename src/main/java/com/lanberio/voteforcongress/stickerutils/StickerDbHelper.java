/*
 * Keeps downloaded sticker packs and their sticker file names in a local SQLite database, and
 * rebuilds them as StickerPackParcel objects. A pack is stored first with insertStickerPack. Its
 * returned row id is the sticker_pack_id that insertSticker then takes for each sticker of that
 * pack. The two read methods walk every pack row and call getStickers with that row's id to attach
 * its stickers. clearStickerData empties packs and stickers so that a fresh set can be inserted
 * into the same schema.
 */
package com.lanberio.voteforcongress.stickerutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanberio.voteforcongress.stickermodels.StickerItem;
import com.lanberio.voteforcongress.stickermodels.StickerPackParcel;
import com.lanberio.voteforcongress.utils.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Each public method opens the database through getWritableDatabase, which also triggers onCreate
 * on first use; the methods close their cursors but never the database itself.
 */
public class StickerDbHelper extends SQLiteOpenHelper {
    public StickerDbHelper(Context context) {
        // The file name and schema version 1 are fixed here; raising the version makes
        // SQLiteOpenHelper call onUpgrade, which drops and recreates all three tables.
        super(context, "stickerdata.db", null, 1);
    }

    /**
     * Runs only when stickerdata.db does not exist yet. sticker_pack_id is INTEGER PRIMARY KEY, so
     * it is the SQLite rowid and equals the value that db.insert returns for a pack.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        String CREATE_TABLE = "CREATE TABLE tbl_sticker_pack" +
                "" +
                "(sticker_pack_id INTEGER PRIMARY KEY, " +
                "sticker_category_id INTEGER, " +
                "sticker_pack_identifier TEXT, " +
                "sticker_pack_name TEXT, " +
                "sticker_pack_publisher TEXT, " +
                "sticker_pack_tray_image TEXT, " +
                "sticker_publisher_email TEXT, " +
                "sticker_publisher_website TEXT, " +
                "sticker_privacy_policy TEXT, "+
                "sticker_license TEXT, "+
                "sticker_ios_link TEXT, "+
                "sticker_android_link TEXT, "+
                "totalSize TEXT, "+
                "ziplink TEXT)";

        db.execSQL(CREATE_TABLE);


        // sticker_pack_id here is TEXT and holds the parent pack's rowid as written by
        // insertSticker; there is no foreign-key constraint, so sticker rows stay until
        // clearStickerData removes them.
        CREATE_TABLE = "CREATE TABLE tbl_sticker" +
                "" +
                "(sticker_id INTEGER PRIMARY KEY, " +
                "sticker_pack_id TEXT, " +
                "sticker_name TEXT)";

        db.execSQL(CREATE_TABLE);


        CREATE_TABLE = "CREATE TABLE tbl_sticker_category" +
                "" +
                "(sticker_category_id INTEGER PRIMARY KEY, " +
                "sticker_category_name TEXT, " +
                "sticker_category_url TEXT, " +
                "sticker_category_package_count TEXT)";

        db.execSQL(CREATE_TABLE);


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every stored pack, sticker and category is lost on upgrade; nothing is migrated, and
        // onCreate rebuilds empty tables.
        db.execSQL("DROP TABLE IF EXISTS tbl_sticker");
        db.execSQL("DROP TABLE IF EXISTS tbl_sticker_category");
        db.execSQL("DROP TABLE IF EXISTS tbl_sticker_pack");
        onCreate(db);
    }
    /**
     * A count above zero means a pack with this identifier is already stored; the table has no
     * unique constraint on the identifier, so only a check like this keeps duplicates out.
     */
    public int countPacksByIdentifier(String identifier) {
        SQLiteDatabase db = this.getWritableDatabase();

        // String.valueOf turns a null identifier into the text "null", which is then matched
        // literally.
        Cursor cursor = db.query("tbl_sticker_pack", new String[]{"sticker_pack_identifier"}, "sticker_pack_identifier=?",
                new String[]{String.valueOf(identifier)}, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                String sticker_pack_identifier = cursor.getString(cursor.getColumnIndex("sticker_pack_identifier"));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return cursor.getCount();
    }

    /**
     * Writes one pack row and returns its new rowid, or -1 if SQLite rejects the insert; that id
     * is what insertSticker expects as stickerPackId. totalSize is put as a number but lands in a
     * TEXT column, so it is stored as text.
     */
    public long insertStickerPack(int stickerCategoryId, String identifier, String name,
                                  String publisher, String trayImage, String publisherEmail, String publisherWebsite,
                                  String privacyPolicy, String licenseAgreement,String iosLink,String androidLink,long totalSize,
                                  String zipLink) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("sticker_category_id", stickerCategoryId);
        values.put("sticker_pack_identifier", identifier);
        values.put("sticker_pack_name", name);
        values.put("sticker_pack_publisher", publisher);
        values.put("sticker_pack_tray_image", trayImage);
        values.put("sticker_publisher_email", publisherEmail);
        values.put("sticker_publisher_website", publisherWebsite);
        values.put("sticker_privacy_policy", privacyPolicy);
        values.put("sticker_license", licenseAgreement);
        values.put("sticker_ios_link", iosLink);
        values.put("sticker_android_link", androidLink);
        values.put("totalSize", totalSize);
        values.put("ziplink", zipLink);
        return db.insert("tbl_sticker_pack", null, values);

    }

    /**
     * Returns one parcel per pack row, in whatever order SQLite yields without ORDER BY; an empty
     * table gives an empty list. Each row triggers its own getStickers query, so n packs cost n+1
     * queries.
     */
    public ArrayList<StickerPackParcel> getAllStickerPacks()
    {
        ArrayList<StickerPackParcel> stickerPacks = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM tbl_sticker_pack ";

        Cursor cursor = db.rawQuery(selectQuery, null);
        if(cursor.moveToFirst()) {

            do {
                StickerPackParcel stickerPack = new StickerPackParcel(
                        cursor.getString(cursor.getColumnIndex("sticker_pack_identifier")),
                        cursor.getString(cursor.getColumnIndex("sticker_pack_name")),
                        cursor.getString(cursor.getColumnIndex("sticker_pack_publisher")),
                        cursor.getString(cursor.getColumnIndex("sticker_pack_tray_image")),
                        cursor.getString(cursor.getColumnIndex("sticker_publisher_email")),
                        cursor.getString(cursor.getColumnIndex("sticker_publisher_website")),
                        cursor.getString(cursor.getColumnIndex("sticker_privacy_policy")),
                        cursor.getString(cursor.getColumnIndex("sticker_license"))
                );
                // getInt parses the text stored by insertStickerPack back into a number, e.g. a
                // stored "2048" reads as 2048.
                stickerPack.setTotalSize(cursor.getInt(cursor.getColumnIndex("totalSize")));
                stickerPack.setZipLink(cursor.getString(cursor.getColumnIndex("ziplink")));
                // This is the rowid that insertSticker's rows reference, so the call collects
                // exactly the stickers inserted under this pack.
                stickerPack.setStickers(getStickers(cursor.getInt(cursor.getColumnIndex("sticker_pack_id"))));
                // Every pack gets the same preview link, the store page built from
                // AppConfig.appPackageName, rather than a value read from the row.
                stickerPack.setPreviewImage("https://play.google.com/store/apps/details?id=" + AppConfig.appPackageName);
                // The app link is read from the sticker_ios_link column.
                stickerPack.setAppLink(cursor.getString(cursor.getColumnIndex("sticker_ios_link")));
                stickerPacks.add(stickerPack);
            } while (cursor.moveToNext());

        }
        cursor.close();
        return stickerPacks;
    }
    /**
     * Adds one sticker row under a pack rowid from insertStickerPack; the insert's result is not
     * inspected, so true comes back even when no row is written.
     */
    public boolean insertSticker(long stickerPackId, String stickerName) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("sticker_pack_id", stickerPackId);
        values.put("sticker_name", stickerName);

        db.insert("tbl_sticker", null, values);
        return true;
    }

    /**
     * Returns one pack's stickers in table order; a pack id with no rows gives an empty list.
     */
    private List<StickerItem> getStickers(int packId) {

        List<StickerItem> stickers = new ArrayList<>();
        List<String> emojis = new ArrayList<>(2);
        // This one list, holding a single emoji string, is shared by every StickerItem built
        // below.
        emojis.add("\ud83d\ude42");

        SQLiteDatabase db = this.getWritableDatabase();
        // packId is an int, so concatenation yields a numeric literal; under SQLite affinity rules
        // it is compared as text against the TEXT column, so a stored "5" matches packId 5.
        String selectQuery = "SELECT  * FROM tbl_sticker WHERE sticker_pack_id="+packId;

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                stickers.add(new StickerItem(
                        cursor.getString(cursor.getColumnIndex("sticker_name")),emojis));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return stickers;

    }
    /**
     * Runs the same query and row mapping as getAllStickerPacks, so both return equal lists for
     * the same table contents; a change to one mapping has to be copied to the other.
     */
    public ArrayList<StickerPackParcel> getStickerPacks()
    {
        ArrayList<StickerPackParcel> stickerPacks = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM tbl_sticker_pack";

        Cursor cursor = db.rawQuery(selectQuery, null);
        if(cursor.moveToFirst()) {

            do {
                StickerPackParcel stickerPack = new StickerPackParcel(
                        cursor.getString(cursor.getColumnIndex("sticker_pack_identifier")),
                        cursor.getString(cursor.getColumnIndex("sticker_pack_name")),
                        cursor.getString(cursor.getColumnIndex("sticker_pack_publisher")),
                        cursor.getString(cursor.getColumnIndex("sticker_pack_tray_image")),
                        cursor.getString(cursor.getColumnIndex("sticker_publisher_email")),
                        cursor.getString(cursor.getColumnIndex("sticker_publisher_website")),
                        cursor.getString(cursor.getColumnIndex("sticker_privacy_policy")),
                        cursor.getString(cursor.getColumnIndex("sticker_license"))
                );
                stickerPack.setTotalSize(cursor.getInt(cursor.getColumnIndex("totalSize")));
                stickerPack.setZipLink(cursor.getString(cursor.getColumnIndex("ziplink")));
                stickerPack.setStickers(getStickers(cursor.getInt(cursor.getColumnIndex("sticker_pack_id"))));
                stickerPack.setPreviewImage("https://play.google.com/store/apps/details?id=" + AppConfig.appPackageName);
                stickerPack.setAppLink(cursor.getString(cursor.getColumnIndex("sticker_ios_link")));
                stickerPacks.add(stickerPack);
            } while (cursor.moveToNext());

        }
        cursor.close();
        return stickerPacks;
    }
    /**
     * Deletes every sticker and pack row but keeps tbl_sticker_category and the table definitions.
     * The key lacks AUTOINCREMENT, so the next pack insert after this starts again at rowid 1.
     */
    public void clearStickerData()
    {
        SQLiteDatabase sdb = this.getWritableDatabase();
        sdb.execSQL("delete from tbl_sticker");
        sdb.execSQL("delete from tbl_sticker_pack");
    }

}
