/*
 * Opens the characters' SQLite database under PersonaggiContract's name and version, and a new
 * database gets the table from the contract's create statement. Any version change drops that
 * table and recreates it empty, so its rows are lost.
 */
package it.dallezo.ominoesame.db.sqlitepersonaggi;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelperPersonaggi extends SQLiteOpenHelper {

    public DbHelperPersonaggi(Context context) {
        super(context, PersonaggiContract.DB_NAME, null, PersonaggiContract.DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(PersonaggiContract.TABLE_PERSONAGGI.getCreateTableQuery());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + PersonaggiContract.TABLE_PERSONAGGI.name);
        onCreate(db);
    }
}
