/*
 * Keeps saved equalizer presets in an SQLite file through an SQLiteOpenHelper. The table is
 * created on first open. open() must run before savePreset, which writes one row holding a name
 * and ten band values. Callers close the helper themselves through connection.
 */
package app.support.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The saved equalizer presets: table presets with _id, the ten bar values b1..b10 and name.
 * Callers open() it, use writableDb, then close connection.
 */
public class PresetDatabase {
    public SQLiteOpenHelper connection;
    public SQLiteDatabase writableDb;

    public PresetDatabase(Context context) {
        // Version 1 of presets.db. onCreate runs only when the file doesn't exist yet.
        connection = new SQLiteOpenHelper(context, "presets.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE presets (_id INTEGER PRIMARY KEY AUTOINCREMENT, b1 INTEGER, b2 INTEGER,"
                        + " b3 INTEGER, b4 INTEGER, b5 INTEGER, b6 INTEGER, b7 INTEGER, b8 INTEGER, b9 INTEGER,"
                        + " b10 INTEGER, name TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void open() {
        // getWritableDatabase creates the file and table on first use. writableDb stays null until
        // this runs, so savePreset needs it first.
        writableDb = connection.getWritableDatabase();
    }

    public long savePreset(String name, int b1, int b2, int b3, int b4, int b5, int b6, int b7, int b8, int b9,
                           int b10) {
        ContentValues values = new ContentValues();
        // Arguments go to columns in order: b1 into column b1 up to b10 into column b10.
        int[] bands = {b1, b2, b3, b4, b5, b6, b7, b8, b9, b10};
        for (int i = 0; i < bands.length; i++)
            values.put("b" + (i + 1), bands[i]);
        values.put("name", name);
        // Returns the new row's _id, or -1 if the insert fails. Duplicate names are not checked
        // here.
        return writableDb.insert("presets", null, values);
    }
}
