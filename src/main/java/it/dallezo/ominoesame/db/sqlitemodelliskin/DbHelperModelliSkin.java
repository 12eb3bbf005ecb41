/*
 * Opens the local database that holds the modelli and skin tables, and creates both tables from
 * their contract definitions on first use.
 */
package it.dallezo.ominoesame.db.sqlitemodelliskin;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelperModelliSkin extends SQLiteOpenHelper {

    public DbHelperModelliSkin(Context context) {
        super(context, ModelliSkinContract.DB_NAME, null, ModelliSkinContract.DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(ModelliSkinContract.TABLE_MODELLI.getCreateTableQuery());
        db.execSQL(ModelliSkinContract.TABLE_SKIN.getCreateTableQuery());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops both tables and rebuilds them empty. Their rows are not
        // migrated and only come back when RefreshService copies the remote tables again.
        db.execSQL("DROP TABLE IF EXISTS " + ModelliSkinContract.TABLE_MODELLI.name);
        db.execSQL("DROP TABLE IF EXISTS " + ModelliSkinContract.TABLE_SKIN.name);
        onCreate(db);
    }
}
