/*
 * Each instance builds its own DBCP connection pool over a JDBC driver and registers it with the
 * DBCP pooling driver under a name stamped with the current time. getConnection borrows
 * connections from that pool, and on failure it retries, waits, quits or exits according to the
 * error mode held by LgdcRegistry. readMetadata caches table names, stored procedures and index
 * columns, and the isTableExist, getProcedure and index-name lookups read from those caches, so it
 * must run first or they report nothing. Statement helpers and runSQLScript use the connection
 * stored by the last getConnection call, and close commits it and then shuts down the pool.
 */
package edu.zenvero.lgdc.database;

import edu.zenvero.lgdc.appuserdb.api.LgdcRegistry;
import edu.zenvero.lgdc.project.Console;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.dbcp2.PoolableConnectionFactory;
import org.apache.commons.dbcp2.PoolingDriver;
import org.apache.commons.pool2.impl.GenericObjectPool;

public class DBConnect implements AutoCloseable {

    private static final String URL_SQL_ROLE_NAME = "sql_role_name";
    public static final String JAYBIRD_DRIVER = "org.firebirdsql.jdbc.FBDriver";
    public static final String ROLE_NAME_COMMON = "COMMON";
    public static final String POOLING_DRIVER = "jdbc:apache:commons:dbcp:";
    /**
     * Modes returned by LgdcRegistry.getDbErrorHandlingMode that choose what getConnection does
     * after a failed attempt; any other value makes it throw a RuntimeException.
     */
    public static final int DBERROR_QUIT = 1;
    public static final int DBERROR_LOOP = 2;
    public static final int DBERROR_RETRY_ONCE_AND_QUIT = 3;
    public static final int DBERROR_RETRY_100_AND_CRASH = 4;
    public static final int DBERROR_CRASH = 5;

    /**
     * Requisites and contents together form the identity checked by both equals overloads;
     * databaseId is only stored and returned.
     */
    protected ConnectionRequisites requisites;
    protected long allContents;
    protected int databaseId;
    private Class driverClass;

    private GenericObjectPool connectionPool = null;
    private org.apache.commons.dbcp2.ConnectionFactory connectionFactory = null;
    private PoolableConnectionFactory poolFactory = null;
    private Class dbcpDriverClass;
    private PoolingDriver dbcpDriver = null;
    /**
     * Registry key of this instance's pool within the pooling driver; getConnection, readMetadata
     * and close all address the pool through it.
     */
    private String dbcpPoolName;

    /**
     * Holds the connection returned by the latest successful getConnection; statement creation,
     * script running, commit and rollback all act on it.
     */
    protected Connection connection;

    /**
     * Bit flags for readMetadata, combinable by adding or or-ing them, so 7 requests everything.
     */
    public static final int METADATA_TABLES = 1;
    public static final int METADATA_PROCEDURES = 2;
    public static final int METADATA_INDICES = 4;

    protected DatabaseMetaData dbMetaData;
    /**
     * Upper-cased table names, null until readMetadata has read tables.
     */
    protected HashSet<String> tables;
    protected Map<String, StoredProcedure> procedures;
    /**
     * Maps each upper-cased table name to its index names, and each index name to its column names
     * in the order the driver reported them.
     */
    protected Map<String, HashMap<String, ArrayList<String>>> indices;
    /**
     * Index names per table whose rows had NON_UNIQUE false; getIndName uses it to filter
     * unique-only lookups.
     */
    private Map<String, HashSet<String>> uniqueIndices;

