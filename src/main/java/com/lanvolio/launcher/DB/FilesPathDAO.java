/*
 * Reads and writes the files_path rows, each holding a name and an absolute path, and opens the
 * shared DBHelper database on every call rather than holding a connection. save appends a row
 * without checking whether the path is already stored. deleteItem removes every row that carries
 * the path, and deleteAll empties the table.
 */
package com.lanvolio.launcher.DB;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The files shared on the network (table files_path).
 */
public class FilesPathDAO {

    /**
     * Fetched anew on each call, so this object follows getInstance whenever it rebuilds the
     * helper.
     */
    private SQLiteDatabase db() {
        return DBHelper.getInstance().getWritableDatabase();
    }

    public List<FilesPathTable> getAll() {
        List<FilesPathTable> list = new ArrayList<>();
        // No order is requested, so rows come back in whatever order SQLite scans them.
        Cursor c = db().query(DBHelper.TABLE_FILES_PATH, new String[]{"name", "path"}, null, null, null, null, null);
        try {
            while (c.moveToNext()) {
                FilesPathTable row = new FilesPathTable();
                row.name = c.getString(0);
                row.path = c.getString(1);
                list.add(row);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public void save(String name, String path) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("path", path);
        db().insert(DBHelper.TABLE_FILES_PATH, null, values);
    }

    public void deleteItem(String path) {
        db().delete(DBHelper.TABLE_FILES_PATH, "path = ?", new String[]{path});
    }

    public void deleteAll() {
        db().delete(DBHelper.TABLE_FILES_PATH, null, null);
    }
}
