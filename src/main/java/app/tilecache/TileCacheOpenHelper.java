/*
 * SQLite open helper whose schema is picked by kind. Kind 0 builds the tile cache: a tiles table
 * of image blobs keyed by product, level, x and y, plus a meta table seeded with one revision row.
 * Any other kind builds feeds and items tables. On a version change, onUpgrade drops that kind's
 * tables and calls onCreate again, so stored rows are discarded rather than migrated.
 */
package app.tilecache;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public final class TileCacheOpenHelper extends SQLiteOpenHelper {
    /**
     * kind is set after super but is still ready in time, because SQLiteOpenHelper calls onCreate
     * and onUpgrade only when a database is first opened, not in its constructor.
     */
    public TileCacheOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, int kind) {
        super(context, name, factory, version);
        this.kind = kind;
    }

    public final int kind;

    @Override
    public final void onCreate(SQLiteDatabase database) {
        switch(kind) {
        default:
            database.execSQL(
                    "CREATE TABLE " + "feeds" + " ("
                            + "_id       INTEGER PRIMARY KEY,"
                            + "url      TEXT UNIQUE, "
                            + "etag     TEXT,"
                            + "modified TEXT"
                            + ");");
            // UNIQUE (guid, feed) ON CONFLICT IGNORE turns a second insert of the same guid for
            // the same feed into a silent no-op that keeps the first row.
            database.execSQL(
                    "CREATE TABLE " + "items" + " ("
                            + "_id      INTEGER PRIMARY KEY,"
                            + "guid     TEXT NOT NULL,"
                            + "feed     INTEGER, "
                            + "date     DATETIME DEFAULT CURRENT_TIMESTAMP,"
                            + "url TEXT,"
                            + "icon TEXT,"
                            + "title TEXT,"
                            + "author TEXT,"
                            + "content TEXT,"
                            + "description TEXT,"
                            + "category TEXT,"
                            + "url_mimetype TEXT,"
                            + "UNIQUE (guid,feed) ON CONFLICT IGNORE"
                            + ");");
            return;
        case 0:
            try {
                // unique (product, level, x, y) allows one image per tile; TileDatabase.saveTile
                // uses insertOrThrow, so saving the same tile again throws, is logged there, and
                // leaves the first image in place.
                database.execSQL(
                        "create table tiles ("
                                + "_id integer primary key autoincrement,"
                                + " product integer not null, "
                                + " level integer not null,"
                                + " x integer not null,"
                                + " y integer not null,"
                                + " image blob,"
                                + " unique (product, level, x, y)"
                                + ")");
                database.execSQL(
                        "create table meta ("
                                + "_id integer primary key,"
                                + " revision integer not null"
                                + ")");
                // Seeds one meta row with _id 0 and revision 0, so a freshly created database
                // starts with a revision row.
                ContentValues values = new ContentValues();
                Integer zero = Integer.valueOf(0);
                values.put("_id", zero);
                values.put("revision", zero);
                database.insert("meta", (String)null, values);
                return;
            } catch (Exception e) {
                // The error is logged and swallowed, so onCreate returns normally and the database
                // opens with whatever tables were made before the failure.
                Log.e("onCreate", e.getLocalizedMessage());
                return;
            }
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // oldVersion and newVersion are ignored; every upgrade is a drop and rebuild.
        switch(kind) {
            default: {
                database.execSQL("DROP TABLE IF EXISTS feeds;");
                database.execSQL("DROP TABLE IF EXISTS items;");

                onCreate(database);
                return;
            }

            case 0: {
                database.execSQL("drop table if exists tiles");
                database.execSQL("drop table if exists meta");

                onCreate(database);
                return;
            }
        }
    }
}
