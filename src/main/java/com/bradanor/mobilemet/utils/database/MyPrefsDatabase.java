/*
 * Opens myprefs.db at version 1 and reads and writes the places table, one row per saved place.
 */
package com.bradanor.mobilemet.utils.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own database. Its places table lists the saved places that the place chooser offers,
 * by the name (column 1) under which the forecast SDK keeps each of them.
 */
public class MyPrefsDatabase extends SQLiteOpenHelper {
    public MyPrefsDatabase(Context context) {
        super(context, "myprefs.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created.
        db.execSQL("CREATE TABLE places (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The saved places in the order they were added. */
    public Cursor getPlaces() {
        // Sorting by the AUTOINCREMENT _id gives insertion order, because such ids only grow and
        // are never reused.
        return getReadableDatabase().query("places", new String[]{"_id", "name"}, null, null, null, null, "_id");
    }

    public long addPlace(String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        // Returns the new row's _id, or -1 when the insert fails.
        return getWritableDatabase().insert("places", null, values);
    }

    public void deletePlace(long id) {
        // The id is bound as an argument; an id with no row deletes nothing.
        getWritableDatabase().delete("places", "_id = ?", new String[]{String.valueOf(id)});
    }
}
