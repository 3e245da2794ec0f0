/*
 * Keeps a local SQLite database with one table of download records. SQLiteOpenHelper calls
 * onCreate the first time the database is opened, and onCreate builds the table from the name and
 * column array below. insertLink then writes rows through a writable handle that it requests on
 * each call.
 */
package android.infititeks.com.linkmonster.dbmanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    static String NAME = "DB_Links";

    static int VERSION = 1;

    static String LinksTableName = "LinksTableName";

    /**
     * onCreate and insertLink both address columns by index, so reordering this array changes
     * which column each value is written to.
     */
    static String LinksTableColumn[] = {"_id", "mainLink", "videoLink", "downloadDate", "fileName"};

    public DBHelper(Context ctx) {
        super(ctx, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE  " + LinksTableName + "( "
                + LinksTableColumn[0] + " INT PRIMARY KEY     NOT NULL, "
                + LinksTableColumn[1] + " text, "
                + LinksTableColumn[2] + " text, "
                + LinksTableColumn[3] + " text,"
                + LinksTableColumn[4] + " text);");
    }

    /**
     * Records a download. mainLink stays empty.
     */
    public long insertLink(long id, String videoLink, String downloadDate, String fileName) {
        ContentValues values = new ContentValues();
        values.put(LinksTableColumn[0], id);
        values.put(LinksTableColumn[2], videoLink);
        values.put(LinksTableColumn[3], downloadDate);
        values.put(LinksTableColumn[4], fileName);
        // insert returns the new row ID, or -1 on error, for example when id repeats an existing
        // primary key. The column is declared INT, not INTEGER PRIMARY KEY, so that row ID is
        // SQLite's internal rowid and not the id argument.
        return getWritableDatabase().insert(LinksTableName, null, values);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
