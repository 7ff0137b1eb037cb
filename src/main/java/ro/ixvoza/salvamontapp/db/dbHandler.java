/*
 * Keeps the app's local data in one SQLite database through an Android SQLiteOpenHelper. The data
 * covers a single-row session record (last track id, last point, last timestamp), GPS track points
 * with a sync flag, messages, cabins, slopes and favorites. Callers share one helper through
 * getInstance. Each method opens the database through getWritableDatabase or getReadableDatabase
 * and maps rows to model objects by column position. Track points move in a fixed order: addTrack
 * stores them unsynced, getAllTracksNotSync lists them, syncTrack marks each one sent, and
 * truncateTracks deletes only the marked ones.
 */
package ro.ixvoza.salvamontapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import ro.ixvoza.salvamontapp.models.Cabana;
import ro.ixvoza.salvamontapp.models.MSG;
import ro.ixvoza.salvamontapp.models.Slope;
import ro.ixvoza.salvamontapp.models.dbTrackDetailModel;

/**
 * Readers below pick columns by index, so the column order inside each CREATE TABLE string is part
 * of the contract. Inserting a column in the middle would shift every index after it in the
 * matching reader.
 */
public class dbHandler extends SQLiteOpenHelper {

    // Database Info
    private static final String DATABASE_NAME = "sosDBTracking.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs the next time
     * the database is opened.
     */
    private static final int DATABASE_VERSION = 10;


    //table names
    public static final String TABLE_SESSION = "appSession";
    private static final String TABLE_CABANE = "appCabane";
    public static final String TABLE_MESSAGES = "appMessages";
    public static final String TABLE_TRACKS = "tracks";
    public static final String TABLE_FAVORITES = "appFavorites";
    public static final String TABLE_MOUNTAIN_TRACKS = "appTracks";
    private static final String TABLE_SLOPE = "appSlope";

    //columns for session
    private static final String KEY_LAST_TIMESTAMP = "last_timestamp";
    /**
     * All four session columns are TEXT, including the timestamp above. saveLastTimestamp writes
     * an int there, TEXT affinity stores it as text, and getLastTimestamp reads it back with
     * getInt.
     */
    private static final String KEY_LAST_POINT_LAT = "last_point_lat";
    private static final String KEY_LAST_POINT_LON = "last_point_lon";
    private static final String KEY_LAST_TRACK_ID = "last_track_id";


    //columns for slope
    private static final String KEY_SLOPE_ID = "id";
    private static final String KEY_SLOPE_NAME = "name";
    private static final String KEY_SLOPE_CITY_ID = "city_id";
    private static final String KEY_SLOPE_LAT = "latitude";
    private static final String KEY_SLOPE_LON = "longitude";
    private static final String KEY_SLOPE_LEVEL = "level";
    private static final String KEY_SLOPE_LENGTH = "length";
    private static final String KEY_SLOPE_DIFFICULTY = "difficulty";
    private static final String KEY_SLOPE_DESCRIPTION = "description";


    //columns for cabane
    private static final String KEY_CABANE_ID = "id";
    private static final String KEY_CABANE_NAME = "name";
    private static final String KEY_CABANE_LAT = "lat";
    private static final String KEY_CABANE_LON = "lon";
    private static final String KEY_CABANE_ALT = "alt";
    private static final String KEY_CABANE_PHONE = "phone";
    private static final String KEY_CABANE_THUMB = "thumb";
    private static final String KEY_CABANE_PICTURE = "picture";
    private static final String KEY_CABANE_MOUNTAIN_NAME = "mountain_name";
    private static final String KEY_CABANE_REGION_NAME = "region_name";
    private static final String KEY_CABANE_DESCRIPTION = "description";
    private static final String KEY_CABANE_WEATHER_REGION_NAME = "weather_region_name";
    private static final String KEY_CABANE_WEATHER_ICON = "weather_icon";
    private static final String KEY_CABANE_WEATHER_TEMPERATURE = "weather_temperature";
    private static final String KEY_CABANE_WEATHER_LAST_UPDATE = "weather_last_update";

    //columns for tracks table
    private static final String KEY_ID = "id";
    private static final String KEY_TRACK_ID = "trackid";
    private static final String KEY_TYPE = "type";
    private static final String KEY_DATE = "date";
    private static final String KEY_LAT = "lat";
    private static final String KEY_LON = "lon";
    private static final String KEY_ALT = "alt";
    private static final String KEY_CONNTYPE = "conntype";
    private static final String KEY_BATLEVEL = "batlevel";
    private static final String KEY_PHONENO = "phoneno";
    private static final String KEY_SYNC = "sync";

    //columns for messages table
    private static final String KEY_MESSAGE_ID = "message_id";
    private static final String KEY_MESSAGE_MSG = "message_msg";
    private static final String KEY_MESSAGE_ON_DATE = "message_on_date";

    //columns for favorites table
    private static final String KEY_FAVORITES_ID = "id";
    private static final String KEY_FAVORITES_TYPE = "type";
    private static final String KEY_FAVORITES_OBJ_ID = "obj_id";
    private static final String KEY_FAVORITES_URL = "url";
    private static final String KEY_FAVORITES_ON_DATE = "on_date";


    //columns for mountain tracks table
    private static final String KEY_MOUNTAIN_TRACK_ID = "id";
    private static final String KEY_MOUNTAIN_TRACK_DURATION = "duration";
    private static final String KEY_MOUNTAIN_TRACK_PICTURE = "picture";
    private static final String KEY_MOUNTAIN_TRACK_DESCRIPTION = "description";
    private static final String KEY_MOUNTAIN_TRACK_SIGN = "sign";
    private static final String KEY_MOUNTAIN_TRACK_GPX_FILENAME = "gpx_filename";

    /**
     * Shared helper, created lazily by getInstance; it keeps the context passed on the first call.
     */
    private static dbHandler instance = null;