    /**
     * Any failure while building the pool is printed and swallowed, so the object still exists but
     * its pool fields can be null; contents and id are set after the try block in every case.
     */
    public DBConnect(ConnectionRequisites requisites, long contents, int databaseId) {
        this.setRequisites(requisites);
        try {
            driverClass = Class.forName(requisites.getDriverClassName());
            java.util.Properties props = new java.util.Properties();
            props.put("user", requisites.getUsername());
            props.put("password", requisites.getPass());
            props.put("lc_ctype", "NONE");
            connectionFactory = new org.apache.commons.dbcp2.DriverManagerConnectionFactory(requisites.getURL()
                    , props);
            // The factory and the pool point at each other: the pool creates objects through the
            // factory, and setPool hands the factory the pool that its connections return to.
            poolFactory = new PoolableConnectionFactory(connectionFactory, null);
            connectionPool = new GenericObjectPool(poolFactory);
            poolFactory.setPool(connectionPool);
            poolFactory.setMaxConnLifetimeMillis(1 * 60 * 60 * 1000);    //Max lifetime = 1 hour
            dbcpDriverClass = Class.forName("org.apache.commons.dbcp2.PoolingDriver");
            // Looks up the pooling driver already registered with DriverManager under the DBCP URL
            // prefix; the PoolingDriver class is loaded on the line before.
            dbcpDriver = (PoolingDriver) DriverManager.getDriver(POOLING_DRIVER);
            // The 10 ms pause comes right before the pool name is built from the current time.
            TimeUnit.MILLISECONDS.sleep(10);
            dbcpPoolName = new StringBuilder("dbcp-lgdc-").append((new TimeScale()).toFormatISO8601()).toString();
            dbcpDriver.registerPool(dbcpPoolName, connectionPool);
            Console.showMsg(new StringBuilder("Connection pool ").append(dbcpPoolName)
                    .append(" for ").append(requisites.getTitle())
                    .append(" is now available.").toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        this.setAllContents(contents);
        this.setDatabaseId(databaseId);
    }

    /**
     * Builds a separate object with its own newly registered pool, rather than sharing this one's
     * pool.
     */
    public DBConnect getInstance() {
        return new DBConnect(requisites, allContents, databaseId);
    }

    public void setRequisites(ConnectionRequisites r) {
        requisites = r;
    }

    public ConnectionRequisites getRequisites() {
        return requisites;
    }

    public void setAllContents(long contents) {
        allContents = contents;
    }

    public long getAllContents() {
        return allContents;
    }

    public void setDatabaseId(int databaseId) {
        this.databaseId = databaseId;
    }

    public int getDatabaseId() {
        return databaseId;
    }

    public boolean sameContents(long contents) {
        if (allContents == contents) {
            return true;
        } else {
            return false;
        }
    }

    public boolean sameRequisites(ConnectionRequisites r) {
        return r.equals(requisites);
    }

    /**
     * An overload taking DBConnect, not an override of Object.equals, so collections that call
     * equals(Object) do not use it.
     */
    public boolean equals(DBConnect connect) {
        return this.equals(connect.requisites, connect.allContents);
    }

    public boolean equals(ConnectionRequisites req, long cont) {
        if (this.sameContents(cont) && this.sameRequisites(req)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Loops until a connection is obtained or the error mode ends the attempts. On success the
     * connection is also stored in the connection field for the other helpers.
     */
    public synchronized Connection getConnection() throws SQLException {
        // Set after the single retry of DBERROR_RETRY_ONCE_AND_QUIT, so the next failure ends the
        // attempts.
        boolean noMoreWaitMessage = false;
        int attemptCount = 0;
        int smallInterval_sec = 5;
        int bigInterval_sec = smallInterval_sec * 12;

        int short_wait_sec = 5;
        int long_wait_sec = 20;
        // Adds up the short waits in loop mode. Each failure adds 5, so failures 1 to 11 sleep 5 s
        // each, and the 12th reaches 60 and triggers a 60 s pause with the counter reset.
        int secondsCounter = 0;
        String failedText = new StringBuilder("Connection to database ").append(requisites.getURL())
                .append(" in the ").append(requisites.getRole()).append(" role failed").toString();
        while (true) {
            try {
                // The URL is the DBCP prefix followed by this instance's pool name, which routes
                // the request to the pooling driver and thus to this object's pool.
                connection = DriverManager.getConnection(
                        new StringBuilder(POOLING_DRIVER).append(dbcpPoolName).toString());
                return connection;
            } catch (SQLException connectFailure) {
                // The previously stored connection, if any, is closed before the error mode is
                // consulted.
                if (connection != null)
                    connection.close();
                switch (LgdcRegistry.getDbErrorHandlingMode()) {
                    // Leaves the switch directly, so the failure is reported and rethrown as
                    // SQLException without any retry.
                    case DBERROR_QUIT:
                        break;
                    case DBERROR_CRASH:
                        Console.showError(failedText + "... no connection possible. The application will crash.");
                        LgdcRegistry.releaseAllResources();
                        System.exit(-999);
                        break;
                    case DBERROR_LOOP:
                        Console.showError(failedText + "... connection attempts will continue every "
                                + short_wait_sec + " sec");
                        secondsCounter += short_wait_sec;
                        if (secondsCounter < 60) {
                            try {
                                Thread.sleep(short_wait_sec * 1000);
                                continue;
                            } catch (InterruptedException interrupted) {
                                throw new SQLException(failedText + "... restoring attempts interrupted.");
                            }
                        } else {
                            Console.showError("Pausing the reconnection attempts... will try again in 60 sec");
                            try {
                                Thread.sleep(60 * 1000);
                                secondsCounter = 0;
                                continue;
                            } catch (InterruptedException interrupted) {
                                throw new SQLException(failedText + "... restoring attempts interrupted.");
                            }
                        }
                    case DBERROR_RETRY_100_AND_CRASH:
                        // The post-increment lets counts 0 to 99 pass, giving 100 retries 20 s
                        // apart; the 101st failure releases resources and exits.
                        if (attemptCount++ < 100) {
                            Console.showError("Connection failed, will retry again in " + long_wait_sec
                                    + " sec; attempt #" + attemptCount);
                            try {
                                Thread.sleep(long_wait_sec * 1000);
                                continue;
                            } catch (InterruptedException interrupted) {
                                interrupted.printStackTrace();
                                continue;
                            }
                        } else {
                            Console.showError(failedText + "... no connection possible. The application will crash.");
                            LgdcRegistry.releaseAllResources();
                            System.exit(-999);
                        }
                    // The first failure waits 5 s and tries again; a second failure marks the
                    // message with " twice" and falls to the quit report.
                    case DBERROR_RETRY_ONCE_AND_QUIT:
                        if (!noMoreWaitMessage) {
                            noMoreWaitMessage = true;
                            try {
                                Thread.sleep(short_wait_sec * 1000);
                                continue;
                            } catch (InterruptedException interrupted) {
                                interrupted.printStackTrace();
                                continue;
                            }
                        } else {
                            failedText = failedText + " twice";
                        }
                        break;
                    default:
                        throw new RuntimeException("Database connection impossible for unknown reason");
                }
                // Reached only by DBERROR_QUIT and by the second failure of
                // DBERROR_RETRY_ONCE_AND_QUIT; the original exception is wrapped as the cause.
                Console.showError(failedText + "... no connection possible. Quitting the attempts to connect.");
                throw new SQLException(connectFailure);
            }
        }
    }

    /**
     * Reflects only the stored connection; false before any getConnection call, and a failing
     * isClosed is printed and also yields false.
     */
    public boolean isConnected() {
        boolean connected = false;
        if (connection != null) {
            try {
                connected = !connection.isClosed();
            } catch (SQLException e) {
                System.out.println(e.toString());
            }
        }
        return connected;
    }

    public String getUser() {
        return requisites.getUsername();
    }

    public boolean isCommonRole() {
        return requisites.getRole().equals(ROLE_NAME_COMMON);
    }

    /**
     * Returns null instead of throwing when getConnection has not yet stored a connection.
     */
    public Statement createStatement()
            throws SQLException {
        if (connection != null) {
            return connection.createStatement();
        } else {
            return null;
        }
    }

    public PreparedStatement prepareStatement(String sqlString)
            throws SQLException {
        if (connection != null) {
            return connection.prepareStatement(sqlString);
        } else {
            return null;
        }
    }

    /**
     * Statements end with the current separator at line end and may span lines; lines are trimmed
     * and joined with single spaces between them; "--" comment lines are left out.
     */
    public void runSQLScript(String filename)
            throws SQLException, IOException {
        // The separator can change mid-script through SET TERM, so its length is tracked alongside
        // it for stripping.
        String sep = ";";
        int sepLen = sep.length();
        boolean endOfSQLStr = false;
        boolean eof = false;
        StringBuilder sqlStr = new StringBuilder();
        // Uses the stored connection directly, so getConnection must have run first; the reader
        // loop also ends as soon as the reader reports no data ready.
        try (Statement st = connection.createStatement()) {
            try (BufferedReader in = new BufferedReader(new FileReader(filename), 4000)) {
                do {
                    if (!in.ready()) //Нет данных для чтения?
                        break;       //нет -- выходим из цикла
                    String line = in.readLine();
                    // A null line flushes whatever statement text is still collected, even without
                    // a closing separator.
                    if (line == null) {    //Конец файла?
                        eof = true;
                        endOfSQLStr = true;
                    } else {
                        line = line.trim();
                        //SQL string separator?
                        if (line.endsWith(sep)) {
                            // The separator is cut only at line end, so a separator in the middle
                            // of a line does not split it.
                            line = line.substring(0, line.length() - sepLen);
                            line = line.trim();
                            endOfSQLStr = true;
                        }
                        // Blank and "--" lines add nothing, but a separator found on a comment
                        // line still ends the collected statement.
                        if (!line.equals("") && !line.startsWith("--")) {
                            if (sqlStr.length() > 0)
                                sqlStr.append(' ');
                            sqlStr.append(line);
                        }
                    }
                    if (endOfSQLStr) {
                        line = sqlStr.toString();
                        sqlStr.setLength(0);
                        if (!line.equals("")) {
                            // Changes the separator instead of executing. For "SET TERM ^ ;", the
                            // ";" is stripped first, substring(4) leaves "TERM ^", and
                            // substring(5) after trimming leaves "^", which then ends later
                            // statements.
                            if (line.toUpperCase().startsWith("SET ")
                                    && line.substring(4).toUpperCase().startsWith("TERM ")) {
                                sep = line.substring(4).trim();
                                sep = sep.substring(5).trim();
                                sepLen = sep.length();
                            } else if (line.toUpperCase().startsWith("SELECT ")) {
                                st.executeQuery(line);
                            } else if (line.toUpperCase().startsWith("UPDATE ")
                                    || line.toUpperCase().startsWith("INSERT ")
                                    || line.toUpperCase().startsWith("DELETE ")) {
                                st.executeUpdate(line);
                            } else if (line.trim().toUpperCase().equals("COMMIT")) {
                                connection.commit();
                            } else if (line.trim().toUpperCase().equals("ROLLBACK")) {
                                connection.rollback();
                            } else {
                                st.execute(line);
                            }
                        }
                        endOfSQLStr = false;
                    }
                } while (!eof);
            }
        }
    }

    /**
     * Takes a sum of METADATA_ flags; zero returns at once, and each part that is read replaces
     * its previous cache.
     */
    public void readMetadata(int requiredMatadataSelection) {
        if (requiredMatadataSelection == 0)
            return;
        // Metadata is read through a separate pooled connection closed at the end, so the stored
        // connection is left unchanged.
        try (Connection metadataConnect = DriverManager.getConnection(POOLING_DRIVER + dbcpPoolName)) {
            dbMetaData = metadataConnect.getMetaData();
            //Read tables
            if ((requiredMatadataSelection & METADATA_TABLES + METADATA_INDICES) != 0) {
                tables = new HashSet<>();
                try (ResultSet rs = dbMetaData.getTables(
                        null, null, null, new String[]{"TABLE"})) {
                    while (rs.next()) {
                        String name = rs.getString("TABLE_NAME").toUpperCase();
                        tables.add(name);
                    }
                } catch (SQLException sqlFailure) {
                    System.out.println("Error during reading database table names");
                    sqlFailure.printStackTrace();
                }
            }
            //Read stored procedures
            if ((requiredMatadataSelection & METADATA_PROCEDURES) != 0) {
                procedures = new HashMap<>();
                // Each row describes one parameter or result column, so rows are grouped by
                // procedure; the map key is upper-cased while StoredProcedure keeps the name as
                // reported.
                try (ResultSet rs = dbMetaData.getProcedureColumns(null, null, null, null)) {
                    while (rs.next()) {
                        String procName = rs.getString("PROCEDURE_NAME");
                        String colName = rs.getString("COLUMN_NAME");
                        int type = rs.getShort("COLUMN_TYPE");
                        int sqlType = rs.getInt("DATA_TYPE");
                        SPColumn column = new SPColumn(colName, SPColumnType.get(type), sqlType);
                        // Lookup and put both use the upper-cased procedure name.
                        StoredProcedure sp = procedures.get(procName.toUpperCase());
                        if (sp == null) {
                            List<SPColumn> list = new ArrayList<>();
                            list.add(column);
                            procedures.put(procName.toUpperCase(),
                                    new StoredProcedure(procName, list));
                        } else {
                            sp.addColumn(column);
                        }
                    }
                } catch (SQLException sqlFailure) {
                    System.out.println("Error during reading database procedure names");
                    sqlFailure.printStackTrace();
                }
            }
            //Read and hash indices
            if ((requiredMatadataSelection & METADATA_INDICES) != 0) {
                indices = new HashMap<>();
                uniqueIndices = new HashMap<>();
                // One index query runs per table; a failure for one table is printed and that
                // table still gets empty entries, so the remaining tables are read.
                for (String table : tables) {
                    HashMap<String, ArrayList<String>> tableIndices = new HashMap<>();
                    HashSet<String> tableUnique = new HashSet<>();
                    try (ResultSet rs = dbMetaData.getIndexInfo(null, null, table, false, false)) {
                        ResultSetMetaData rsmd = rs.getMetaData();
                        int cols = rsmd.getColumnCount();
                        // Each row gives one column of an index; columns are collected into a
                        // separate list per index name.
                        while (rs.next()) {
                            String indexName = rs.getString("INDEX_NAME");
                            ArrayList<String> columns = tableIndices.get(indexName);
                            if (columns == null) {
                                // The result set's column count is only the initial list capacity,
                                // not a limit on index columns.
                                columns = new ArrayList<>(cols);
                                tableIndices.put(indexName, columns);
                            }
                            columns.add(rs.getString("COLUMN_NAME"));
                            if (!rs.getBoolean("NON_UNIQUE"))
                                tableUnique.add(indexName);
                        }
                    } catch (SQLException sqlFailure) {
                        System.out.println("Error during reading database table names");
                        sqlFailure.printStackTrace();
                    }
                    indices.put(table, tableIndices);
                    uniqueIndices.put(table, tableUnique);
                }
            }
        } catch (SQLException sqlError) {
            System.out.println("Error opening connection to metadata");
            sqlError.printStackTrace();
        }
    }

    /**
     * Case-insensitive because names are cached upper-cased; false until tables have been read.
     */
    public boolean isTableExist(String tableName) {
        if (tables == null) {
            return false;
        } else {
            return tables.contains(tableName.toUpperCase());
        }
    }

    /**
     * Case-insensitive; false before procedures have been read.
     */
    public boolean isProcedureExist(String procedureName) {
        if (procedures == null) {
            return false;
        } else {
            return procedures.get(procedureName.toUpperCase()) != null;
        }
    }

    public StoredProcedure getProcedure(String procedureName) {
        if (procedures == null)
            return null;
        else
            return procedures.get(procedureName.toUpperCase());
    }

    public String getUniIndName(String table, String column) {
        return getUniIndName(table, new String[]{column});
    }

    public String getUniIndName(String table, String[] columns) {
        return getIndName(table, columns, true);
    }

    public String getIndName(String table, String column) {
        return getIndName(table, new String[]{column});
    }

    public String getIndName(String table, String[] columns) {
        return getIndName(table, columns, false);
    }

    /**
     * Finds the last "?sql_role_name=" or, failing that, "&sql_role_name=", and returns the text
     * up to the next '&'. For "db?sql_role_name=COMMON&lc_ctype=NONE" the value starts 15
     * characters after '?' and gives "COMMON"; without the parameter it returns null.
     */
    public static String getSQLRole(String databaseURL) {
        int pos = -1;
        String mask = "?" + URL_SQL_ROLE_NAME + "=";
        pos = databaseURL.lastIndexOf(mask);
        if (pos < 0) {
            mask = "&" + URL_SQL_ROLE_NAME + "=";
            pos = databaseURL.lastIndexOf(mask);
        }
        if (pos >= 0) {
            int startOfValue = pos + mask.length();
            int endOfValue = databaseURL.indexOf('&', startOfValue + 1);
            if (endOfValue < 0)
                return databaseURL.substring(startOfValue);
            else
                return databaseURL.substring(startOfValue, endOfValue);

        }
        return null;
    }

    /**
     * Returns the first index of the table whose leading columns equal the requested ones,
     * ignoring case. An index on (A,B) matches {"a"} and {"A","B"} but not {"B"} or {"A","B","C"}.
     * The order among several matching indices depends on HashMap iteration.
     */
    private String getIndName(String table, String[] columns, boolean unique) {
        String indexName = null;
        // All three caches must exist, so without a readMetadata call that included indices the
        // result is always null.
        if (dbMetaData != null && tables != null && indices != null) {
            HashMap<String, ArrayList<String>> tableIndicies = indices.get(table.toUpperCase());
            // indices.get returns null for a table not read by readMetadata; no index is found then.
            if (tableIndicies == null)
                return indexName;
            HashSet<String> tableUnique = uniqueIndices.get(table.toUpperCase());
            for (Map.Entry<String, ArrayList<String>> entry : tableIndicies.entrySet()) {
                ArrayList<String> myColumns = entry.getValue();
                if (unique && (tableUnique == null || !tableUnique.contains(entry.getKey())))
                    continue;
                boolean match = myColumns.size() >= columns.length;
                // Only the first columns.length entries are compared, so an index whose leading
                // columns match is accepted; an index with fewer columns does not match.
                for (int i = 0; match && i < columns.length; i++)
                    if (!columns[i].equalsIgnoreCase(myColumns.get(i))) {
                        match = false;
                        break;
                    }
                if (match)
                    return entry.getKey(); //Found index with specified columns
            }
        }
        return indexName;
    }

    /**
     * Does nothing when the protocol name contains "mysql"; otherwise commits only an open stored
     * connection, printing any error instead of throwing.
     */
    public void commit() {
        if (requisites == null)
            return;
        if (requisites.getProtocol().toLowerCase().contains("mysql"))
            return;
        try {
            if (connection != null && !connection.isClosed())
                connection.commit();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Skipped for the same mysql protocol check as commit; errors are printed, not thrown.
     */
    public void rollback() {
        if (requisites == null)
            return;
        if (requisites.getProtocol().toLowerCase().contains("mysql"))
            return;
        try {
            if (connection != null)
                connection.rollback();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs close when the object is garbage collected, which commits and shuts the pool down if
     * close was not called earlier.
     */
    @Override
    protected void finalize() throws Throwable {
        close();
        super.finalize();
    }

    @Override
    public void close() {
        commit();
        if (dbcpDriver != null) {
            try {
                dbcpDriver.closePool(dbcpPoolName);
                if (connectionPool != null)
                    connectionPool.close();
            } catch (SQLException e) {
                Console.printThreadStackTrace(e);
            }
        }
    }

    /**
     * Same as close; declared to throw SQLException although close does not throw it.
     */
    public void disconnect() throws SQLException {
        close();
    }

    /**
     * Reports the pool's active and idle connection counts through Console under the pool's name.
     */
    public void printDriverStats() {
        Console.showMsg(new StringBuilder("Pool ").append(dbcpPoolName).append(" stat: active connections: ")
                .append(connectionPool.getNumActive())
                .append(", idling connections: ")
                .append(connectionPool.getNumIdle()).toString());
    }

    public Class getDriverClass() {
        return driverClass;
    }

}
