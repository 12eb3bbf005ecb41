/*
 * Describes the remote MySQL database: the JDBC address, built from RemoteDBConfig and a fixed
 * port, and one DBTable for each remote table, listing its columns with their Java types. The
 * table constants are built in static blocks when the class is first used. SQLiteTable can copy
 * them to make local tables with the same columns.
 */
package it.dallezo.ominoesame.db;

import java.sql.Timestamp;

public class RemoteDBContract {

    /* ------------------------------------------------------------------------------------------ */
    /* ----- Connection Configuration ---------------------------------------------------------- */
    public static final int PORT = 3306;
    public static final boolean REQUIRE_SSL = true;
    public static final boolean VERIFY_SERVER_CERTIFICATE = true;
    /**
     * With both flags true this yields
     * "?useSSL=true&requireSSL=true&verifyServerCertificate=true", which URL_SSL appends to the
     * base address.
     */
    public static final String SSL_PARAM = "?useSSL="+REQUIRE_SSL+"&requireSSL="+REQUIRE_SSL+
            "&verifyServerCertificate="+VERIFY_SERVER_CERTIFICATE;
    public static final String URL = "jdbc:mysql://"+RemoteDBConfig.HOSTNAME+":"+PORT+
            "/"+RemoteDBConfig.DB_NAME;
    public static final String URL_SSL = URL.concat(SSL_PARAM);
    /* ---------------------------------------------------------------------------------------- */

    /*
    Table contract 'utenti'
     */
    public static final DBTable TABLE_UTENTI;

    static {
        // Each name pairs with the type at the same index, so admin maps to Boolean and
        // DataRegistrazione to Timestamp. The two arrays must stay equal in length or the DBTable
        // constructor throws.
        String[] column_names = { "IDUtente", "Nome", "Cognome", "percorsoFotoProfilo",
                "Nazionalità", "EMail", "Username", "Password", "Salt", "admin",
                "reg_confermata", "DataRegistrazione"};
        Class[] column_types = { Integer.class, String.class, String.class, String.class, String.class,
                String.class, String.class, String.class, String.class, Boolean.class,
                Boolean.class, Timestamp.class };
        TABLE_UTENTI = new DBTable("utenti",column_names,column_types);
    }

    /*
    Table contract 'modelli'
     */
    public static final DBTable TABLE_MODELLI;

    static {
        // lastUpdate is a Timestamp here and in the skin and personaggi tables. A local SQLite
        // copy built by SQliteBuilder stores it as INTEGER.
        String[] column_names = { "IDModello", "nomeModello", "percorsoFileMD2",
                "nomeTexture", "FKdefaultSkin", "lastUpdate" };
        Class[] column_types = { Integer.class, String.class, String.class, String.class,
                Integer.class, Timestamp.class };
        TABLE_MODELLI = new DBTable("modelli",column_names, column_types);
    }

    /*
    Table contract 'skin'
    */
    public static final DBTable TABLE_SKIN;

    static {
        String[] column_names = { "IDSkin", "nomeSkin", "percorsoSkin",
                "percorsoPreview", "FKIDModello", "lastUpdate" };
        Class[] column_types = { Integer.class, String.class, String.class,
                String.class, Integer.class, Timestamp.class };
        TABLE_SKIN = new DBTable("skin",column_names, column_types);
    }

    /*
    Table contract 'personaggi'
    */
    public static final DBTable TABLE_PERSONAGGI;

    static {
        // FKIDUtente, FKIDModello and FKIDSkin are typed Integer, matching IDUtente, IDModello and
        // IDSkin in the tables above.
        String[] column_names = { "IDPersonaggio", "nomePersonaggio", "FKIDUtente",
                "FKIDModello", "FKIDSkin", "lastUpdate" };
        Class[] column_types = { Integer.class, String.class, Integer.class,
                Integer.class, Integer.class, Timestamp.class };
        TABLE_PERSONAGGI = new DBTable("personaggi",column_names, column_types);
    }
    /* ------------------------------------------------------------------------------------------ */
}