    /**
     * Synchronized so two threads calling at once cannot both see null and build two helpers.
     * Later calls ignore their context argument and return the same object.
     */
    public static synchronized dbHandler getInstance( Context context ) {
        if ( instance == null ) {
            instance = new dbHandler( context );
        }
        return instance;
    }


    /**
     * Only registers the file name and version. SQLiteOpenHelper creates or opens the file at the
     * first getReadableDatabase or getWritableDatabase call, which is also when onCreate or
     * onUpgrade runs.
     */
    public dbHandler( Context context ) {
        super( context, DATABASE_NAME, null, DATABASE_VERSION );
    }

    /**
     * Runs once, when the database file does not exist yet, and builds all seven tables. The DROP
     * statements inside some create methods have nothing to drop at this point.
     */
    @Override
    public void onCreate( SQLiteDatabase db ) {
        createTableSession( db );
        createTableCabane( db );
        createTableMessages( db );
        createTableTracks( db );
        createTableFavorites( db );
        createTableMountainTracks( db );
        createTableSlope( db );
    }

    /**
     * Runs when the stored version is below DATABASE_VERSION. The session table is dropped here
     * because createTableSession has no DROP of its own, while the cabin and slope create methods
     * drop their own tables. Messages, tracks, favorites and mountain tracks are not touched, so
     * their tables and rows carry over unchanged.
     */
    @Override
    public void onUpgrade( SQLiteDatabase database, int oldVersion, int newVersion ) {
        // Database schema modification
        database.execSQL( "DROP TABLE IF EXISTS " + TABLE_SESSION);
        createTableSession(database);
        createTableCabane(database);
        createTableSlope(database);
    }

    /**
     * The table has no key column. The save methods keep it at one row: they insert only when
     * sessionExists finds no row, and otherwise update every row.
     */
    public void createTableSession( SQLiteDatabase db ) {
        String CREATE_TABLE_SESSION = "CREATE TABLE " + TABLE_SESSION +
                "(" +
                KEY_LAST_TIMESTAMP + " TEXT " + "," +
                KEY_LAST_POINT_LAT + " TEXT" + ", " +
                KEY_LAST_POINT_LON + " TEXT" + ", " +
                KEY_LAST_TRACK_ID + " TEXT" +
                ")";

        db.execSQL( CREATE_TABLE_SESSION );
    }

    /**
     * Dropping first lets onUpgrade call this on a database where the table already exists. Any
     * stored cabins are lost and must be added again through addCabana.
     */
    public void createTableCabane( SQLiteDatabase db ) {
        db.execSQL( "DROP TABLE IF EXISTS " + TABLE_CABANE);

        // This order fixes the indices read by getCabana and getAllCabane: id 0, name 1, lat 2,
        // lon 3, alt 4, phone 5, thumb 6, picture 7, mountain 8, region 9, description 10, then
        // the four weather columns at 11 to 14.
        String CREATE_TABLE_CABANE = "CREATE TABLE " + TABLE_CABANE +
                "(" +
                KEY_CABANE_ID + " INTEGER " + "," +
                KEY_CABANE_NAME + " TEXT " + "," +
                KEY_CABANE_LAT + " TEXT" + ", " +
                KEY_CABANE_LON + " TEXT" + ", " +
                KEY_CABANE_ALT + " INTEGER" + ", " +
                KEY_CABANE_PHONE + " TEXT " + "," +
                KEY_CABANE_THUMB + " TEXT " + "," +
                KEY_CABANE_PICTURE + " TEXT " + "," +
                KEY_CABANE_MOUNTAIN_NAME + " TEXT " + "," +
                KEY_CABANE_REGION_NAME + " TEXT " + "," +
                KEY_CABANE_DESCRIPTION + " TEXT " + "," +
                KEY_CABANE_WEATHER_REGION_NAME + " TEXT " + "," +
                KEY_CABANE_WEATHER_ICON + " TEXT " + "," +
                KEY_CABANE_WEATHER_TEMPERATURE + " TEXT " + "," +
                KEY_CABANE_WEATHER_LAST_UPDATE + " TEXT " +

                ")";

        db.execSQL( CREATE_TABLE_CABANE );
    }

    /**
     * Message ids come from AUTOINCREMENT and only grow, which is what lets getAllMessages list
     * newest first by ordering on the id.
     */
    public void createTableMessages( SQLiteDatabase db ) {
        String CREATE_TABLE_MESSAGES = "CREATE TABLE " + TABLE_MESSAGES +
                "(" +
                KEY_MESSAGE_ID + " INTEGER primary key autoincrement" + "," +
                KEY_MESSAGE_MSG + " TEXT " + "," +
                KEY_MESSAGE_ON_DATE + " TEXT " +
                ")";

        db.execSQL( CREATE_TABLE_MESSAGES );
    }

    /**
     * Favorite ids are AUTOINCREMENT and start at 1, which leaves 0 free for isFavorite to mean
     * "not found".
     */
    public void createTableFavorites( SQLiteDatabase db ) {
        db.execSQL( "DROP TABLE IF EXISTS " + TABLE_FAVORITES);
        String CREATE_TABLE_FAVORITES = "CREATE TABLE " + TABLE_FAVORITES +
                "(" +
                KEY_FAVORITES_ID + " INTEGER primary key autoincrement" + "," +
                KEY_FAVORITES_OBJ_ID + " INTEGER " + "," +
                KEY_FAVORITES_TYPE + " TEXT " + "," +
                KEY_FAVORITES_URL + " TEXT " + "," +
                KEY_FAVORITES_ON_DATE + " TEXT " +
                ")";

        db.execSQL( CREATE_TABLE_FAVORITES );
    }

