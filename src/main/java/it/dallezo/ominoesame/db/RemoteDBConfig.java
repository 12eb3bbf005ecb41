/*
 * Connection settings for the remote MySQL database: the host, the schema name and the login used
 * by RemoteDBContract and RemoteDBStatement.
 */
package it.dallezo.ominoesame.db;

public class RemoteDBConfig {
    public static final String HOSTNAME = "db.example";
    public static final String DB_NAME = "omino";
    public static final String USER = "omino";
    public static final String PASSWORD = "PASSWORD_PLACEHOLDER";
}
