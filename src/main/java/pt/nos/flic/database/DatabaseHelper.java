/*
 * SQLite helper for a single "content" table that caches content items with their EPG channel and
 * event fields and per-user flags. onOpen drops and recreates the table every time the database is
 * opened, so rows never survive from one open to the next. onCreate runs once for a new file and
 * again from onOpen, and onUpgrade leaves the schema to that rebuild.
 */
package pt.nos.flic.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper{

    private static final String DATABASE_NAME = "iris_flic.db";
    /**
     * SQLiteOpenHelper compares this number with the one stored in the file and calls onUpgrade
     * when it is higher.
     */
    private static final int DATABASE_VERSION = 2;

    public static final String TABLE_NAME_CONTENT = "content";
    public static final String CONTENT_ID = "content_id";
    public static final String ASSET_ID = "asset_id";
    public static final String IMAGE_URL = "image_url";
    public static final String TITLE = "title";
    public static final String TYPE = "type";
    public static final String USER_COLLECTED = "user_collected";
    public static final String USER_DISLIKES = "user_dislikes";
    public static final String USER_LIKES = "user_likes";
    public static final String IS_PLAYABLE = "is_playable";
    public static final String EPG_CHANNEL_ID = "epg_channel_id";
    public static final String EPG_CHANNEL_IMAGE_URL = "epg_channel_image_url";
    public static final String EPG_CHANNEL_NAME = "epg_channel_name";
    public static final String EPG_CHANNEL_POSITION = "epg_channel_position";
    public static final String EPG_EVENT_EPISODE = "epg_event_episode";
    public static final String EPG_EVENT_SEASON = "epg_event_season";
    public static final String EPG_EVENT_START_DATE = "epg_event_start_date";
    public static final String EPG_EVENT_END_DATE = "epg_event_end_date";


    /**
     * Lists every column in the same order as the create statement, so cursor column indexes
     * follow table order; a new column has to be added in both places.
     */
    public static final String[] CONTENT_ALL_COLUMNS = new String[] {CONTENT_ID, ASSET_ID, EPG_CHANNEL_ID, EPG_CHANNEL_IMAGE_URL, EPG_CHANNEL_NAME, EPG_CHANNEL_POSITION, EPG_EVENT_EPISODE, EPG_EVENT_SEASON, EPG_EVENT_START_DATE, EPG_EVENT_END_DATE, IMAGE_URL, IS_PLAYABLE, TITLE, TYPE, USER_COLLECTED, USER_DISLIKES, USER_LIKES};


    /**
     * content_id is the primary key, so a second row with the same id fails unless the insert uses
     * a conflict rule; flags are stored as integers and event dates as text.
     */
    private static final String DATABASE_CREATE_TABLE_CONTENT =
        "create table " + TABLE_NAME_CONTENT + "( " + CONTENT_ID + " text primary key, " + ASSET_ID + " text, " + EPG_CHANNEL_ID + " text, " + EPG_CHANNEL_IMAGE_URL + " text, " + EPG_CHANNEL_NAME + " text, " + EPG_CHANNEL_POSITION + " integer, " + EPG_EVENT_EPISODE + " integer, " + EPG_EVENT_SEASON + " integer, " + EPG_EVENT_START_DATE + " text, " + EPG_EVENT_END_DATE + " text, " + IMAGE_URL + " text, " + IS_PLAYABLE + " integer,"
        + TITLE + " text, " + TYPE + " text, " + USER_COLLECTED + " integer, " + USER_DISLIKES + " integer, " + USER_LIKES + " integer);";


    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE_TABLE_CONTENT);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,  int newVersion) {
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);

        // "if exists" keeps this from failing on a first open; the drop empties all cached content
        // before onCreate builds an empty table.
        db.execSQL("drop table if exists " + TABLE_NAME_CONTENT + ";");

        onCreate(db);
    }

}