    /**
     * id is INTEGER PRIMARY KEY, an alias of SQLite's rowid, so SQLite assigns it when addTrack
     * leaves it out, and getLastTrack can order by it. Without AUTOINCREMENT, the largest id can
     * be handed out again after that row is deleted. The sync column holds "N" or "Y", as written
     * by addTrack and syncTrack.
     */
    public void createTableTracks( SQLiteDatabase db ) {

        String CREATE_TABLE_TRACKS = "CREATE TABLE " + TABLE_TRACKS +
                "(" +
                KEY_ID + " INTEGER PRIMARY KEY " + "," +
                KEY_TRACK_ID + " TEXT " + "," +
                KEY_TYPE + " TEXT" + ", " +
                KEY_DATE + " TEXT" + ", " +
                KEY_LAT + " TEXT" + ", " +
                KEY_LON + " TEXT " + "," +
                KEY_ALT + " TEXT" + ", " +
                KEY_CONNTYPE + " TEXT" + ", " +
                KEY_BATLEVEL + " TEXT" + ", " +
                KEY_PHONENO + " TEXT" + ", " +
                KEY_SYNC + " TEXT" +
                ")";

        db.execSQL( CREATE_TABLE_TRACKS );
    }

    public void createTableMountainTracks( SQLiteDatabase db ) {
        db.execSQL( "DROP TABLE IF EXISTS " + TABLE_MOUNTAIN_TRACKS);
        String CREATE_TABLE_MOUNTAIN_TRACKS = "CREATE TABLE " + TABLE_MOUNTAIN_TRACKS +
                "(" +
                KEY_MOUNTAIN_TRACK_ID + " INTEGER primary key autoincrement" + "," +
                KEY_MOUNTAIN_TRACK_DURATION + " TEXT " + "," +
                KEY_MOUNTAIN_TRACK_PICTURE + " TEXT " + "," +
                KEY_MOUNTAIN_TRACK_DESCRIPTION + " TEXT " + "," +
                KEY_MOUNTAIN_TRACK_SIGN + " TEXT " + "," +
                KEY_MOUNTAIN_TRACK_GPX_FILENAME + " TEXT " +
                ")";


        db.execSQL( CREATE_TABLE_MOUNTAIN_TRACKS );
    }

    /**
     * Dropped first so onUpgrade can call it on a live database. The order gives the indices used
     * by getSlope and getAllSlopes: id 0, name 1, city_id 2, latitude 3, longitude 4, level 5,
     * length 6, difficulty 7, description 8.
     */
    public void createTableSlope( SQLiteDatabase db ) {
        db.execSQL( "DROP TABLE IF EXISTS " + TABLE_SLOPE);
        String CREATE_TABLE_SLOPE = "CREATE TABLE " + TABLE_SLOPE +
                "(" +
                KEY_SLOPE_ID + " INTEGER primary key autoincrement" + "," +
                KEY_SLOPE_NAME + " TEXT " + "," +
                KEY_SLOPE_CITY_ID + " TEXT " + "," +
                KEY_SLOPE_LAT + " TEXT " + "," +
                KEY_SLOPE_LON + " TEXT " + "," +
                KEY_SLOPE_LEVEL + " TEXT " + "," +
                KEY_SLOPE_LENGTH + " TEXT " + "," +
                KEY_SLOPE_DIFFICULTY + " TEXT" + ", " +
                KEY_SLOPE_DESCRIPTION + " TEXT " +
                ")";

        db.execSQL( CREATE_TABLE_SLOPE );
    }

