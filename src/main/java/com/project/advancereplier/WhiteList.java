/*
 * Creates and manages the SQLite database file that holds one contacts table with an autoincrement
 * id, a name and a phone number. Any change of schema version, up or down, drops the table and
 * recreates it empty.
 */
package com.project.advancereplier;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class WhiteList extends SQLiteOpenHelper {

    public static final String TABLE_CONTACTS = "contacts";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_NAME = "name";
    /**
     * The phone number column is declared unique, so inserting a number that is already present
     * violates the constraint.
     */
    public static final String KEY_PH_NO = "phone_number";

    private static final String DATABASE_NAME = "contacts.db";
    /**
     * Changing this number makes the helper call onUpgrade or onDowngrade on the next open, and
     * both of them wipe the stored contacts.
     */
    private static final int DATABASE_VERSION = 1;

    // Database creation sql statement
    private static final String DATABASE_CREATE = "create table "
            + TABLE_CONTACTS
            + "("
            + COLUMN_ID + " integer primary key autoincrement, "
            + COLUMN_NAME + " text ,"
            + KEY_PH_NO + " text  unique "
            + ")";

    public WhiteList(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(WhiteList.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        // No migration is done: the table and all its rows are dropped before the table is
        // recreated.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }
}
