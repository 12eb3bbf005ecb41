package it.dallezo.ominoesame.db;

import android.util.Log;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public class SQliteBuilder {

    private static final String CREATE_TABLE_HEADER = "CREATE TABLE IF NOT EXISTS ";

    /**
     * Any class not in the map, Boolean included, falls back to TEXT.
     */
    public static String getDataType(Class cls){
        String data_type = types_map.get(cls);

        if(data_type == null)
            data_type = base_types[2];

        return data_type;
    }


    /**
     * Expects at least two columns: the first becomes the primary key and the last closes the
     * parenthesis. For {id:Integer, name:String} this yields "CREATE TABLE IF NOT EXISTS t(id
     * INTEGER PRIMARY KEY,name TEXT)".
     */
    public static String getDDLCreateTable(DBTable table){
        String table_def;

        final int len = table.column_names.length;
        // The initial capacity assumes about 35 characters per column; the buffer grows if that is
        // not enough.
        StringBuffer query_buffer = new StringBuffer(len*35);
        query_buffer.append(CREATE_TABLE_HEADER).append(table.name).append('(');

        //primary key
        query_buffer.append(table.column_names[0]).append(' ').
                append(getDataType(table.column_types[0])).append(" PRIMARY KEY,");

        final int len_loop1 = len-1;
        for(int i=1; i<len_loop1; i++){
            query_buffer.append(table.column_names[i]).append(' ').
                    append(getDataType(table.column_types[i])).append(',');
        }
        query_buffer.append(table.column_names[len_loop1]).append(' ').
                append(getDataType(table.column_types[len_loop1])).append(')');

        table_def = query_buffer.toString();

        Log.d("SQLiteBuilder", "Created query for " + table.name +" {" + table_def + "}");

        return table_def;
    }


    /*
    Map to conversion SQL from primitive types to SQLite types
     */
    private static final String base_types[] = {"NULL","INTEGER","TEXT","REAL","BLOB"};

    private static final Map<Class, String> types_map;
    static {
        types_map = new HashMap<>(5);
        Class[] types = new Class[] {Integer.class, Timestamp.class, String.class, Float.class, Double.class};
        String[] sqlite_types = new String[] {"INTEGER", "INTEGER", "TEXT", "REAL", "REAL"};

        // The bound covers all five pairs, so types and sqlite_types must keep the same length.
        for(int i=0; i<=4; ++i)
            types_map.put(types[i], sqlite_types[i]);

    }
}
