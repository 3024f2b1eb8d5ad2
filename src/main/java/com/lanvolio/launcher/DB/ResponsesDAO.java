/*
 * Keeps the cached response text of each section in the responses table, going through the shared
 * DBHelper database on every call. save swaps out a section's row inside one transaction. getAll
 * returns every row, unordered, as a fresh list.
 */
package com.lanvolio.launcher.DB;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The cached catalogue responses (table responses), one row per section name.
 */
public class ResponsesDAO {

    private SQLiteDatabase db() {
        return DBHelper.getInstance().getWritableDatabase();
    }

    /**
     * Returns a new mutable list.
     */
    public List<ResponsesTable> getAll() {
        List<ResponsesTable> list = new ArrayList<>();
        Cursor c = db().query(DBHelper.TABLE_RESPONSES, new String[]{"name", "response"}, null, null, null, null, null);
        try {
            while (c.moveToNext()) {
                ResponsesTable row = new ResponsesTable();
                row.name = c.getString(0);
                row.response = c.getString(1);
                list.add(row);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * Saves the response of a section, replacing the earlier one.
     */
    public void save(String name, String response) {
        SQLiteDatabase db = db();
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("response", response);
        // Both steps run in one transaction: they are committed together once
        // setTransactionSuccessful is reached. If an exception comes first, endTransaction rolls
        // the delete back and the earlier response stays.
        db.beginTransaction();
        try {
            // Removing every earlier row of this name first is what keeps a single row per
            // section.
            db.delete(DBHelper.TABLE_RESPONSES, "name = ?", new String[]{name});
            db.insert(DBHelper.TABLE_RESPONSES, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
