/*
 * Opens and keeps one JDBC connection, either to a local SQLite file or to a MySQL server, using
 * settings read from the plugin's config, and creates the players table on construction. Both
 * inner classes implement Data. Each constructor reads the table name and the extra URL suffix,
 * then firstConnection fills in the remaining settings, opens the connection through getConnection
 * and runs CREATE TABLE IF NOT EXISTS. getConnection reuses the cached connection and reopens it
 * only when it is null or closed; on failure it logs and returns null. The inner classes are
 * non-static, so each one needs an enclosing Database instance.
 */
package com.selnebex.alonsojoin.others;

import com.selnebex.alonsojoin.AlonsoJoin;
import com.selnebex.alonsojoin.utils.LocalUtils;

import java.io.File;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class Database {
    /**
     * Column definitions placed between the parentheses of CREATE TABLE. Each constructor copies
     * the current value, so these must be assigned before an SQLite or MySQL object is built;
     * otherwise an empty column list is sent.
     */
    public static String SQLITE_PLAYERS_QUERY = "";
    public static String MYSQL_PLAYERS_QUERY = "";

    public interface Data {
        Connection getConnection(boolean log);
        String getTable();
        void closeConnection(boolean log);
        void firstConnection();
    }

    public class SQLite implements Data {

        private AlonsoJoin plugin;
        private Connection connection;

        /**
         * database and url stay null until firstConnection runs, and getConnection relies on url
         * being set.
         */
        private String database, table, url, query, additionalQuery;

        public SQLite(AlonsoJoin plugin) {
            this.plugin = plugin;
            this.table = plugin.getFiles().getConfig().get().getString("Database.Table");
            this.query = SQLITE_PLAYERS_QUERY;
            this.additionalQuery = plugin.getFiles().getConfig().get().getString("Database.Additional-url", "");
            firstConnection();
        }

        @Override
        public Connection getConnection(boolean log) {
            try {
                // This check runs before any new connection is opened, so repeated calls hand back
                // the same cached connection while it stays open.
                if(connection == null || connection.isClosed()) {
                    // Loading the driver class by name makes sure it is registered with
                    // DriverManager. If the library is absent, this throws ClassNotFoundException,
                    // which is handled below by returning null.
                    Class.forName("org.sqlite.JDBC");
                    if(log) LocalUtils.log(String.format("[SQLite] Connecting to database '%s'!", database));
                    connection = DriverManager.getConnection(url);
                    DatabaseMetaData meta = connection.getMetaData();
                    if(log) LocalUtils.log(String.format("[SQLite] Driver available: %s", meta.getDriverName()));
                    if(log) LocalUtils.log("[SQLite] Successfully connected to database!");
                }
                return connection;
            } catch (ClassNotFoundException e) {
                LocalUtils.log(String.format("&c%s[SQLite] Drivers for SQLite couldn't be found!", "[AlonsoJoin] "));
                e.printStackTrace();
                return null;
            } catch (SQLException e) {
                LocalUtils.log(String.format("&c%s[SQLite] Error connecting to database!", "[AlonsoJoin] "));
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public String getTable() {
            return table;
        }

        @Override
        public void closeConnection(boolean log) {
            try {
                if(connection != null && !connection.isClosed()) connection.close();
                // The message is logged whenever log is true, even when there was no open
                // connection to close. An SQLException from isClosed or close is ignored.
                if(log) LocalUtils.log("[SQLite] Forcing connection close..");
            } catch (SQLException ignored) {
            }
        }

        @Override
        public void firstConnection() {
            String dataname = plugin.getFiles().getConfig().get().getString("Database.File");
            // Adds the .db extension only when it is missing, so a configured File of players
            // becomes players.db and players.db is kept as is. The URL then points into the
            // plugin's data folder with the Additional-url suffix appended; with an empty suffix
            // it is jdbc:sqlite:<data folder>/players.db.
            this.database = dataname.endsWith(".db") ? dataname : dataname+".db";
            this.url = "jdbc:sqlite:"+plugin.getDataFolder()+File.separator+database+additionalQuery;
            try {
                LocalUtils.logp(String.format("[SQLite] Attempting to create '%s' table..", table));
                // The table name and column list are put into the SQL text by formatting, since
                // they cannot be bound as parameters. A null from getConnection has already been
                // logged there.
                if(getConnection(true) == null) return;
                PreparedStatement statement = connection.prepareStatement(String.format("CREATE TABLE IF NOT EXISTS %s (%s)", table, query));
                statement.executeUpdate();
                statement.close();
                LocalUtils.logp(String.format("[SQLite] Table '%s' has been created if didn't exist.", table));
            } catch (SQLException e) {
                LocalUtils.log(String.format("&c%s[SQLite] Error creating '%s' table.", "[AlonsoJoin] ", table));
                e.printStackTrace();
            }
        }

    }

    public class MySQL implements Data {
        private Connection connection;
        private String host, database, username, password, table, query;
        private int port;
        private String additionalQuery;

        private AlonsoJoin plugin;

        public MySQL(AlonsoJoin plugin) {
            this.plugin = plugin;
            this.table = plugin.getFiles().getConfig().get().getString("Database.Table");
            this.query = MYSQL_PLAYERS_QUERY;
            this.additionalQuery = plugin.getFiles().getConfig().get().getString("Database.Additional-url", "");
            firstConnection();
        }

        @Override
        public Connection getConnection(boolean log) {
            try {
                if(connection == null || connection.isClosed()) {
                    Class.forName("com.mysql.jdbc.Driver");
                    if(log) LocalUtils.logp("[MySQL] Attempting to connect to database..");
                    connection = DriverManager.getConnection(String.format("jdbc:mysql://%s:%s/%s%s", host, port, database, additionalQuery), username, password);
                    if(log) LocalUtils.logp("[MySQL] Successfully connected to database!");
                }
                return connection;
            } catch (ClassNotFoundException e) {
                LocalUtils.logp(String.format("&c%s[MySQL] Drivers for MySQL couldn't be found!", "[AlonsoJoin] "));
                e.printStackTrace();
                return null;
            } catch (SQLException e) {
                LocalUtils.log(String.format("&c%s[MySQL] Error connecting to database!", "[AlonsoJoin] "));
                e.printStackTrace();
                return null;
            }
        }
        @Override
        public String getTable() {
            return table;
        }
        @Override
        public void closeConnection(boolean log) {
            try {
                if(connection != null && !connection.isClosed()) connection.close();
                if(log) LocalUtils.logp("[MySQL] Forcing connection close..");
            } catch (SQLException ignored) {
            }
        }

        @Override
        public void firstConnection() {
            // The connection settings are read here rather than in the constructor. They must be
            // set before getConnection below, which uses them to build the URL. The port comes
            // from getInt, so a missing value reads as 0.
            this.host = plugin.getFiles().getConfig().get().getString("Database.Host");
            this.port = plugin.getFiles().getConfig().get().getInt("Database.Port");
            this.database = plugin.getFiles().getConfig().get().getString("Database.Database");
            this.username = plugin.getFiles().getConfig().get().getString("Database.Username");
            this.password = plugin.getFiles().getConfig().get().getString("Database.Password");

            try {
                LocalUtils.logp(String.format("[MySQL] Attempting to create '%s' table..", table));
                if(getConnection(true) == null) return;
                PreparedStatement statement = connection.prepareStatement(String.format("CREATE TABLE IF NOT EXISTS %s (%s)", table, query));
                statement.executeUpdate();
                statement.close();
                LocalUtils.logp(String.format("[MySQL] Table '%s' has been created if didn't exist.", table));
            } catch (SQLException e) {
                LocalUtils.log(String.format("&c%s[MySQL] Error creating '%s' table.", "[AlonsoJoin] ", table));
                e.printStackTrace();
            }
        }

    }
}