    /**
     * Writes only the track id. If no session row exists, a new row is inserted with the other
     * three columns null; otherwise the id overwrites the single existing row.
     */
    public void saveLastTrackId( String trackId ) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put( KEY_LAST_TRACK_ID, trackId );
        // Insert on the first save, update afterwards. For example, saveLastPoint followed by
        // saveLastTrackId leaves one row that holds the point and the track id together.
        if ( !sessionExists() ) {
            db.insert( TABLE_SESSION, null, values );
        } else {
            db.update( TABLE_SESSION, values, null, null );
        }
        // Closes the connection; the next getWritableDatabase or getReadableDatabase call on this
        // helper opens it again.
        db.close();
    }

    /**
     * Same insert-or-update pattern as saveLastTrackId. Latitude and longitude are written in one
     * statement, so the stored pair always comes from the same call.
     */
    public void saveLastPoint( String lat , String lon) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put( KEY_LAST_POINT_LAT, lat );
        values.put( KEY_LAST_POINT_LON, lon );
        if ( !sessionExists() ) {
            db.insert( TABLE_SESSION, null, values );
        } else {
            db.update( TABLE_SESSION, values, null, null );
        }
        db.close();
    }

    /**
     * The int lands in a TEXT column and is kept as text, so 1500 is stored as "1500" and
     * getLastTimestamp turns it back into 1500.
     */
    public void saveLastTimestamp( int timestamp ) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put( KEY_LAST_TIMESTAMP, timestamp );
        if ( !sessionExists() ) {
            db.insert( TABLE_SESSION, null, values );
        } else {
            db.update( TABLE_SESSION, values, null, null );
        }
        db.close();
    }

    /**
     * Adds lat then lon for each session row. With the single row the result is a two-element list
     * [lat, lon], and an empty list when no session exists. Either element can be null if only the
     * track id or the timestamp has been saved so far.
     */
    public List< String > getLastPoint() {
        List< String > cp = new ArrayList < String >();
        String selectQuery = "SELECT " + KEY_LAST_POINT_LAT + ", " + KEY_LAST_POINT_LON + " FROM " + TABLE_SESSION;

        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery( selectQuery, null );
        try {
            if ( cursor.moveToFirst() ) {
                do {
                    cp.add( cursor.getString( 0 ) );
                    cp.add( cursor.getString( 1 ) );
                } while ( cursor.moveToNext() );
            }
        } finally {
            // Close errors are swallowed so they cannot replace the list being returned.
            try { cursor.close(); } catch ( Exception ignore ) {}
        }
        return cp;
    }

    /**
     * Reads the first session row and returns 0 when there is no row at all.
     */
    public int getLastTimestamp() {
        String selectQuery = "SELECT " + KEY_LAST_TIMESTAMP + " FROM " + TABLE_SESSION;

        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery( selectQuery, null );
        try {
            if ( cursor.moveToFirst() ) {
                // The cursor close in finally still runs after this return.
                return cursor.getInt(0);
            } else {
                return 0;
            }
        } finally {
            try {
                cursor.close();
            } catch ( Exception ignore ) {
            }
        }
    }

    /**
     * Returns null when no session row exists. A row whose track id was never saved also gives
     * null.
     */
    public String getLastTrackId() {
        String selectQuery = "SELECT " + KEY_LAST_TRACK_ID + " FROM " + TABLE_SESSION;

        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery( selectQuery, null );
        try {
            if ( cursor.moveToFirst() ) {
                return cursor.getString(0);
            } else {
                return null;
            }
        } finally {
            try {
                cursor.close();
            } catch ( Exception ignore ) {
            }
        }
    }

    /**
     * Loads all session rows and only checks whether the count is above zero; the save methods use
     * this to choose between insert and update.
     */
    public boolean sessionExists() {
        String valuesQuery = "SELECT  * FROM " + TABLE_SESSION;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery( valuesQuery, null );
        int count = cursor.getCount();
        cursor.close();
        return count > 0;
    }

    /**
     * Each new point is stored with sync "N" so getAllTracksNotSync returns it until syncTrack
     * flips it. The id column is left out for SQLite to assign. No duplicate check is made here;
     * thisTrackExists does that separately. Exceptions are printed and dropped, so the caller does
     * not see them.
     */
    public void addTrack( dbTrackDetailModel trackDetailModel ) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put( KEY_TRACK_ID, trackDetailModel.gettrackid() );
            values.put( KEY_TYPE, trackDetailModel.gettype() );
            values.put( KEY_DATE, trackDetailModel.getdate() );
            values.put( KEY_LAT, trackDetailModel.getlat() );
            values.put( KEY_LON, trackDetailModel.getlon() );
            values.put( KEY_ALT, trackDetailModel.getalt() );
            values.put( KEY_CONNTYPE, trackDetailModel.getconntype() );
            values.put( KEY_BATLEVEL, trackDetailModel.getbatlevel() );
            values.put( KEY_PHONENO, trackDetailModel.getphoneno() );
            // The literal "N" must match the filter in getAllTracksNotSync exactly for the point
            // to be picked up.
            values.put( KEY_SYNC, "N" );
            // insert row
            db.insert( TABLE_TRACKS, null, values );
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * A point counts as already stored when track id, lat, lon and type all match; date, altitude
     * and the other fields are ignored. The values are bound as text against TEXT columns, so the
     * match is exact text, e.g. "45.1" does not equal "45.10".
     */
    public boolean thisTrackExists( dbTrackDetailModel trackDetailModel ) {
        String valuesQuery = "SELECT  * FROM " + TABLE_TRACKS + " WHERE " + KEY_TRACK_ID + " = ? AND " + KEY_LAT + " = ? AND " + KEY_LON + " = ? AND " + KEY_TYPE + " = ? ";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery( valuesQuery, new String[]{
                String.valueOf( trackDetailModel.gettrackid() ),
                String.valueOf( trackDetailModel.getlat() ),
                String.valueOf( trackDetailModel.getlon() ),
                String.valueOf( trackDetailModel.gettype() ) } );
        int count = cursor.getCount();
        cursor.close();
        return count > 0;
    }

    /**
     * Fills only the first six columns, id through lon; altitude, connection type, battery level
     * and phone number stay unset on the returned models. The id is read as text and parsed back
     * into an int.
     */
    public List< dbTrackDetailModel > getAllTracks() {

        List< dbTrackDetailModel > trackModelList = new ArrayList < dbTrackDetailModel >();
        String selectQuery = "SELECT  * FROM " + TABLE_TRACKS;

        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery( selectQuery, null );
        try {
            if ( cursor.moveToFirst() ) {
                do {
                    dbTrackDetailModel trackDetailModel = new dbTrackDetailModel();
                    trackDetailModel.setID( Integer.parseInt( cursor.getString( 0 ) ) );
                    trackDetailModel.settrackid( cursor.getString( 1 ) );
                    trackDetailModel.settype( cursor.getString( 2 ) );
                    trackDetailModel.setdate( cursor.getString( 3 ) );
                    trackDetailModel.setlat( cursor.getString( 4 ) );
                    trackDetailModel.setlon( cursor.getString( 5 ) );
                    trackModelList.add( trackDetailModel );
                } while ( cursor.moveToNext() );
            }
        } finally {
            try {
                cursor.close();
            } catch ( Exception ignore ) {
            }
        }

        return trackModelList;
    }

    /**
     * Unlike getAllTracks, this copies all ten data columns, since these rows are the ones still
     * waiting to be sent. The sync column at index 10 is not copied because every row here has
     * "N".
     */
    public List< dbTrackDetailModel > getAllTracksNotSync() {

        List< dbTrackDetailModel > trackModelList = new ArrayList < dbTrackDetailModel >();
        String selectQuery = "SELECT  * FROM " + TABLE_TRACKS + " WHERE " + KEY_SYNC + " = 'N'";

        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery( selectQuery, null );
        try {
            if ( cursor.moveToFirst() ) {
                do {
                    dbTrackDetailModel trackDetailModel = new dbTrackDetailModel();
                    trackDetailModel.setID( Integer.parseInt( cursor.getString( 0 ) ) );
                    trackDetailModel.settrackid( cursor.getString( 1 ) );
                    trackDetailModel.settype( cursor.getString( 2 ) );
                    trackDetailModel.setdate( cursor.getString( 3 ) );
                    trackDetailModel.setlat( cursor.getString( 4 ) );
                    trackDetailModel.setlon( cursor.getString( 5 ) );
                    trackDetailModel.setalt( cursor.getString( 6 ) );
                    trackDetailModel.setconntype( cursor.getString( 7 ) );
                    trackDetailModel.setbatlevel( cursor.getString( 8 ) );
                    trackDetailModel.setphoneno( cursor.getString( 9 ) );
                    trackModelList.add( trackDetailModel );

                } while ( cursor.moveToNext() );
            }
        } finally {
            try {
                cursor.close();
            } catch ( Exception ignore ) {
            }
        }
        return trackModelList;
    }

    /**
     * Loads every point of one track, all ten data columns, by exact text match on trackid. An
     * empty list means no point has that track id.
     */
    public List< dbTrackDetailModel > getAllTracks( String trackId ) {

        List< dbTrackDetailModel > trackModelList = new ArrayList < dbTrackDetailModel >();
        String selectQuery = "SELECT  * FROM " + TABLE_TRACKS + " WHERE " + KEY_TRACK_ID + " = ?";

        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery( selectQuery, new String[]{ String.valueOf( trackId ) } );
        try {
            if ( cursor.moveToFirst() ) {
                do {
                    dbTrackDetailModel tracks = new dbTrackDetailModel();
                    tracks.setID( Integer.parseInt( cursor.getString( 0 ) ) );
                    tracks.settrackid( cursor.getString( 1 ) );
                    tracks.settype( cursor.getString( 2 ) );
                    tracks.setdate( cursor.getString( 3 ) );
                    tracks.setlat( cursor.getString( 4 ) );
                    tracks.setlon( cursor.getString( 5 ) );
                    tracks.setalt( cursor.getString( 6 ) );
                    tracks.setconntype( cursor.getString( 7 ) );
                    tracks.setbatlevel( cursor.getString( 8 ) );
                    tracks.setphoneno( cursor.getString( 9 ) );
                    trackModelList.add( tracks );
                } while ( cursor.moveToNext() );
            }
        } finally {
            try {
                cursor.close();
            } catch ( Exception ignore ) {
            }
        }
        return trackModelList;
    }

    /**
     * Counts every stored point, synced or not, by loading them all into a cursor and reading
     * getCount.
     */
    public int getTrackCount() {
        String countQuery = "SELECT  * FROM " + TABLE_TRACKS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery( countQuery, null );
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * trackid is TEXT, so the int is put in quotes and compared as text: trackId 42 becomes '42'
     * and matches rows stored as "42" but not "042".
     */
    public int getTrackCount( int trackId ) {
        String countQuery = "SELECT  * FROM " + TABLE_TRACKS + " WHERE " + KEY_TRACK_ID + " = '" + trackId + "'";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery( countQuery, null );
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Rewrites every data column of the row whose id equals the model's id, and returns the number
     * of rows changed (0 when that id no longer exists). The sync flag is not among the values, so
     * a point already marked "Y" stays synced.
     */
    public int updateTrack( dbTrackDetailModel trackDetailModel ) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put( KEY_TRACK_ID, trackDetailModel.gettrackid() );
        values.put( KEY_TYPE, trackDetailModel.gettype() );
        values.put( KEY_DATE, trackDetailModel.getdate() );
        values.put( KEY_LAT, trackDetailModel.getlat() );
        values.put( KEY_LON, trackDetailModel.getlon() );
        values.put( KEY_ALT, trackDetailModel.getalt() );
        values.put( KEY_CONNTYPE, trackDetailModel.getconntype() );
        values.put( KEY_BATLEVEL, trackDetailModel.getbatlevel() );
        values.put( KEY_PHONENO, trackDetailModel.getphoneno() );
        // updating row
        return db.update( TABLE_TRACKS, values, KEY_ID + " = ?",
                new String[]{ String.valueOf( trackDetailModel.getID() ) } );
    }

    /**
     * Sets sync to "Y" on the row chosen by id; writing the id column back to its own value leaves
     * the key unchanged. From then on the row is left out of getAllTracksNotSync and can be
     * removed by truncateTracks.
     */
    public void syncTrack( dbTrackDetailModel trackDetailModel ) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put( KEY_ID, trackDetailModel.getID() );
        values.put( KEY_SYNC, "Y" );
        // updating sync flag
        db.update( TABLE_TRACKS, values, KEY_ID + " = ?", new String[]{ String.valueOf( trackDetailModel.getID() ) } );
    }

    /**
     * Deletes one point by id, whatever its sync state.
     */
    public void deleteTrackDetail( dbTrackDetailModel trackDetailModel ) {

        SQLiteDatabase db = this.getWritableDatabase();
        db.delete( TABLE_TRACKS, KEY_ID + " = ?", new String[]{ String.valueOf( trackDetailModel.getID() ) } );
    }

    /**
     * Removes only points already marked by syncTrack, so unsent ones remain. Errors are printed
     * and otherwise ignored.
     */
    public void truncateTracks() {

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // The literal "Y" must match the value syncTrack writes; a row with any other flag is
            // kept.
            db.delete( TABLE_TRACKS, KEY_SYNC + " = 'Y'", null );

        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the row with the largest id, or null when the table is empty. Because of LIMIT 1 the
     * loop body runs at most once.
     */
    public dbTrackDetailModel getLastTrack() {

        dbTrackDetailModel trackDetailModel = null;
        String selectQuery = "SELECT  * FROM " + TABLE_TRACKS + " ORDER BY " + KEY_ID + " DESC LIMIT 1";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery( selectQuery, null );

        try {
            if ( cursor.moveToFirst() ) {
                do {
                    trackDetailModel = new dbTrackDetailModel();
                    trackDetailModel.setID( Integer.parseInt( cursor.getString( 0 ) ) );
                    trackDetailModel.settrackid( cursor.getString( 1 ) );
                    trackDetailModel.settype( cursor.getString( 2 ) );
                    trackDetailModel.setdate( cursor.getString( 3 ) );
                    trackDetailModel.setlat( cursor.getString( 4 ) );
                    trackDetailModel.setlon( cursor.getString( 5 ) );
                    trackDetailModel.setalt( cursor.getString( 6 ) );
                    trackDetailModel.setconntype( cursor.getString( 7 ) );
                    trackDetailModel.setbatlevel( cursor.getString( 8 ) );
                    trackDetailModel.setphoneno( cursor.getString( 9 ) );

                } while ( cursor.moveToNext() );
            }
        } finally {
            try {
                cursor.close();
            } catch ( Exception ignore ) {
            }
        }

        return trackDetailModel;
    }

    /**
     * Stamps the message with the current local time in "yyyy-MM-dd HH:mm:ss" form, whose text
     * order matches time order. The method returns true whatever insert reports.
     */
    public boolean addMessage( String txtMsg ) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        DateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
        // java.sql.Date is used here only as a java.util.Date holding the millisecond time, so the
        // SimpleDateFormat pattern still prints hours, minutes and seconds.
        Date date = new Date( System.currentTimeMillis() );
        String onDate = dateFormat.format( date );

        values.put( KEY_MESSAGE_MSG, txtMsg );
        values.put( KEY_MESSAGE_ON_DATE, onDate );

        // insert new row
        db.insert( TABLE_MESSAGES, null, values );

        // close db connection
        db.close();

        return true;
    }

    /**
     * The id is joined into the where clause as a number, e.g. id 7 gives "message_id = 7", and
     * only that row is removed.
     */
    public void deleteMessage( MSG msg ) {

        SQLiteDatabase db = this.getWritableDatabase();
        db.delete( TABLE_MESSAGES, KEY_MESSAGE_ID + " = " + msg.getId(), null );
    }

    /**
     * Lists newest first because message ids only grow. Each row maps to id, text and date by
     * position 0 to 2.
     */
    public ArrayList< MSG > getAllMessages() {

        ArrayList< MSG > msgModelList = new ArrayList < MSG >();
        String selectQuery = "SELECT  * FROM " + TABLE_MESSAGES + " ORDER BY  " + KEY_MESSAGE_ID + " DESC ";

        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery( selectQuery, null );
        try {
            if ( cursor.moveToFirst() ) {
                do {
                    MSG msg = new MSG();
                    msg.setId( Integer.parseInt( cursor.getString( 0 ) ) );
                    msg.setMessage( cursor.getString( 1 ) );
                    msg.setOnDate( cursor.getString( 2 ) );
                    msgModelList.add( msg );

                } while ( cursor.moveToNext() );
            }
        } finally {
            try {
                cursor.close();
            } catch ( Exception ignore ) {
            }
        }
        return msgModelList;
    }

    /**
     * Stores the cabin's own id and every field except description, which stays null until
     * updateCabana sets it. The id column has no key constraint, so adding the same cabin twice
     * leaves two rows; truncateCabane clears all of them.
     */
    public boolean addCabana( Cabana cabana ) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put( KEY_CABANE_ID, cabana.getId() );
        values.put( KEY_CABANE_NAME, cabana.getName() );
        values.put( KEY_CABANE_LAT, cabana.getLatitude() );
        values.put( KEY_CABANE_LON, cabana.getLongitude() );
        values.put( KEY_CABANE_ALT, cabana.getAltitude() );
        values.put( KEY_CABANE_PHONE, cabana.getPhone() );
        values.put( KEY_CABANE_THUMB, cabana.getThumb() );
        values.put( KEY_CABANE_PICTURE, cabana.getPicture() );
        values.put( KEY_CABANE_MOUNTAIN_NAME, cabana.getMountainName() );
        values.put( KEY_CABANE_REGION_NAME, cabana.getRegionName() );
        values.put( KEY_CABANE_WEATHER_REGION_NAME, cabana.getWeatherRegionName() );
        values.put( KEY_CABANE_WEATHER_ICON, cabana.getWeatherIcon() );
        values.put( KEY_CABANE_WEATHER_TEMPERATURE, cabana.getWeatherTemperature() );
        values.put( KEY_CABANE_WEATHER_LAST_UPDATE, cabana.getWeatherLastUpdate() );

        // insert new row
        db.insert( TABLE_CABANE, null, values);

        // return true
        return true;
    }

    /**
     * Deletes every cabin row but keeps the table and its columns.
     */
    public void truncateCabane() {

        SQLiteDatabase db = this.getWritableDatabase();
        db.delete( TABLE_CABANE, null, null );
    }

    /**
     * Unlike cabins, the slope id is an AUTOINCREMENT primary key, so inserting an id that is
     * already present fails. SQLiteDatabase.insert signals that by returning -1 rather than
     * throwing, and this method returns true either way. truncateSlope empties the table so the
     * same ids can be inserted again.
     */
    public boolean addSlope( Slope slope ) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put( KEY_SLOPE_ID, slope.getId() );
        values.put( KEY_SLOPE_NAME, slope.getName() );
        values.put( KEY_SLOPE_CITY_ID, slope.getCityId() );
        values.put( KEY_SLOPE_LAT, slope.getLatitude() );
        values.put( KEY_SLOPE_LON, slope.getLongitude() );
        values.put( KEY_SLOPE_LEVEL, slope.getLevel() );
        values.put( KEY_SLOPE_LENGTH, slope.getLength() );
        values.put( KEY_SLOPE_DIFFICULTY, slope.getDifficulty() );
        values.put( KEY_SLOPE_DESCRIPTION, slope.getDescription() );

        // insert new row
        db.insert( TABLE_SLOPE, null, values);

        // return true
        return true;
    }

    public void truncateSlope() {

        SQLiteDatabase db = this.getWritableDatabase();
        db.delete( TABLE_SLOPE, null, null );
    }

    /**
     * Copies columns 0 to 9 only. Description and the four weather fields are left unset, unlike
     * in the bounded getAllCabane and in getCabana.
     */
    public ArrayList< Cabana > getAllCabane() {

        ArrayList< Cabana > cabaneModelList = new ArrayList < Cabana >();
        String selectQuery = "SELECT  * FROM " + TABLE_CABANE;

        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery( selectQuery, null );
        try {
            if ( cursor.moveToFirst() ) {
                do {
                    Cabana cabana = new Cabana();
                    cabana.setId( Integer.parseInt( cursor.getString( 0 ) ) );
                    cabana.setName( cursor.getString( 1 ) );
                    cabana.setLatitude( cursor.getString( 2 ) );
                    cabana.setLongitude( cursor.getString( 3 ) );
                    cabana.setAltitude( cursor.getString( 4 ) );
                    cabana.setPhone( cursor.getString( 5 ) );
                    cabana.setThumb( cursor.getString( 6 ) );
                    cabana.setPicture( cursor.getString( 7 ) );
                    cabana.setMountainName( cursor.getString( 8 ) );
                    cabana.setRegionName( cursor.getString( 9 ) );
                    cabaneModelList.add( cabana );

                } while ( cursor.moveToNext() );
            }
        } finally {
            try {
                cursor.close();
            } catch ( Exception ignore ) {
            }
        }
        return cabaneModelList;
    }

    /**
     * The bounds are exclusive, so a cabin lying exactly on an edge is left out. They are bound in
     * the order min lat, max lat, min lon, max lon, even though the parameters arrive as minLat,
     * minLon, maxLat, maxLon.
     */
    public ArrayList< Cabana > getAllCabane( String minLat , String minLon , String maxLat , String maxLon ) {

        ArrayList< Cabana > cabaneModelList = new ArrayList < Cabana >();
        // lat/lon are TEXT columns, so the bounds are compared as text
        String selectQuery = "SELECT  * FROM " + TABLE_CABANE + " WHERE " + KEY_CABANE_LAT + " > ? AND " + KEY_CABANE_LAT + " < ? AND " + KEY_CABANE_LON + " > ? AND " + KEY_CABANE_LON + " < ?";

        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery( selectQuery, new String[]{
                String.valueOf( minLat ), String.valueOf( maxLat ),
                String.valueOf( minLon ), String.valueOf( maxLon ) } );
        try {
            if ( cursor.moveToFirst() ) {
                do {
                    Cabana cabana = new Cabana();
                    cabana.setId( Integer.parseInt( cursor.getString( 0 ) ) );
                    cabana.setName( cursor.getString( 1 ) );
                    cabana.setLatitude( cursor.getString( 2 ) );
                    cabana.setLongitude( cursor.getString( 3 ) );
                    cabana.setAltitude( cursor.getString( 4 ) );
                    cabana.setPhone( cursor.getString( 5 ) );
                    cabana.setThumb( cursor.getString( 6 ) );
                    cabana.setPicture( cursor.getString( 7 ) );
                    cabana.setMountainName( cursor.getString( 8 ) );
                    cabana.setRegionName( cursor.getString( 9 ) );
                    cabana.setDetails( cursor.getString( 10 ) );
                    cabana.setWeatherRegionName( cursor.getString( 11 ) );
                    cabana.setWeatherIcon( cursor.getString( 12 ) );
                    cabana.setWeatherTemperature( cursor.getString( 13 ) );
                    cabana.setWeatherLastUpdate( cursor.getString( 14 ) );
                    cabaneModelList.add( cabana );

                } while ( cursor.moveToNext() );
            }
        } finally {
            try {
                cursor.close();
            } catch ( Exception ignore ) {
            }
        }
        return cabaneModelList;
    }

    /**
     * The id is quoted, but the column has INTEGER affinity, so SQLite turns '5' into 5 before
     * comparing and the row with id 5 matches. Returns null when no row has that id, and the first
     * matching row when several do.
     */
    public Cabana getCabana( int id ) {

        Cabana cabana = null;
        String selectQuery = "SELECT * FROM " + TABLE_CABANE + " WHERE " + KEY_CABANE_ID + "  = '" + id + "'";
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery( selectQuery, null );
        try {
            if ( cursor.moveToFirst() ) {
                cabana = new Cabana();
                cabana.setId( Integer.parseInt( cursor.getString( 0 ) ) );
                cabana.setName( cursor.getString( 1 ) );
                cabana.setLatitude( cursor.getString( 2 ) );
                cabana.setLongitude( cursor.getString( 3 ) );
                cabana.setAltitude( cursor.getString( 4 ) );
                cabana.setPhone( cursor.getString( 5 ) );
                cabana.setThumb( cursor.getString( 6 ) );
                cabana.setPicture( cursor.getString( 7 ) );
                cabana.setMountainName( cursor.getString( 8 ) );
                cabana.setRegionName( cursor.getString( 9 ) );
                cabana.setDetails( cursor.getString( 10 ) );
                cabana.setWeatherRegionName( cursor.getString( 11 ) );
                cabana.setWeatherIcon( cursor.getString( 12 ) );
                cabana.setWeatherTemperature( cursor.getString( 13 ) );
                cabana.setWeatherLastUpdate( cursor.getString( 14 ) );
            }
        } finally {
            try { cursor.close(); } catch ( Exception ignore ) {}
        }

        return cabana;
    }

    /**
     * Same lookup for slopes. The quoted id is converted to a number before it is compared with
     * the INTEGER primary key, and the method returns null when the id is absent.
     */
    public Slope getSlope( int id ) {

        Slope slope = null;
        String selectQuery = "SELECT * FROM " + TABLE_SLOPE + " WHERE " + KEY_SLOPE_ID + "  = '" + id + "'";
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery( selectQuery, null );
        try {
            if ( cursor.moveToFirst() ) {
                slope = new Slope();
                slope.setId( Integer.parseInt( cursor.getString( 0 ) ) );
                slope.setName( cursor.getString( 1 ) );
                slope.setCityId( cursor.getString( 2 ) );
                slope.setLatitude( cursor.getString( 3 ) );
                slope.setLongitude( cursor.getString( 4 ) );
                slope.setLevel( cursor.getString( 5 ) );
                slope.setLength( cursor.getString( 6 ) );
                slope.setDifficulty( cursor.getString( 7 ) );
                slope.setDescription( cursor.getString( 8 ) );
            }
        } finally {
            try { cursor.close(); } catch ( Exception ignore ) {}
        }

        return slope;
    }

    /**
     * Runs two separate updates: updateCabanaWeather writes the weather columns first, then this
     * method writes the description. The returned count covers only the description update. With
     * no transaction around them, the weather change stays in place even if the second update does
     * not happen.
     */
    public int updateCabana( Cabana cabana, String description, String weatherRegion, String weatherIcon , String weatherTemperature , String weatherLastUpdate) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put( KEY_CABANE_DESCRIPTION, description );

        updateCabanaWeather(cabana, weatherRegion, weatherIcon, weatherTemperature, weatherLastUpdate);

        // updating row
        return db.update( TABLE_CABANE, values, KEY_CABANE_ID + " = ?",
                new String[]{ String.valueOf( cabana.getId() ) } );
    }

    /**
     * Writes only the four weather columns of the rows whose id matches the cabin's. Returns the
     * rows changed: 0 when the cabin is not stored, more than 1 if the same id was added twice.
     */
    public int updateCabanaWeather( Cabana cabana, String weatherRegion, String weatherIcon , String weatherTemperature , String weatherLastUpdate) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put( KEY_CABANE_WEATHER_REGION_NAME, weatherRegion );
        values.put( KEY_CABANE_WEATHER_ICON, weatherIcon );
        values.put( KEY_CABANE_WEATHER_TEMPERATURE, weatherTemperature );
        values.put( KEY_CABANE_WEATHER_LAST_UPDATE, weatherLastUpdate );
        // updating row
        return db.update( TABLE_CABANE, values, KEY_CABANE_ID + " = ?",
                new String[]{ String.valueOf( cabana.getId() ) } );
    }

    public ArrayList< ? > getAllFavorites() {

        return null;
    }

    /**
     * Returns the favorite's row id for this type and object id, or 0 when there is none; 0 is
     * never a real id because AUTOINCREMENT starts at 1. With several matches, the id of the first
     * row is returned.
     */
    public int isFavorite( String type , int objId ) {

        SQLiteDatabase db = getWritableDatabase();
        String selectQuery = "SELECT " + KEY_FAVORITES_ID + " FROM " + TABLE_FAVORITES + " WHERE " + KEY_FAVORITES_TYPE + " = ? AND " + KEY_FAVORITES_OBJ_ID + " = ? ";

        Cursor cursor = db.rawQuery( selectQuery, new String[]{ type, String.valueOf( objId ) } );

        try {
            if ( cursor.moveToFirst() ) {
                return cursor.getInt( 0 );
            } else {
                return 0;
            }

        } finally {
            try { cursor.close(); } catch ( Exception ignore ) {}
        }
    }

    /**
     * Same lookup keyed on url instead of object id; type and url must both match exactly.
     */
    public int isFavorite( String type , String url ) {

        SQLiteDatabase db = getWritableDatabase();
        String selectQuery = "SELECT " + KEY_FAVORITES_ID + " FROM " + TABLE_FAVORITES + " WHERE " + KEY_FAVORITES_TYPE + " = ? AND " + KEY_FAVORITES_URL + " = ? ";

        Cursor cursor = db.rawQuery( selectQuery, new String[]{ type, url } );

        try {
            if ( cursor.moveToFirst() ) {
                return cursor.getInt( 0 );
            } else {
                return 0;
            }

        } finally {
            try { cursor.close(); } catch ( Exception ignore ) {}
        }
    }

    /**
     * Stores both the url and the object id, so either isFavorite overload can find the row later.
     * There is no existence check here, so adding the same favorite twice stores two rows.
     */
    public boolean addToFavorites( String type , String url , int id ) {
        SQLiteDatabase db = this.getWritableDatabase();

        DateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
        Date date = new Date( System.currentTimeMillis() );
        String onDate = dateFormat.format( date );

        ContentValues values = new ContentValues();
        values.put( KEY_FAVORITES_TYPE, type );
        values.put( KEY_FAVORITES_OBJ_ID, id );
        values.put( KEY_FAVORITES_URL, url );
        values.put( KEY_FAVORITES_ON_DATE, onDate );

        // insert new row
        db.insert( TABLE_FAVORITES, null, values);

        // return true
        return true;
    }

    /**
     * Deletes by url alone, so favorites of every type that share this url are removed together. A
     * favorite stored with a NULL url is never matched by this delete.
     */
    public void removeFromFavorites( String url ) {

        SQLiteDatabase db = this.getWritableDatabase();
        db.delete( TABLE_FAVORITES, KEY_FAVORITES_URL + " = ?", new String[]{ String.valueOf( url ) } );
    }

    /**
     * Reads all nine slope columns by position, in the order fixed by createTableSlope, and
     * returns an empty list when the table has no rows.
     */
    public ArrayList< Slope > getAllSlopes() {

        ArrayList< Slope > slopeModelList = new ArrayList < Slope >();
        String selectQuery = "SELECT  * FROM " + TABLE_SLOPE;

        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery( selectQuery, null );
        try {
            if ( cursor.moveToFirst() ) {
                do {
                    Slope slope = new Slope();
                    slope.setId( Integer.parseInt( cursor.getString( 0 ) ) );
                    slope.setName( cursor.getString( 1 ) );
                    slope.setCityId( cursor.getString( 2 ) );
                    slope.setLatitude( cursor.getString( 3 ) );
                    slope.setLongitude( cursor.getString( 4 ) );
                    slope.setLevel( cursor.getString( 5 ) );
                    slope.setLength( cursor.getString( 6 ) );
                    slope.setDifficulty( cursor.getString( 7 ) );
                    slope.setDescription( cursor.getString( 8 ) );

                    slopeModelList.add( slope );

                } while ( cursor.moveToNext() );
            }
        } finally {
            try {
                cursor.close();
            } catch ( Exception ignore ) {
            }
        }
        return slopeModelList;
    }
}
