/*
 * Describes a table by its name and by parallel arrays of column names and Java types, and hands
 * out one lock per table instance.
 */
package it.dallezo.ominoesame.db;

public class DBTable {
    /*
     * Instance field(s)
     */

    public final String name;
    public final String[] column_names;
    public final Class[] column_types;

    protected TableLock lock;

    /* ------------------------------------------------------------------------------------------ */

    /*
     * Table constructor
     */
    public DBTable(String name, String[] column_names, Class[] column_types){
        lock = null;

        this.name = name;

        // The name and the type at the same index describe one column, so the two arrays must
        // match in length.
        if( column_names.length != column_types.length )
            throw new RuntimeException("Length Column names array and column types array must be the same");

        this.column_names = column_names;
        this.column_types = column_types;
    }

    /* ------------------------------------------------------------------------------------------ */

    /**
     * Load table's semaphore.
     * @return TableLock
     */
    public synchronized TableLock getLock(){
        // The lock is created on the first call. The method is synchronized so that concurrent
        // callers all get the same lock.
        if(lock == null)
            lock = new TableLock(name);
        return lock;
    }
}
