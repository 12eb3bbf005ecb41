/*
 * Names the local database and its version, and builds its two table definitions from the matching
 * remote tables in RemoteDBContract, so the local and remote tables share names.
 */
package it.dallezo.ominoesame.db.sqlitemodelliskin;

import it.dallezo.ominoesame.db.RemoteDBContract;
import it.dallezo.ominoesame.db.SQLiteTable;

public class ModelliSkinContract {

    public static final String DB_NAME = "modelliSkin.db";
    public static final int DB_VERSION = 1;

    public static final SQLiteTable
            TABLE_MODELLI = new SQLiteTable(RemoteDBContract.TABLE_MODELLI),
            TABLE_SKIN = new SQLiteTable(RemoteDBContract.TABLE_SKIN);

}
