/*
 * Names a separate local database for personaggi rows and builds its single table definition from
 * the remote personaggi table.
 */
package it.dallezo.ominoesame.db.sqlitepersonaggi;

import it.dallezo.ominoesame.db.RemoteDBContract;
import it.dallezo.ominoesame.db.SQLiteTable;

public class PersonaggiContract {
    public static final String DB_NAME = "personaggi.db";
    public static final int DB_VERSION = 1;

    public static final SQLiteTable TABLE_PERSONAGGI = new SQLiteTable(RemoteDBContract.TABLE_PERSONAGGI);
}
