/*
 * Runs SQL on the remote MySQL database over JDBC. Each instance owns one Statement made from a
 * single connection that every instance shares. The nested connector opens that connection on
 * demand with the SSL address and reopens it once it is closed. Queries and updates log their SQL
 * text.
 */
package it.dallezo.ominoesame.db;

import android.util.Log;

import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class RemoteDBStatement implements AutoCloseable {
    /* ------------------------------------------------------------------------------------------ */

    /*
    Log TAG
     */
    private static final String TAG = RemoteDBStatement.class.getSimpleName();
    /* ------------------------------------------------------------------------------------------ */

    /*
    Instances to manage access to a database.
     */
    private Statement stat; //to send the query/statement
    /* ------------------------------------------------------------------------------------------ */

    /*
    Constructor
     */
    public RemoteDBStatement() throws ClassNotFoundException, SQLException, UnknownHostException {
        // Throws if the driver class is missing or the connection fails, so construction fails
        // rather than yielding an instance without a Statement.
        stat = RemoteDBStatement.RemoteDBConnector.getDatabaseConnection().createStatement();
    }
    /* ------------------------------------------------------------------------------------------ */

    public ResultSet query(String query) throws ClassNotFoundException, SQLException {
        // Runs on the instance's single Statement. Under JDBC, an open ResultSet from it is closed
        // when this Statement runs another query or is closed.
        ResultSet resultSet = stat.executeQuery(query);
        Log.d( TAG, "Query executed: " + query );

        return resultSet;
    }

    /**
     * Runs a query whose values are given apart, as the parameters of a prepared statement. The
     * statement closes with its ResultSet.
     */
    public ResultSet query(String query, Object... params) throws SQLException {
        PreparedStatement prepared = stat.getConnection().prepareStatement(query);
        // JDBC parameters are 1-based, so params[0] fills the first ? placeholder. For "SELECT *
        // FROM skin WHERE IDSkin=?" with 7, it binds 7.
        for (int i = 0; i < params.length; i++)
            prepared.setObject(i + 1, params[i]);
        // Closing the returned ResultSet then also closes this PreparedStatement, which the caller
        // never holds.
        prepared.closeOnCompletion();
        ResultSet resultSet = prepared.executeQuery();
        Log.d( TAG, "Query executed: " + query );
        return resultSet;
    }

    public int update(String query) throws ClassNotFoundException, SQLException{
        // Returns the row count from executeUpdate, or 0 for statements that affect no rows.
        int result = stat.executeUpdate(query);
        Log.d( TAG, "Update executed with result " + result + " : " + query );
        return result;
    }

    public void close() throws SQLException{
        // Leaves the shared connection open for the other instances.
        stat.close();
    }

    @Override
    protected void finalize() throws Throwable {
        stat.close();
    }

    private static class RemoteDBConnector {
        /* --------------------------------------------------------------------------------------------- */
        private static final String REQUESTED =
                "Connection requested to "+RemoteDBContract.URL;
        private static final String REQUESTED_SSL =
                "Connection requested to "+RemoteDBContract.URL_SSL;
        /* --------------------------------------------------------------------------------------------- */

        private static Connection connection = null;

        public static synchronized Connection getDatabaseConnection()
                throws ClassNotFoundException, SQLException, UnknownHostException {
            // Opens a new connection on first use or after the shared one was closed. The method
            // is synchronized so two threads never open two connections at once.
            if(connection == null || connection.isClosed()) {
                // Loading the driver class by name registers it with DriverManager.
                Class.forName("com.mysql.jdbc.Driver");
                //si connette con SSL=true
                Log.i(TAG, "Try attempting connection with ssl...");
                connection = DriverManager.getConnection(RemoteDBContract.URL_SSL,
                        RemoteDBConfig.USER, RemoteDBConfig.PASSWORD);
                Log.d(TAG, REQUESTED_SSL);
            }

            return connection;
        }
    }
}
