/*
 * Stores the launcher's state in one SQLite file, reached through a single helper that getInstance
 * shares across the process and rebuilds only when the current application object is not the one
 * it was opened with. The desktop is written as a whole list and read back in the same order
 * through a position column. Folder contents are added and removed one row at a time, matched on
 * folder name plus pkg and infoName. The files_path and responses tables are created here but read
 * and written by FilesPathDAO and ResponsesDAO, through the table-name constants and the same
 * shared helper.
 */
package com.lanvolio.launcher.DB;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanvolio.launcher.FileExplorerApp;
import com.lanvolio.launcher.model.Attributes;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher database: desktop cells, folder apps, shared file paths and cached responses.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "launcher.db";
    private static final int DB_VERSION = 1;

    /**
     * Package-private so the DAOs of this package can name the same tables.
     */
    static final String TABLE_DESKTOP_ITEMS = "desktop_items";
    static final String TABLE_FOLDER_APPS = "folder_apps";
    static final String TABLE_FILES_PATH = "files_path";
    static final String TABLE_RESPONSES = "responses";

    /**
     * The one helper handed out by getInstance, guarded by the class lock of that synchronized
     * method.
     */
    private static DBHelper instance;

    /**
     * The application this helper was opened with; getInstance compares it with the current one to
     * tell whether the process has a new application object.
     */
    private final FileExplorerApp app;

    private DBHelper(FileExplorerApp app) {
        super(app, DB_NAME, null, DB_VERSION);
        this.app = app;
    }

    /**
     * The helper of the current application (a new one if the application object changed).
     */
    public static synchronized DBHelper getInstance() {
        FileExplorerApp app = FileExplorerApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new DBHelper(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // None of the tables has a key or unique constraint. Desktop order lives in the position
        // column, and folder rows keep their insertion order through the implicit rowid.
        db.execSQL("CREATE TABLE " + TABLE_DESKTOP_ITEMS + " (position INTEGER, name TEXT, isApp INTEGER, imageid INTEGER,"
                + " pkg TEXT, infoName TEXT, isHidden INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_FOLDER_APPS + " (folderName TEXT, appName TEXT, pkg TEXT, infoName TEXT, isApp INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_FILES_PATH + " (name TEXT, path TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_RESPONSES + " (name TEXT, response TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The saved desktop cells in their order; empty if none were saved.
     */
    public ArrayList<Attributes> getDesktopItems() {
        ArrayList<Attributes> items = new ArrayList<>();
        // Sorting on position returns cells in the order saveDesktopItems wrote them, which is
        // their list index.
        Cursor c = getReadableDatabase().query(TABLE_DESKTOP_ITEMS,
                new String[]{"name", "isApp", "imageid", "pkg", "infoName", "isHidden"},
                null, null, null, null, "position");
        try {
            while (c.moveToNext()) {
                // Column indexes follow the projection above: 0 name, 1 isApp, 2 imageid, 3 pkg, 4
                // infoName, 5 isHidden. The stored 0/1 flags become booleans by comparing them
                // with zero.
                Attributes item = new Attributes(c.getString(0), c.getInt(1) != 0, c.getInt(2), c.getString(3), c.getInt(5) != 0);
                item.infoName = c.getString(4);
                items.add(item);
            }
        } finally {
            c.close();
        }
        return items;
    }

    /**
     * Replaces the saved desktop with these cells, each at its index.
     */
    public void saveDesktopItems(List<Attributes> items) {
        // If an exception leaves this block before setTransactionSuccessful, endTransaction rolls
        // back the delete as well, so the earlier desktop is kept instead of an empty table.
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE_DESKTOP_ITEMS, null, null);
            for (int i = 0; i < items.size(); i++) {
                Attributes item = items.get(i);
                ContentValues values = new ContentValues();
                // Storing the list index as position lets getDesktopItems rebuild the same order.
                // Blank cells are saved as rows too, so every place of the grid comes back.
                values.put("position", i);
                values.put("name", item.name);
                values.put("isApp", item.isApp ? 1 : 0);
                values.put("imageid", item.imageid);
                values.put("pkg", item.pkg);
                values.put("infoName", item.infoName);
                values.put("isHidden", item.isHidden ? 1 : 0);
                db.insert(TABLE_DESKTOP_ITEMS, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Lists the apps saved in one folder in the order they were added, since rowid grows with each
     * insert. An unknown folder name gives an empty list.
     */
    public ArrayList<DesktopFolderAppTable> getFolderApps(String folderName) {
        ArrayList<DesktopFolderAppTable> apps = new ArrayList<>();
        Cursor c = getReadableDatabase().query(TABLE_FOLDER_APPS, new String[]{"appName", "pkg", "infoName", "isApp"},
                "folderName = ?", new String[]{folderName}, null, null, "rowid");
        try {
            while (c.moveToNext()) {
                DesktopFolderAppTable app = new DesktopFolderAppTable();
                app.appName = c.getString(0);
                app.pkg = c.getString(1);
                app.infoName = c.getString(2);
                app.isApp = c.getInt(3) != 0;
                apps.add(app);
            }
        } finally {
            c.close();
        }
        return apps;
    }

    /**
     * Adds an app to a folder; false if the folder already holds that pkg + infoName.
     */
    public boolean saveFolderApp(String folderName, Attributes app) {
        SQLiteDatabase db = getWritableDatabase();
        ArrayList<String> args = new ArrayList<>();
        // This is the same selection that deleteFolderApp uses, so the duplicate test and the
        // removal match rows the same way, including a null pkg or infoName.
        String where = folderAppWhere(folderName, app.pkg, app.infoName, args);
        Cursor c = db.query(TABLE_FOLDER_APPS, new String[]{"appName"}, where, args.toArray(new String[0]), null, null, null);
        try {
            // Any existing row with this folder, pkg and infoName stops the insert; only the row
            // count is looked at.
            if (c.getCount() > 0) {
                return false;
            }
        } finally {
            c.close();
        }
        ContentValues values = new ContentValues();
        values.put("folderName", folderName);
        values.put("appName", app.name);
        values.put("pkg", app.pkg);
        values.put("infoName", app.infoName);
        values.put("isApp", app.isApp ? 1 : 0);
        db.insert(TABLE_FOLDER_APPS, null, values);
        return true;
    }

    /**
     * Removes every row of that folder whose pkg and infoName match, with a null value matching a
     * stored NULL.
     */
    public void deleteFolderApp(String folderName, String pkg, String infoName) {
        ArrayList<String> args = new ArrayList<>();
        String where = folderAppWhere(folderName, pkg, infoName, args);
        getWritableDatabase().delete(TABLE_FOLDER_APPS, where, args.toArray(new String[0]));
    }

    /**
     * Drops all app rows of the folder; MainActivity calls it when a folder cell is removed from
     * the desktop.
     */
    public void deleteFolder(String folderName) {
        getWritableDatabase().delete(TABLE_FOLDER_APPS, "folderName = ?", new String[]{folderName});
    }

    /**
     * Selection of one app of a folder; a null pkg or infoName matches NULL (SQLite can't bind
     * null as a selection argument).
     */
    private static String folderAppWhere(String folderName, String pkg, String infoName, ArrayList<String> args) {
        // Arguments are appended in the order their ? marks appear, which the query relies on.
        // Example: folder "Games", pkg "com.a" and infoName null give "folderName = ? AND pkg = ?
        // AND infoName IS NULL" with the arguments ["Games", "com.a"].
        args.add(folderName);
        String where = "folderName = ?";
        if (pkg == null) {
            where += " AND pkg IS NULL";
        } else {
            where += " AND pkg = ?";
            args.add(pkg);
        }
        if (infoName == null) {
            where += " AND infoName IS NULL";
        } else {
            where += " AND infoName = ?";
            args.add(infoName);
        }
        return where;
    }
}
