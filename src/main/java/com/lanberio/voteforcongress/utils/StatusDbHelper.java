/*
 * Stores saved text statuses and favourite image and video paths in a local SQLite database, one
 * table each, keyed by a status id string. Each kind has the same set of calls: a get that maps
 * every row into a model object, an add that inserts a row, a remove that deletes by id, and a
 * count that tells how many rows carry an id. Nothing in the tables stops one id from being added
 * twice, so the count call is the way to learn whether an id is already stored.
 */
package com.lanberio.voteforcongress.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanberio.voteforcongress.model.DownloadInfo;
import com.lanberio.voteforcongress.model.Message;
import com.lanberio.voteforcongress.model.TutorialItem;

import java.util.ArrayList;

public class StatusDbHelper extends SQLiteOpenHelper
{
    public static String TAG = "DBHelper";

    public StatusDbHelper(Context context) {
        // Version 1; raising it makes onUpgrade drop and recreate all four tables.
        super(context, "status.db", null, 1);
    }

    /**
     * Runs once when status.db is first created. The status and favourite tables name the id
     * column statusid, while favourite_image and favourite_video use status_id, so each query must
     * use its own table's spelling.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        /* Table: Favourites */
        String CREATE_TABLE = "CREATE TABLE favourite" +
                "" +
                "(_id INTEGER PRIMARY KEY, " +
                "path TEXT, " +
                "statusid TEXT, " +
                "is_fav TEXT)";

        db.execSQL(CREATE_TABLE);

        /* Table: Statuses */
        CREATE_TABLE = "CREATE TABLE status" +
                "" +
                "(_id INTEGER PRIMARY KEY, " +
                "title TEXT, " +
                "statusid TEXT, " +
                "is_fav TEXT)";

        db.execSQL(CREATE_TABLE);

        /* Table Favourite Images */
        CREATE_TABLE = "CREATE TABLE favourite_image" +
                "" +
                "(_id INTEGER PRIMARY KEY, " +
                "path TEXT, " +
                "status_id TEXT, " +
                "is_fav TEXT)";

        db.execSQL(CREATE_TABLE);

        /* Table Favourite Videos */
        CREATE_TABLE = "CREATE TABLE favourite_video" +
                "" +
                "(_id INTEGER PRIMARY KEY, " +
                "path TEXT, " +
                "status_id TEXT, " +
                "is_fav TEXT)";

        db.execSQL(CREATE_TABLE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards all saved statuses and favourites; nothing is carried over.
        db.execSQL("DROP TABLE IF EXISTS favourite");
        db.execSQL("DROP TABLE IF EXISTS status");
        db.execSQL("DROP TABLE IF EXISTS favourite_image");
        db.execSQL("DROP TABLE IF EXISTS favourite_video");
        onCreate(db);
    }

    /* ******************************************** Statuses *************************************************** */

    public ArrayList<Message> getStatuses()
    {
        // Returns every status row in table order, copying statusid into messageId and title into
        // text; an empty table gives an empty list.
        ArrayList<Message> statuses = new ArrayList<Message>();
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT * FROM "+"status",null);

        if(cursor.moveToFirst())
        {
            do{

                Message status = new Message();
                status.setMessageId(cursor.getString(cursor.getColumnIndex("statusid")));
                status.setText(cursor.getString(cursor.getColumnIndex("title")));
                statuses.add(status);

            } while(cursor.moveToNext());

        }

        cursor.close();
        return statuses;
    }

    /**
     * Deletes every row with this id, so duplicates go together; it returns true only when at
     * least one row was removed, and false for an unknown id.
     */
    public boolean removeStatus(String status_id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null id becomes the text "null" and so matches only a row stored with that exact text.
        return db.delete("status", "statusid=?", new String[]{String.valueOf(status_id)}) > 0;
    }

    /**
     * The argument order is title, is_fav, statusid, unlike the favourite adds, which take path,
     * status_id, is_fav. The insert's result is not inspected, so true comes back even if no row
     * is written.
     */
    public boolean addStatus( String title, String is_fav,String statusid)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("is_fav", is_fav);
        values.put("statusid", statusid);

