/*
 * Holds a single JDBC connection to the URL built from the constructor arguments. open() must
 * succeed before checkTable, createTable, prepare, query or close is called, because each of them
 * uses the connection field directly. checkConnection alone tolerates a null field. checkTable and
 * createTable turn SQL errors into a SEVERE log line and a false result, while prepare and query
 * pass SQLException on to the caller.
 */
package me.meldemex.grimmchest.MySQL;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The plugin's JDBC wrapper around one connection to jdbc:mysql://host:port/database. Failures are
 * logged with the prefix.
 */
public class MySQL {

    private final Logger log;
    private final String prefix;
    private final String url;
    private final String username;
    private final String password;
    private Connection connection;

    public MySQL(Logger log, String prefix, String host, String port, String database, String username, String password) {
        this.log = log;
        this.prefix = prefix;
        this.url = "jdbc:mysql://" + host + ":" + port + "/" + database;
        this.username = username;
        this.password = password;
    }

    /**
     * Returns the new connection, or null when it could not be opened.
     */
    public Connection open() {
        try {
            connection = DriverManager.getConnection(url, username, password);
        } catch (SQLException e) {
            log.log(Level.SEVERE, prefix + " Could not connect to " + url + ": " + e.getMessage());
        }
        return connection;
    }

    public boolean checkConnection() {
        try {
            // isValid waits at most 5 seconds. A null field short-circuits to false before isValid
            // is reached, and a closed connection also reports false.
            return connection != null && connection.isValid(5);
        } catch (SQLException e) {
            return false;
        }
    }

    public void close() {
        try {
            // The field is null if open() never succeeded, and then this line throws
            // NullPointerException. SQL errors while closing are only logged as a warning.
            connection.close();
        } catch (SQLException e) {
            log.log(Level.WARNING, prefix + " Could not close the connection: " + e.getMessage());
        }
    }

    /**
     * True when the table exists in this connection's database.
     */
    public boolean checkTable(String table) {
        // The lookup uses the connection's current catalog (for MySQL, the database named in the
        // URL) with any schema and any table type. One returned row is enough to count as found,
        // and try-with-resources closes the metadata result set.
        try (ResultSet rs = connection.getMetaData().getTables(connection.getCatalog(), null, table, null)) {
            return rs.next();
        } catch (SQLException e) {
            log.log(Level.SEVERE, prefix + " Could not check table " + table + ": " + e.getMessage());
            return false;
        }
    }

    public boolean createTable(String query) {
        // The statement is closed on exit. Any SQLException, including one for a table that
        // already exists, is logged and becomes false.
        try (Statement s = connection.createStatement()) {
            s.executeUpdate(query);
            return true;
        } catch (SQLException e) {
            log.log(Level.SEVERE, prefix + " Could not create table: " + e.getMessage());
            return false;
        }
    }

    public PreparedStatement prepare(String query) throws SQLException {
        // The caller owns the returned statement and must close it.
        return connection.prepareStatement(query);
    }

    /**
     * The result is scrollable, so callers may move it with beforeFirst().
     */
    public ResultSet query(String query) throws SQLException {
        // The Statement is not kept here, so it can only be reached for closing through the result
        // set's getStatement().
        return connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY).executeQuery(query);
    }
}
