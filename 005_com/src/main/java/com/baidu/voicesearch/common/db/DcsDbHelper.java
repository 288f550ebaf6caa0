/*
 * Opens a SQLite file named report.db at schema version 1 and creates two tables, TextCard and
 * Media, each with an auto-numbered id, an info text and a reasonType integer. The isCreated flag
 * records whether this helper instance has run table creation. recreateTables drops both tables
 * and builds them again, which empties them.
 */
package com.baidu.voicesearch.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DcsDbHelper extends SQLiteOpenHelper {

    private final static int DATABASE_VERSION = 1;
    private final static String DATABASE_NAME = "report.db";


    /**
     * Set only inside createTables, so it stays false for this instance when the database file
     * already existed and onCreate was not called.
     */
    private boolean isCreated = false;

    public DcsDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i("DcsDbHelper", "onCreate");
        createTables(db);
    }

    private void createTables(SQLiteDatabase db) {
        // IF NOT EXISTS lets createTables run again on an existing database without failing.
        final String textCard = "CREATE TABLE IF NOT EXISTS " + "TextCard" + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, info TEXT, reasonType INTEGER)";
        db.execSQL(textCard);

        final String media = "CREATE TABLE IF NOT EXISTS " + "Media" + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, info TEXT, reasonType INTEGER)";
        db.execSQL(media);

        isCreated = true;

    }

    public boolean isCreated() {
        Log.i("DcsDbHelper", "isCreated = " + isCreated);
        return isCreated;
    }

    public void recreateTables(SQLiteDatabase db) {
        // SQLite table names ignore case, so "Textcard" here matches the TextCard table.
        db.execSQL("drop table if exists " + "Textcard");
        db.execSQL("drop table if exists " + "Media");
        isCreated = false;
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