        db.insert("status", null, values);
        return true;
    }

    /**
     * Counts status rows with this id: 0 means the id is not stored, and 2 or more means it was
     * added more than once.
     */
    public int getStatusCount(String status_id)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.query("status", new String[]{"statusid", "is_fav"}, "statusid=?",
                new String[]{String.valueOf(status_id)}, null, null, null);

        if(cursor.moveToFirst()) {
            do {
            } while (cursor.moveToNext());
        }
        cursor.close();

        return cursor.getCount();
    }


    /* ************************************* Favourites - Statuses **************************************************/

    public ArrayList<DownloadInfo> getFavouriteImages()
    {
        // Maps each favourite_image row into a DownloadInfo, putting status_id in packId and the
        // stored path in downloadUrl.
        ArrayList<DownloadInfo> favourites = new ArrayList<DownloadInfo>();
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT * FROM "+"favourite_image",null);

        if(cursor.moveToFirst())
        {
            do{

                DownloadInfo favourite = new DownloadInfo();
                favourite.setPackId(cursor.getString(cursor.getColumnIndex("status_id")));
                favourite.setDownloadUrl(cursor.getString(cursor.getColumnIndex("path")));
                favourites.add(favourite);

            } while(cursor.moveToNext());

        }

        cursor.close();
        return favourites;
    }

    /**
     * Uses the same delete rule as removeStatus, applied to the status_id column of
     * favourite_image.
     */
    public boolean removeFavouriteImage(String status_id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("favourite_image", "status_id=?", new String[]{String.valueOf(status_id)}) > 0;
    }

    /**
     * There is no duplicate check: adding an id that is already present writes a second row, which
     * getFavouriteImageCount would then report as 2.
     */
    public boolean addFavouriteImage( String path, String status_id, String is_fav)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("path", path);
        values.put("status_id", status_id);
        values.put("is_fav", is_fav);

        db.insert("favourite_image", null, values);
        return true;
    }

    /**
     * Counts favourite images stored under this id; 0 means the image is not a favourite.
     */
    public int getFavouriteImageCount(String status_id)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.query("favourite_image", new String[]{"status_id", "is_fav"}, "status_id=?",
                new String[]{String.valueOf(status_id)}, null, null, null);

        // Walks to the end of the result before counting
        if(cursor.moveToFirst()) {
            do {
            } while (cursor.moveToNext());
        }
        cursor.close();

        return cursor.getCount();
    }


    /* ************************************* Favourites - Video Statuses *************************************************/

    public ArrayList<TutorialItem> getFavouriteVideos()
    {
        // Maps each favourite_video row into a TutorialItem, with status_id as itemId and path as
        // videoLink.
        ArrayList<TutorialItem> favourites = new ArrayList<TutorialItem>();
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT * FROM "+"favourite_video",null);

        if(cursor.moveToFirst())
        {
            do{

                TutorialItem favourite = new TutorialItem();
                favourite.setItemId(cursor.getString(cursor.getColumnIndex("status_id")));
                favourite.setVideoLink(cursor.getString(cursor.getColumnIndex("path")));
                favourites.add(favourite);

            } while(cursor.moveToNext());

        }

        cursor.close();
        return favourites;
    }

    /**
     * Deletes all favourite_video rows with this id and reports whether any existed.
     */
    public boolean removeFavouriteVideo(String status_id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("favourite_video", "status_id=?", new String[]{String.valueOf(status_id)}) > 0;
    }


    /**
     * Works like addFavouriteImage but writes to favourite_video; adding an id that is already
     * present adds another row.
     */
    public boolean addFavouriteVideo( String path, String status_id, String is_fav)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("path", path);
        values.put("status_id", status_id);
        values.put("is_fav", is_fav);

        db.insert("favourite_video", null, values);
        return true;
    }

    /**
     * Counts favourite_video rows with this id; 0 means the video is not a favourite.
     */
    public int getFavouriteVideoCount(String status_id)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.query("favourite_video", new String[]{"status_id", "is_fav"}, "status_id=?",
                new String[]{String.valueOf(status_id)}, null, null, null);

        // Walks to the end of the result before counting
        if(cursor.moveToFirst()) {
            do {
            } while (cursor.moveToNext());
        }
        cursor.close();

        return cursor.getCount();
    }
}
