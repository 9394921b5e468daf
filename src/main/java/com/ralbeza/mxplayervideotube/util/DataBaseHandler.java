/*
 * Keeps two watch histories in a local SQLite database through SQLiteOpenHelper: the history
 * table, matched by name, and the youtube_history table, matched by video id. InsertCat and
 * InsertHistory each run an upsert. They first query for a row with the same key, then either
 * update it or insert a new one, and the rowExists field carries the result between the two steps.
 * Readers build HistoryModal or YoutubeHistoryModal objects by column position, so the column
 * order in onCreate must match the cursor indexes used by the getters.
 */
package com.ralbeza.mxplayervideotube.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ralbeza.mxplayervideotube.model.HistoryModal;
import com.ralbeza.mxplayervideotube.model.YoutubeHistoryModal;

import java.util.ArrayList;
import java.util.List;

public class DataBaseHandler extends SQLiteOpenHelper {
    /**
     * Raising this value makes onUpgrade run on existing databases, and that drops both tables.
     */
    private static final int DATABASE_VERSION = 1; // UPGRADE DATABASE VERSION EVRY TIME WHEN IT IS NEEDED
    private static final String DATABASE_NAME = "historyManager"; // DATABASE NAME
    private static final String TABLE_HISTORY = "history"; // TABLE NAME

    // COLUMN NAMES
    private static final String KEY_ID = "id";
    /**
     * The history columns come after id in this order, giving cursor indexes 1, 2 and 3.
     */
    private static final String KEY_NAME = "name";
    private static final String KEY_VIEW_TIME = "view_time";
    private static final String KEY_IMAGE_ULR = "image_url";
    /**
     * The second table reuses KEY_ID as the name of its primary key column.
     */
    private static final String TABLE_YOUTUBE_HISTORY = "youtube_history"; // TABLE NAME
    /**
     * The youtube_history columns in creation order are video_id, video_title, video_url,
     * video_duration, video_likes, video_views and chanel_title, which gives indexes 1 to 7. Likes
     * come before views, and chanel_title is last.
     */
    private static final String KEY_VIDEO_ID = "video_id";
    private static final String KEY_VIDEO_TITLE = "video_title";
    private static final String KEY_VIDEO_URL = "video_url";
    private static final String KEY_VIDEO_DURATION = "video_duration";
    private static final String KEY_VIDEO_LIKES= "video_likes";
    private static final String KEY_VIDEO_VIEWS= "video_views";
    private static final String KEY_CHANEL_TITLE ="chanel_title";

    /**
     * Scratch flag for the existence lookup in InsertCat and InsertHistory. Each call resets it
     * before use, so no value carries over between calls.
     */
    private boolean rowExists = false;

