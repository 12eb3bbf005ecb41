/*
 * Local SQLite version of a table description. It adds Android content MIME types and builds its
 * CREATE TABLE statement on first request, then caches it.
 */
package it.dallezo.ominoesame.db;

public class SQLiteTable extends DBTable {
    public final String MIMETYPE_ITEM;
    public final String MIMETYPE_DIR;

    private String DDL_CREATE = null;
    private String[] DDL_INDEXES = null;

    public SQLiteTable(String name, String[] column_names, Class[] column_types){
        super(name, column_names, column_types);
        // For a table named skin this gives
        // vnd.android.cursor.item/vnd.it.dallezo.ominoesame.skin, and the dir form follows the
        // same pattern.
        MIMETYPE_ITEM = "vnd.android.cursor.item/vnd.it.dallezo.ominoesame."+name;
        MIMETYPE_DIR = "vnd.android.cursor.dir/vnd.it.dallezo.ominoesame."+name;
    }

    public SQLiteTable(String name, String[] column_names, Class[] column_types, String MIMETYPE_ITEM, String MIMETYPE_DIR){
        super(name, column_names, column_types);
        this.MIMETYPE_ITEM = MIMETYPE_ITEM;
        this.MIMETYPE_DIR = MIMETYPE_DIR;
    }

    public SQLiteTable(DBTable remoteTableContract){
        this(remoteTableContract.name, remoteTableContract.column_names, remoteTableContract.column_types);
        // The copy reuses the remote table's lock, so locking either one blocks the users of the
        // other.
        lock = remoteTableContract.getLock();
    }

    public String getCreateTableQuery(){
        // The statement is built once by SQliteBuilder and then reused.
        if(DDL_CREATE == null){
            DDL_CREATE = SQliteBuilder.getDDLCreateTable(this);
        }
        return DDL_CREATE;
    }

    public String[] getIndexesCreation(){
        //TODO creare istruzione creazione Indici
        return DDL_INDEXES;
    }
}
