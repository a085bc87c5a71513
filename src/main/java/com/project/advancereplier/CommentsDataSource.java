/*
 * Gives access to the replier list in the contacts table through the WhiteList helper. open must
 * be called before create, delete or getAllComments, and close afterwards. The callers here open,
 * work and close within one method.
 */
package com.project.advancereplier;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the replier list in WhiteList's contacts table.
 */
public class CommentsDataSource {

    private final WhiteList dbHelper;
    /**
     * Null until open(), so calls made before open fail.
     */
    private SQLiteDatabase database;

    public CommentsDataSource(Context context) {
        dbHelper = new WhiteList(context);
    }

    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        // Closing the helper closes the database that open() obtained.
        dbHelper.close();
    }

    // Returns null when the number is already stored: phone_number is unique.
    public Comment createComment(String name, String number) {
        ContentValues values = new ContentValues();
        values.put(WhiteList.COLUMN_NAME, name);
        values.put(WhiteList.KEY_PH_NO, number);
        // insert returns -1 when the row is rejected instead of throwing.
        long id = database.insert(WhiteList.TABLE_CONTACTS, null, values);
        return id == -1 ? null : new Comment(id, name, number);
    }

    public void deleteComment(Comment comment) {
        // Matches rows on id only; the name and number held in the Comment are ignored.
        database.delete(WhiteList.TABLE_CONTACTS, WhiteList.COLUMN_ID + " = ?",
                new String[] { String.valueOf(comment.id) });
    }

    public List<Comment> getAllComments() {
        List<Comment> comments = new ArrayList<Comment>();
        // Sorted by the id column. The indexes 0 to 2 read below follow the order of this
        // projection.
        Cursor cursor = database.query(WhiteList.TABLE_CONTACTS, new String[] { WhiteList.COLUMN_ID,
                WhiteList.COLUMN_NAME, WhiteList.KEY_PH_NO }, null, null, null, null, WhiteList.COLUMN_ID);
        while (cursor.moveToNext()) {
            comments.add(new Comment(cursor.getLong(0), cursor.getString(1), cursor.getString(2)));
        }
        cursor.close();
        return comments;
    }
}