    /**
     * Passes a null cursor factory, so the default one is used. The database file is opened only
     * on the first getReadableDatabase or getWritableDatabase call.
     */
    public DataBaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when the database file does not exist yet. id is INTEGER PRIMARY KEY in both
     * tables, so SQLite assigns it whenever an insert leaves it out, which every insert here does.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_HISTORY_TABLE = "CREATE TABLE " + TABLE_HISTORY + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT," + KEY_VIEW_TIME + " TEXT," + KEY_IMAGE_ULR + " TEXT" + " )";
        db.execSQL(CREATE_HISTORY_TABLE);
        // This column order fixes the cursor indexes 0 to 7 that getHistory and getAllHistory
        // read.
        String CREATE_YOUTUBE_TABLE = "CREATE TABLE " + TABLE_YOUTUBE_HISTORY + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_VIDEO_ID + " TEXT," + KEY_VIDEO_TITLE+ " TEXT," + KEY_VIDEO_URL+ " TEXT" + " ," + KEY_VIDEO_DURATION + " TEXT" + " ," + KEY_VIDEO_LIKES + " TEXT" + " ," + KEY_VIDEO_VIEWS + " TEXT" + " ," + KEY_CHANEL_TITLE + " TEXT" + " )";
        db.execSQL(CREATE_YOUTUBE_TABLE);

    }

    /**
     * Both tables are dropped and rebuilt, so every history row is lost on a version change.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // DROPPING OLD TABLES
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_YOUTUBE_HISTORY);
        // RECREATE TABLES
        onCreate(db);
    }

    /**
     * Clears only the history table; youtube_history rows stay. The table name is written as a
     * literal here, so it must be kept in step with TABLE_HISTORY.
     */
    public void deleteAll() {
        SQLiteDatabase db = this.getWritableDatabase();

        db.execSQL("delete from history");
        db.close();

    }

    //TO DELETE ANY ITEM
    public void delete(String id) {
        // id is the row's primary key as text and is bound as a parameter. Failures are printed
        // and swallowed, and the caller gets no result.
        Log.e("TAG", "id is :" + id);
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete(TABLE_HISTORY, "id=?", new String[]{id});
           } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
    /**
     * Works like delete but on youtube_history. id is the row's numeric primary key as text, not
     * the video id.
     */
    public void deleteHistory(String id) {
        Log.e("TAG", "id is :" + id);
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete(TABLE_YOUTUBE_HISTORY, "id=?", new String[]{id});

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Upsert into history keyed by name. If a row with the same name exists, its view time and
     * image URL are replaced instead of a duplicate being added; for example, saving name A twice
     * leaves one A row whose view_time is the second value. If addContact has already stored
     * several rows with that name, the update rewrites all of them. Exceptions are printed, and
     * the call returns normally.
     */
    public void InsertCat(HistoryModal contact) {

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(KEY_NAME, contact.getName());
            values.put(KEY_VIEW_TIME, contact.getSongTime());
            values.put(KEY_IMAGE_ULR, contact.getSong_image_url());
            // Only the row count is used. The cursor is closed before the write.
            Cursor c = db.rawQuery("SELECT * FROM " + TABLE_HISTORY + " WHERE " + KEY_NAME + "= ?", new String[]{contact.getName()});
            // rowExists is a field but is reset on each call. It only carries the lookup result to the
            // write below.
            rowExists = false;
            if (c != null && c.getCount() > 0) {
                rowExists = true;
            }

            c.close();
            // The two ifs are exclusive because nothing changes rowExists between them.
            if (rowExists) {

                db.update(TABLE_HISTORY, values, KEY_NAME + " = ?", new String[]{contact.getName()});
            }
            if (!rowExists) {
                db.insert(TABLE_HISTORY, null, values);
            }

            // CLOSING CONNECTION
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The same upsert as InsertCat but on youtube_history, keyed by video id. Replaying a video
     * refreshes its title, duration, counts and channel title instead of adding a row.
     */
    public void InsertHistory(YoutubeHistoryModal entry) {

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(KEY_VIDEO_ID, entry.getVideoId());
            values.put(KEY_VIDEO_TITLE, entry.getTitle());
            values.put(KEY_VIDEO_URL, entry.getImageUrl());
            values.put(KEY_VIDEO_DURATION, entry.getVideoDuration());
            values.put(KEY_CHANEL_TITLE, entry.getChanel_title());
            values.put(KEY_VIDEO_LIKES, entry.getLikes());
            values.put(KEY_VIDEO_VIEWS,entry.getViews());
            // The lookup matches the video_id column, not the id primary key.
            Cursor c = db.rawQuery("SELECT * FROM " + TABLE_YOUTUBE_HISTORY + " WHERE " + KEY_VIDEO_ID + "= ?", new String[]{entry.getVideoId()});
            rowExists = false;
            if (c != null && c.getCount() > 0) {
                rowExists = true;
            }

            c.close();
            if (rowExists) {

                db.update(TABLE_YOUTUBE_HISTORY, values, KEY_VIDEO_ID + " = ?", new String[]{entry.getVideoId()});
            }
            if (!rowExists) {
                db.insert(TABLE_YOUTUBE_HISTORY, null, values);
            }

            // CLOSING CONNECTION
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Adding new contact
    public void addContact(HistoryModal contact) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(KEY_NAME, contact.getName());
        values.put(KEY_VIEW_TIME, contact.getSongTime());
        values.put(KEY_IMAGE_ULR, contact.getSong_image_url());
        // Inserting Row
        db.insert(TABLE_HISTORY, null, values);
        // CLOSING CONNECTION
        db.close();
    }

    // Getting single contact
    HistoryModal getContact(int id) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_HISTORY, new String[]{KEY_ID,
                        KEY_NAME, KEY_VIEW_TIME, KEY_IMAGE_ULR}, KEY_ID + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);

        if (cursor != null)
            cursor.moveToFirst();

        // The id column is read as a string and parsed back to an int.
        HistoryModal contact = new HistoryModal(Integer.parseInt(cursor.getString(0)),
                cursor.getString(1), cursor.getString(2), cursor.getString(3));
        return contact;
    }

    //  GETTING ALL CONTACTS
    public List<HistoryModal> getAllContacts() {
        List<HistoryModal> contactList = new ArrayList<>();

        // view_time is TEXT, so rows sort as strings. For example, "9" comes before "10" in
        // descending order, so newest-first holds only if the stored times sort correctly as text.
        String selectQuery = "SELECT  * FROM " + TABLE_HISTORY + " order by " + KEY_VIEW_TIME + " desc";

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);
        // moveToFirst returns false on an empty table, so the method returns an empty list, not
        // null.
        if (cursor.moveToFirst()) {
            do {
                HistoryModal contact = new HistoryModal();
                contact.setID(Integer.parseInt(cursor.getString(0)));
                contact.setName(cursor.getString(1));
                contact.setSongTime(cursor.getString(2));
                contact.setSong_image_url(cursor.getString(3));

                // ADDING CONTACT TO LIST
                contactList.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // RETURN CONTACT LIST
        return contactList;
    }

    // Getting single youtube history entry
    YoutubeHistoryModal getHistory(int id) {
        // Expects a row with this id. If none matches, the column reads below throw.
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_YOUTUBE_HISTORY, new String[]{KEY_ID,
                        KEY_VIDEO_ID, KEY_VIDEO_TITLE, KEY_VIDEO_URL,KEY_VIDEO_DURATION,KEY_VIDEO_LIKES,KEY_VIDEO_VIEWS,KEY_CHANEL_TITLE}, KEY_ID + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);

        if (cursor != null)
            cursor.moveToFirst();

        YoutubeHistoryModal entry = new YoutubeHistoryModal(Integer.parseInt(cursor.getString(0)),
                cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7));
        return entry;
    }

    //  GETTING ALL YOUTUBE HISTORY
    public List<YoutubeHistoryModal> getAllHistory() {
        List<YoutubeHistoryModal> historyList = new ArrayList<>();

        // Rows are sorted by the video id text in descending order, so the list order is unrelated
        // to when entries were added or watched.
        String selectQuery = "SELECT  * FROM " + TABLE_YOUTUBE_HISTORY + " order by " + KEY_VIDEO_ID + " desc";

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                YoutubeHistoryModal entry = new YoutubeHistoryModal();
                // Fields are set by column index, so these indexes must follow onCreate: likes at
                // 5, views at 6, chanel_title at 7.
                entry.setId((Integer.parseInt(cursor.getString(0))));
                entry.setVideoId(cursor.getString(1));
                entry.setTitle(cursor.getString(2));
                entry.setImageUrl(cursor.getString(3));
                entry.setVideoDuration(cursor.getString(4));
                entry.setLikes(cursor.getString(5));
                entry.setViews(cursor.getString(6));
                entry.setChanel_title(cursor.getString(7));

                // ADDING ENTRY TO LIST
                historyList.add(entry);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // RETURN HISTORY LIST
        return historyList;
    }

    // UPDATING SINGLE CONTACT
    public int updateContact(HistoryModal contact) {
        // Updates by primary key, so contact must carry an id read from the table. Returns the
        // number of rows changed, which is 0 when no row has that id.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, contact.getName());
        values.put(KEY_VIEW_TIME, contact.getSongTime());
        values.put(KEY_IMAGE_ULR, contact.getSong_image_url());
        // UPDATING ROW
        return db.update(TABLE_HISTORY, values, KEY_ID + " = ?",
                new String[]{String.valueOf(contact.getID())});
    }

    // Deleting single contact
    public void deleteContact(HistoryModal contact) {
        // Deletes by primary key like delete does, but takes the model and closes the database
        // afterwards.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_HISTORY, KEY_ID + " = ?",
                new String[]{String.valueOf(contact.getID())});
        db.close();
    }


    // GETTING CONTACTS COUNT
    public int getContactsCount() {
        // Counts by fetching every row and reading the cursor's size.
        String countQuery = "SELECT  * FROM " + TABLE_HISTORY;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        // return count
        return count;
    }

}
