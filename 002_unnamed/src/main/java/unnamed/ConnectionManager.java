/*
 * Keeps JDBC connections and lazily created statements, keyed by a url string, and opens, commits,
 * releases and closes them. replaceStatement and putPreparedStatement register one LazyStatement
 * per url and statement kind in statementCache. getStatement then turns that entry into a
 * statement for the query helpers isTableAbsent, getColumnNames and executeUpdate2. Before connect
 * opens the real connection, it probes the target once with canConnect and builds the final url
 * from the result. Log messages and several url fragments come from stringTable, which the static
 * initializer decodes; when it finishes it also sets ready and alwaysCommit.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ConnectionManager {
    public static final int MAX_BATCH_SIZE = 10000;
    /**
     * Set to true at the end of the static initializer, once the string table is filled; setReady
     * can change it afterwards.
     */
    private static boolean ready = false;
    /**
     * When true, commitOrRelease commits instead of handing the connection to the current
     * AppContext. The static initializer sets it to true, so connections are released only after
     * something sets it back to false.
     */
    public static boolean alwaysCommit = false;

    public static boolean isReady() {
        return ready;
    }


    /**
     * Default url used by isTableAbsent and getColumnNames; disconnect puts it, together with
     * user, into its error messages.
     */
    protected String url;
    protected String user;

    public static void setReady(boolean ready) {
        ConnectionManager.ready = ready;
    }

    public String getUrl() {
        return url;
    }

    public String getUser() {
        return user;
    }

    /**
     * Maps a url key to the connection url string that openConnection appends to the driver
     * prefix; disconnect treats a null url or an empty entry here as a request to close
     * everything.
     */
    protected PropertyMap urls = new PropertyMap();
    /**
     * For each url key, one LazyStatement per statement kind; replacing an entry closes any
     * statements the old entry had already created.
     */
    protected Map<String, Map<StatementKey, LazyStatement<Statement>>> statementCache = new HashMap<>();
    /**
     * Open connections by url key; getConnection reads this map and disconnect removes the entries
     * it closes.
     */
    protected @NotNull Map<String, Connection> connections = new HashMap<>();
    /**
     * Maps a url key to the Properties passed to DriverManager when that connection is opened.
     */
    protected PropertyMap properties = new PropertyMap();
    protected Project config;

    public Project getConfig() {
        return config;
    }

    public ConnectionManager(Project config, String url, String user) {
        this.url = url;
        this.user = user;
        this.config = config;
    }
    /**
     * Runs stringTable[35] followed by the table name on the SIMPLE statement of this manager's
     * own url, then reads the first column of the first row: 0 returns true. A query with no rows
     * also returns true. Any exception, including a missing statement, is logged and returns
     * false, so false can mean either present or failed.
     */
    public boolean isTableAbsent(String url, String tableName) {
        Statement statement = null;
        ResultSet rs = null;
        try {
            statement = getStatement(getUrl(), StatementKind.SIMPLE);
            String query = stringTable[35] + tableName;
            statement.execute(query);
            rs = statement.getResultSet();
            // Only the first row is examined, because the loop returns on its first pass.
            while (rs.next()) {
                return rs.getInt(1) == 0;
            }
        } catch (Exception _d) {
            Log2.logger.fatal(stringTable[13] + _d.getMessage());
            return false;
        }
        return true;
    }
    /**
     * Reads column names from the metadata of a prepared statement without executing it, using
     * 1-based indices in the order the driver reports them. On failure it logs the error and the
     * query, then returns the names gathered so far, which may be none.
     */
    public List<String> getColumnNames(String tableName) {
        Connection connection = this.getConnection(this.getUrl());
        List<String> columnNames = new ArrayList<>();
        this.getStatement(this.getUrl(), StatementKind.SIMPLE);
        String query = stringTable[29] + tableName;
        try {
            ResultSetMetaData columnMetaData = connection.prepareStatement(query).getMetaData();
            int numberOfColumns = columnMetaData.getColumnCount();

            // collect the name of each column of the table
            for (int i = 1; i <= numberOfColumns; i++) {

                // get the column name
                String name = columnMetaData.getColumnName(i);
                columnNames.add(name);
            }


        } catch (Exception _d) {
            Log2.logger.fatal(stringTable[28] + _d.getMessage());
            Log2.logger.fatal(stringTable[18] + query);
        }
        return columnNames;
    }

    /**
     * Same as replaceStatement with logging on, so replacing an existing entry for that kind emits
     * a warning.
     */
    @Nullable
    public boolean createStatement(String url, StatementKind statementKind) {
        return replaceStatement(url, statementKind, true);
    }

    /**
     * Registers a new LazyStatement for the url and kind; the supplier creates the JDBC statement
     * only when it is first asked for, and if creation fails it logs the error and yields null.
     * Returns false when there is no connection for the url, when that connection is closed, or
     * when any step throws.
     */
    @Nullable
    public boolean replaceStatement(String url, StatementKind statementKind, boolean logError) {
        Connection connection = this.getConnection(url);
        if (connection == null)
            return false;

        try {
            if (connection.isClosed()) {
                return false;
            }
            // Creates the per-url map on first use, so later kinds for the same url share it.
            Map<StatementKey, LazyStatement<Statement>> urlStatements = statementCache.computeIfAbsent(url, (it) -> new HashMap<>());
            LazyStatement<Statement> statement = urlStatements.put(statementKind,
                    new LazyStatement<>(() -> {
                        try {
                            return connection.createStatement();
                        } catch (Exception _d) {
                            Log2.logger.fatal(stringTable[6], _d.getMessage());
                            return null;
                        }
                    }));
            // A non-null result from put means an entry already existed; its created statements
            // are closed so they do not stay open after being replaced.
            if (statement != null) {
                for (Statement stmt : statement.getInstances()) {
                    stmt.close();
                }
                if (logError) {
                    Log2.logger.warn(stringTable[0], url, statementKind);
                }
            }
        } catch (Exception _d) {
            Log2.logger.fatal(stringTable[22], _d.getMessage());
            return false;
        }
        return true;
    }
    /**
     * Returns null when no connection was stored under this url key.
     */
    @Nullable
    public Connection getConnection(String url) {
        return connections.get(url);
    }
    /**
     * Returns null when the url has no cached statements or no entry for this kind; otherwise it
     * delegates to LazyStatement.get, which uses the supplier registered by replaceStatement or
     * putPreparedStatement.
     */
    @Nullable
    public Statement getStatement(String url, StatementKey statementKind) {
        Map<StatementKey, LazyStatement<Statement>> urlStatements = statementCache.get(url);
        if (urlStatements == null)
            return null;
        LazyStatement<Statement> statement = urlStatements.get(statementKind);
        if (statement == null)
            return null;
        return statement.get();
    }

    /**
     * Like replaceStatement, but the lazy supplier prepares queryString and every replacement is
     * logged. It does not check whether the connection is closed, and it returns true as soon as
     * the entry is stored, because the statement is only prepared later, on first get.
     */
    public boolean putPreparedStatement(String url, StatementKey statementKind, String queryString) {
        Connection connection = this.getConnection(url);
        if (connection == null)
            return false;
        else {
            Map<StatementKey, LazyStatement<Statement>> urlStatements = statementCache.computeIfAbsent(url, (it) -> new HashMap<>());
            LazyStatement<java.sql.Statement> statement = urlStatements.put(statementKind,
                    new LazyStatement<>(() -> {
                        try {
                            return connection.prepareStatement(queryString);
                        } catch (Exception _d) {
                            Log2.logger.fatal(stringTable[23], _d.getMessage());
                            return null;
                        }
                    }));
            if (statement != null) {
                Log2.logger.warn(stringTable[2], url, statementKind);
                // A failure while closing the old statements is logged with its stack trace but
                // does not change the result.
                try {
                    for (Statement stmt : statement.getInstances()) {
                        stmt.close();
                    }
                } catch (SQLException _d) {
                    Log2.logger.error(stringTable[14], _d.getMessage());
                    _d.printStackTrace();
                }
            }
            return true;
        }

    }

    /**
     * Passes each connection to commitConnection, which commits it when alwaysCommit is set and
     * otherwise releases it to the current AppContext; no connection is closed here and the map is
     * left as it is.
     */
    public void closeAllConnections() {
        for (Connection connection : connections.values()) {
            commitConnection(connection);
        }
    }

    public static boolean commitConnection(Connection connection) {
        return commitOrRelease(connection, false);
    }

    /**
     * Returns false for a null connection, for a closed connection or one whose state cannot be
     * read, and when commit fails. With force or alwaysCommit it commits; otherwise it hands the
     * connection to AppContext.getCurrent and returns false only when there is no current context.
     */
    public static boolean commitOrRelease(Connection connection, boolean force) {
        if (connection == null)
            return false;
        else {
            boolean connectionClosed = true;
            try {
                connectionClosed = connection.isClosed();
            } catch (Exception e) {
                Log2.logger.error(stringTable[10] + Log2.stackTrace(e));
                return false;
            }
            if (connectionClosed) {
                Log2.logger.error(stringTable[1]);
                return false;
            }
            if (force || alwaysCommit) {
                try {
                    connection.commit();
                    return true;
                } catch (Exception e) {
                    Log2.logger.error(stringTable[15], Log2.stackTrace(e));
                    return false;
                }
            } else {
                AppContext context = AppContext.getCurrent();
                if (context != null) {
                    context.release(connection);
                    return true;
                } else {
                    return false;
                }
            }

        }

    }

    /**
     * The body runs only when stringTable entries 21 and 27 are equal; otherwise it returns true
     * and does nothing. A null url or an empty entry in urls closes every cached statement of
     * every url and every connection, then clears the connection map. Any other url closes only
     * that url's statements and connection.
     */
    public boolean disconnect(String url) {
        boolean result = true;
        if (stringTable[21].equals(stringTable[27]))
            try {
                if (url == null || CollectionUtil.isEmpty((String) urls.get(url))) {
                    // close every cached statement, then every connection
                    for (Map<StatementKey, LazyStatement<Statement>> statementMap : statementCache.values()) {
                        for (LazyStatement<Statement> statementLazy : statementMap.values()) {
                            try {
                                // A failure closing one statement is logged at debug level, and
                                // the remaining statements are still closed.
                                if (statementLazy != null)
                                    for (Statement statement : statementLazy.getInstances()) {
                                        if (statement != null) {
                                            statement.close();
                                        }
                                    }

                            } catch (SQLException _d) {
                                Log2.logger.debug(Log2.stackTrace(_d));
                            }

                        }
                    }
                    for (Connection connection : connections.values()) {
                        closeConnection(connection);
                    }
                    connections.clear();
                } else {
                    for (LazyStatement<Statement> statementLazy : statementCache.get(url).values()) {
                        for (Statement statement : statementLazy.getInstances()) {
                            if (statement != null) {
                                statement.close();
                            }
                        }
                    }
                    Connection connection = getConnection(url);
                    if (connection != null) {
                        closeConnection(connection);
                        connections.remove(url);
                    }
                }


            } catch (SQLException _d) {
                // A null user or url becomes an empty string in the message.
                String cusername = (user != null ? user : "");
                String curl = (this.url != null ? this.url : "");
                String subtitle = cusername + stringTable[25] + curl;
                // An SQLException with error code 50000 and the SQLState held in stringTable[20]
                // is logged at debug level and leaves the result true; any other SQL failure is
                // logged as fatal and makes the result false.
                if ((_d.getErrorCode() == 50000) && (stringTable[20].equals(_d.getSQLState()))) {
                    Log2.logger.debug(stringTable[31] + subtitle);
                    Log2.logger.debug(stringTable[30]);
                } else {
                    Log2.logger.fatal(stringTable[7] + subtitle);
                    Log2.logger.fatal(stringTable[5] + Log2.stackTrace(_d));
                    result = false;
                }
            } catch (Exception _d) {
                // Exceptions other than SQLException are logged, and the result stays true.
                Log2.logger.error(Log2.stackTrace(_d));
            }
        return result;
    }

    /**
     * Closes the connection, logging a failure instead of throwing, then returns whether isClosed
     * now reports true; if isClosed itself throws, the result is false.
     */
    public static boolean closeConnection(@NotNull Connection _connection) {
        try {
            _connection.close();
        } catch (Exception e) {
            Log2.logger.fatal(stringTable[34], e.getMessage());
        }
        try {
            boolean ghosted = _connection.isClosed();
            if (!ghosted)
                return false;
        } catch (Exception _d) {
            Log2.logger.debug(Log2.stackTrace(_d));
            return false;
        }
        return true;
    }

    /**
     * Looks up the stored url string and Properties for this key and opens the connection with
     * stringTable[8] as the url prefix; returns null when opening fails.
     */
    public Connection openConnection(String url, boolean autoCommit) {
        String cUrl = (String) urls.get(url);
        Properties props = (Properties) properties.get(url);
        return ConnectionManager.connect(stringTable[8], cUrl, props, autoCommit);
    }
    /**
     * Joins prefix and database name into the JDBC url; if the canConnect probe failed,
     * stringTable[3] is appended before the real open. Every message in a chained SQLException is
     * logged as fatal. If opening throws, the result is null; autocommit is set only on a
     * connection that opened.
     */
    public static Connection connect(String _urlPrefix, String _urlDatabaseName, Properties _props, boolean _autoCommit) {
        boolean success = canConnect(_urlPrefix, _urlDatabaseName, _props);
        String urlString = _urlPrefix + _urlDatabaseName + (success ? "" : stringTable[3]);
        Connection _connection = null;
        try {
            _connection = openJdbcConnection(urlString, _props);
            _connection.setAutoCommit(_autoCommit);
        } catch (SQLException e2) {
            SQLException e = e2;
            for (; e != null; e = e.getNextException()) {
                Log2.logger.fatal(stringTable[19] + e.getMessage());
            }
            logSqlException(e);


        } catch (Exception _d) {
            Log2.logger.error(Log2.stackTrace(_d));
        }
        return _connection;
    }

    private static Connection openJdbcConnection(String dbUrlAndName, Properties _props) throws SQLException {
        return DriverManager.getConnection(dbUrlAndName, _props);
    }
    /**
     * Opens and at once closes a throwaway connection on prefix, database name and
     * stringTable[33]. The result is false only when opening throws; a failure while closing is
     * logged and does not change it.
     */
    private static boolean canConnect(String _urlPrefix, String _urlDatabaseName, Properties _props) {
        Connection _connection = null;
        boolean _result = true;
        try {
            String urlString = _urlPrefix + _urlDatabaseName + stringTable[33];
            _connection = openJdbcConnection(urlString, _props);
        } catch (Exception _d) {
            _result = false;
        }
        try {
            if (_connection != null) {
                _connection.close();
                _connection = null;
            }

        } catch (Exception e) {
            Log2.logger.fatal(stringTable[26] + e.getMessage());
        }
        return _result;
    }
    /**
     * Returns 0 without touching the database when CollectionUtil.isEmpty reports the list empty;
     * otherwise it turns each id into its decimal string and passes the list to executeUpdate2.
     */
    public static int executeUpdateIds(ConnectionManager cm, String url, @NotNull String sql, List<Integer> ids) {
        if (CollectionUtil.isEmpty(ids)) return 0;
        List<String> strings = new ArrayList<>();
        for (int id : ids) {
            strings.add(String.valueOf(id));
        }
        return executeUpdate2(cm, url, sql, strings);
    }
    /**
     * With a single id, the id is appended to sql after stringTable[9]; for example ["5"] gives
     * sql + stringTable[9] + "5". With several ids, they are concatenated after stringTable[32].
     * Runs the query on the url's SIMPLE statement and returns the update count; on any failure,
     * including a missing statement, it logs the query and returns 0.
     */
    public static int executeUpdate2(ConnectionManager cm, String url, @NotNull String sql, List<String> idsString) {
        if (CollectionUtil.isEmpty(idsString))
            return 0;
        String sqlQuery = "";
        if (idsString.size() == 1) {
            String idCall = idsString.get(0);
            sqlQuery = sql + stringTable[9] + idCall;
        } else {
            String valueString = String.join("", idsString);
            sqlQuery = sql + stringTable[32] + valueString + "";
        }
        int result = 0;
        try {
            result = cm.getStatement(url, StatementKind.SIMPLE).executeUpdate(sqlQuery);

        } catch (Exception _d) {
            Log2.logger.fatal(stringTable[12] + _d.getMessage() + stringTable[4] + sqlQuery);
        }
        return result;
    }
    /**
     * Follows the chain through getNextException, logging the SQLState, vendor error code and
     * message of each link; a null argument logs nothing.
     */
    public static void logSqlException(SQLException e) {
        while (e != null) {
            Log2.logger.error(stringTable[17]);
            Log2.logger.error(stringTable[36] + e.getSQLState());
            Log2.logger.error(stringTable[16] + e.getErrorCode());
            Log2.logger.error(stringTable[24] + e.getMessage());
            e = e.getNextException();
        }
    }

    /**
     * Holds whatever array was last passed to setDecodedStrings; the static initializer sets a new
     * two-element array.
     */
    private static String[] decodedStrings;

    @SuppressWarnings("all")
    public static void setDecodedStrings(String[] strings) {
        decodedStrings = strings;
    }
    @SuppressWarnings("all")
    public static String[] getDecodedStrings() {
        return decodedStrings;
    }


    /**
     * Assigned from stringTable[27] when decoding finishes.
     */
    public static final String TABLE_PREFIX;
    /**
     * Assigned from stringTable[11] when decoding finishes.
     */
    public static final String DRIVER_NAME;
    /**
     * Decoded strings used for log text and url fragments; assigned only after every word has been
     * decoded.
     */
    private static final String[] stringTable;

    static {
        // decodes the string table; words of the first encoded string use key 84, those of the second key 116
        String[] strings = new String[37];
        // Number of words decoded so far, which is also the next free slot in strings.
        int count = 0;
        String encodedString = "";
        int encodedStringLength = "".length();
        // Length of the next word, stored as a char; after each word, the char that follows it is
        // read as the next length.
        char ch_len = 'F';
        setDecodedStrings(new String[2]);
        // Index just before the next word; every read pre-increments it past the length char.
        int idx = -1;
        outer:
        while (true) {
            // Key for the words of the first phase; it is reset each time the outer loop
            // continues.
            int vv = 84;
            String word = encodedString.substring(++idx, idx + ch_len);
            // -1 marks the first phase and 0 the second; the switch below uses it to decide what
            // happens when a string runs out.
            int index = -1;
            while (true) {
                char[] chars = word.toCharArray();
                int pos = 0;
                do {
                    int mask;
                    // The mask cycles with the position modulo 7, so position 8 uses the same mask
                    // as position 1; each char is XORed with the phase key XORed with that mask.
                    switch (pos % 7) {
                        case 0: mask = 0x5e;
                            break;
                        case 1: mask = 0xd;
                            break;
                        case 2: mask = 0x3d;
                            break;
                        case 3: mask = 0x59;
                            break;
                        case 4: mask = 0x1;
                            break;
                        case 5: mask = 0x53;
                            break;
                        default: mask = 0x3a;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ (vv ^ mask));
                    pos++;
                } while (pos < chars.length);

                // Decoded words are interned, so equal table entries share one instance.
                String decodedWord = new String(chars).intern();
                switch (index) {
                    // Second phase: stores the word and reads the next length. When the string is
                    // used up, it publishes the table, derives DRIVER_NAME and TABLE_PREFIX, sets
                    // ready and alwaysCommit, and leaves both loops.
                    case 0:
                        strings[count++] = decodedWord;
                        if ((idx += ch_len) < encodedStringLength) {
                            ch_len = encodedString.charAt(idx);
                            break;
                        }
                        stringTable = strings;
                        DRIVER_NAME = stringTable[11];
                        TABLE_PREFIX = stringTable[27];
                        ready = true;
                        alwaysCommit = true;
                        break outer;
                    // First phase: after each stored word, the outer loop restarts with the first
                    // key. Once the string is used up, the state is reset to the second encoded
                    // string, its starting length and index, and decoding continues below with the
                    // second key.
                    default:
                        strings[count++] = decodedWord;
                        if ((idx += ch_len) < encodedStringLength) {
                            ch_len = encodedString.charAt(idx);
                            continue outer;
                        }
                        encodedString = "";
                        encodedStringLength = "".length();
                        ch_len = '\u0015';
                        idx = -1;
                        break;
                }
                // From here on, every word uses the second key until the outer loop is left.
                vv = 116;
                word = encodedString.substring(++idx, idx + ch_len);
                index = 0;
            }
        }
    }
}
