package com.bradanor.mobilemet.utils.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own database. Its places table holds the places the user saved: _id, name (column 1,
 * which the place chooser shows), place_id, latitude, longitude and country.
 */
public class MyPrefsDatabase extends SQLiteOpenHelper {
    public static final String PLACES = "places";

    public MyPrefsDatabase(Context context) {
        super(context, "myprefs.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE places (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, place_id TEXT, latitude REAL, longitude REAL, country TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Every saved place in the order it was added. */
    public Cursor getPlaces() {
        return getReadableDatabase().query(PLACES, new String[]{"_id", "name", "place_id", "latitude", "longitude", "country"},
                null, null, null, null, "_id");
    }

    public long addPlace(String name, String placeId, double latitude, double longitude, String country) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("place_id", placeId);
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        values.put("country", country);
        return getWritableDatabase().insert(PLACES, null, values);
    }

    public void deletePlace(long id) {
        getWritableDatabase().delete(PLACES, "_id = ?", new String[]{String.valueOf(id)});
    }
}
