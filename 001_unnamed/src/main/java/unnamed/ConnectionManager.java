package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Supplier;

public class ConnectionManager {
    public static final int DEFAULT_LIMIT = 10000;
    private static boolean initialized;
    public static boolean forceCommit;
    protected String url;
    protected String user;
    public static final String dialectName;
    public static final String driverClass;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setInitialized(boolean initialized) {
        ConnectionManager.initialized = initialized;
    }

    public String getUrl() {
        return url;
    }

    public String getUser() {
        return user;
    }

    protected PropertyMap urls = new PropertyMap();
    protected Map<String, Map<TextRepresentable, ThreadLocalRegistry<Statement>>> statements = new HashMap<>();
    @NonNull
    protected Map<String, Connection> connections = new HashMap<>();
    protected PropertyMap properties = new PropertyMap();
    protected Environment3 context;
    private static Marker[] guards;
    private static final String[] messages;

    // Decodes the string table in two blocks, each with its own key
    static {
        String[] decoded = new String[37];
        int count = 0;
        setGuards(new Marker[4]);
        String data = "";
        int length = data.length();
        char partLength = '\u000e';
        int index = -1;
        int key = 91;
        while (true) {
            String part = data.substring(++index, index + partLength);
            char[] chars = part.toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 87;
                        break;
                    case 1:
                        mask = 69;
                        break;
                    case 2:
                        mask = 89;
                        break;
                    case 3:
                        mask = 37;
                        break;
                    case 4:
                        mask = 116;
                        break;
                    case 5:
                        mask = 106;
                        break;
                    default:
                        mask = 102;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += partLength) < length) {
                partLength = data.charAt(index);
            } else if (key == 91) {
                data = "";
                length = data.length();
                partLength = '\u000b';
                index = -1;
                key = 67;
            } else {
                break;
            }
        }
        messages = decoded;
        dialectName = messages[24];
        driverClass = messages[22];
        initialized = true;
        forceCommit = true;
    }

    public Environment3 getContext() {
        return context;
    }

    public ConnectionManager(Environment3 context, String url, String user) {
        this.url = url;
        this.user = user;
        this.context = context;
    }

    public boolean isTableEmpty(String userName, String tableName) {
        boolean empty = false;
        try {
            Statement st = getStatement(getUrl(), StatementType.SIMPLE);
            String query = messages[4] + tableName;
            st.execute(query);
            ResultSet rs = st.getResultSet();
            if (rs.next()) {
                if (rs.getInt(1) == 0) {
                    empty = true;
                }
            } else {
                empty = true;
            }
        } catch (Exception e) {
            Log.logger.fatal(messages[29] + e.getMessage());
        }
        return empty;
    }

    public List<String> getColumnNames(String tableName) {
        Connection conn = null;

        conn = getConnection(getUrl());
        List<String> columnNames = new ArrayList<>();
        getStatement(getUrl(), StatementType.SIMPLE);
        int columnCount;
        String query = messages[0] + tableName;
        ResultSetMetaData rsmd;
        try {
            PreparedStatement ps = conn.prepareStatement(query);
            rsmd = ps.getMetaData();
            columnCount = rsmd.getColumnCount();

            // The column count starts from 1
            for (int i = 1; i <= columnCount; i++) {
                String name = rsmd.getColumnName(i);
                columnNames.add(name);
            }
        } catch (Exception e) {
            Log.logger.fatal(messages[9] + e.getMessage());
            Log.logger.fatal(messages[23] + query);
        }

        return columnNames;
    }

    @Nullable
    public boolean resetStatement(String key, StatementType type) {
        return resetStatement(key, type, true);
    }

    @Nullable
    public boolean resetStatement(String key, StatementType type, boolean printLog) {
        Connection conn;

        conn = getConnection(key);
        if (conn == null) {
            return false;
        }

        try {
            if (conn.isClosed()) {
                return false;
            }

            Supplier<Statement> supplier = () -> {
                try {
                    return conn.createStatement();
                } catch (Exception e) {
                    Log.logger.fatal(messages[33], e.getMessage());
                }
                return null;
            };
            Map<TextRepresentable, ThreadLocalRegistry<Statement>> typeStatementsMap = statements
                    .computeIfAbsent(key, k -> new HashMap<>());
            ThreadLocalRegistry<Statement> threadLocalRegistry;
            threadLocalRegistry = typeStatementsMap
                    .put(type, new ThreadLocalRegistry<>(supplier));
            if(threadLocalRegistry != null) {
                for (Statement st : threadLocalRegistry.getInstances()) {
                    st.close();
                }
                if (printLog) Log.logger.warn(messages[32], key, type);
            }
        } catch (Exception e) {
            Log.logger.fatal(messages[7], e.getMessage());
            return false;
        }
        return true;
    }

    @Nullable
    public Connection getConnection(String key) {
        return connections.get(key);
    }

    @Nullable
    public Statement getStatement(String key, TextRepresentable type) {
        Map<TextRepresentable, ThreadLocalRegistry<Statement>> typeStatementsMap = statements.get(key);
        if(typeStatementsMap == null) {
            return null;
        }

        ThreadLocalRegistry<Statement> threadLocalRegistry = typeStatementsMap.get(type);
        if(threadLocalRegistry == null) {
            return null;
        }

        Statement st = threadLocalRegistry.get();
        return st;
    }

    public boolean prepareStatement(String key, TextRepresentable type, String query) {
        Connection conn;

        conn = getConnection(key);
        if (conn == null) {
            return false;
        }

        Supplier<Statement> supplier = () -> {
            try {
                return conn.prepareStatement(query);
            } catch (Exception e) {
                Log.logger.fatal(messages[5], e.getMessage());
            }
            return null;
        };
        Map<TextRepresentable, ThreadLocalRegistry<Statement>> typeStatementsMap = statements
                .computeIfAbsent(key, k -> new HashMap<>());
        ThreadLocalRegistry<Statement> threadLocalRegistry;
        threadLocalRegistry = typeStatementsMap
                .put(type, new ThreadLocalRegistry<>(supplier));
        if(threadLocalRegistry != null) {
            Log.logger.warn(messages[3], key, type);
            try {
                for (Statement st0 : threadLocalRegistry.getInstances()) {
                    st0.close();
                }
            } catch (SQLException e) {
                Log.logger.error(messages[13], e.getMessage());
                e.printStackTrace();
            }
        }

        return true;
    }

    public void closeAllConnections() {
        for(Connection c: connections.values()) {
            commitConnection(c);
        }
    }

    public static boolean commitConnection(Connection c) {
        return commitConnection(c, false);
    }

    /**
     * Фиксирует транзакцию сразу, если задан ignoreFlags или forceCommit,
     * иначе передаёт соединение в AppState
     */
    public static boolean commitConnection(Connection c, boolean ignoreFlags) {
        if (c == null) {
            return false;
        }
        boolean closed;
        try {
            closed = c.isClosed();
        } catch (Exception e) {
            Log.logger.error(messages[31] + Log.describe(e));
            return false;
        }
        if (closed) {
            Log.logger.error(messages[17]);
            return false;
        }

        if (ignoreFlags || forceCommit) {
            try {
                c.commit();
                return true;
            } catch (Exception e) {
                Log.logger.error(messages[11], Log.describe(e));
                return false;
            }
        }
        AppState appState = AppState.getInstance();
        if (appState != null) {
            return appState.commit(c);
        }
        return false;
    }

    public boolean closeStatements(String connectionKey) {
        boolean success = true;
        Connection conn;
        if(messages[8].equals(messages[24])) {
            try {
                if (connectionKey == null || Checks.isNullOrEmpty((String) urls.getValue(connectionKey))) {
                    for (Map<TextRepresentable, ThreadLocalRegistry<Statement>> map : statements.values()) {
                        for(ThreadLocalRegistry<Statement> threadLocalRegistry: map.values()) {
                            try {
                                if (threadLocalRegistry != null) {
                                    for (Statement s : threadLocalRegistry.getInstances()) {
                                        if (s == null) {
                                            continue;
                                        }
                                        s.close();
                                    }
                                }
                            } catch (SQLException e) {
                                Log.logger.debug(Log.describe(e));
                            }
                        }
                    }
                    for (Connection c : connections.values()) {
                        closeConnection(c);
                    }
                    connections.clear();
                    return success;
                }
                for (ThreadLocalRegistry<Statement> threadLocalRegistry : statements.get(connectionKey).values()) {
                    for(Statement s: threadLocalRegistry.getInstances()) {
                        if (s == null) {
                            continue;
                        }
                        s.close();
                    }
                }
                conn = getConnection(connectionKey);
                if (conn != null) {
                    closeConnection(conn);
                    connections.remove(connectionKey);
                }
                return success;
            } catch (SQLException e) {
                String desc = user != null? user: "";
                desc += messages[20]
                        + (url != null? url: "");
                if (e.getErrorCode() == 50000 && messages[34].equals(e.getSQLState())) {
                    Log.logger.debug(messages[35] + desc);
                    Log.logger.debug(messages[15]);
                    return success;
                }
                Log.logger.fatal(messages[1] + desc);
                Log.logger.fatal(messages[2] + Log.describe(e));
                success = false;
            } catch (Exception e) {
                Log.logger.error(Log.describe(e));
            }
        }
        return success;
    }

    public static boolean closeConnection(@NonNull Connection c) {
        try {
            c.close();
        } catch (Exception e) {
            Log.logger.fatal(messages[30], e.getMessage());
        }
        try {
            if (!c.isClosed()) {
                return false;
            }
        } catch (Exception e) {
            Log.logger.debug(Log.describe(e));
            return false;
        }
        return true;
    }

    public Connection openConnection(String key, boolean autoCommit) {
        String url = (String) urls.getValue(key);
        Properties props = (Properties) properties.getValue(key);

        return openConnection(messages[18],
                url,
                props,
                autoCommit);
    }

    public static Connection openConnection(String username0,
                                            String urlSuffix,
                                            Properties props,
                                            boolean autoCommit) {

        boolean isTest = testConnection(username0, urlSuffix, props);

        String url = username0 + urlSuffix;
        if (!isTest) {
            url += messages[6];
        }
        Connection conn = null;
        try {
            conn = connect(url, props);
            conn.setAutoCommit(autoCommit);
        } catch (SQLException e) {
            while (e != null) {
                Log.logger.fatal(messages[14] + e.getMessage());
                e = e.getNextException();
            }
            logSqlException(e);
        } catch(Exception e) {
            Log.logger.error(Log.describe(e));
        }

        return conn;
    }

    private static Connection connect(String url, Properties props) throws SQLException {
        return DriverManager.getConnection(url, props);
    }

    private static boolean testConnection(String username0, String urlSuffix, Properties props) {
        Connection testConnection = null;
        boolean ok = true;
        try {
            testConnection = connect(username0 + urlSuffix + messages[19], props);
        } catch (Exception e) {
            ok = false;
        }
        try {
            if (testConnection != null) {
                testConnection.close();
                testConnection = null;
            }
        } catch (Exception e) {
            Log.logger.fatal(messages[36] + e.getMessage());
        }
        return ok;
    }

    public static int updateByIds(ConnectionManager connectionManager, String connectionId, @NonNull String query, List<Integer> ids) {
        if(Checks.isEmpty(ids)) {
            return 0;
        }

        List<String> intStrings = new ArrayList<>();
        for(int id: ids) {
            intStrings.add(String.valueOf(id));
        }

        return updateByKeys(connectionManager, connectionId, query, intStrings);
    }

    public static int updateByKeys(ConnectionManager connectionManager, String connectionId, @NonNull String queryStart, List<String> strIds) {
        if(Checks.isEmpty(strIds)) {
            return 0;
        }

        int changedRows = 0;
        String query;
        if(strIds.size() == 1) {
            String strId = strIds.get(0);
            query = queryStart + messages[28] + strId;
        } else {
            String ids = String.join("", strIds);
            query = queryStart + messages[12] + ids + "";
        }
        try {
        changedRows = connectionManager.getStatement(connectionId, StatementType.SIMPLE).executeUpdate(query);
        } catch(Exception e) {
            Log.logger.fatal(messages[25] + e.getMessage() + messages[10] + query);
            return changedRows;
        }

        return changedRows;
    }

    public static void logSqlException(SQLException e) {
        while (e != null) {
            Log.logger.error(messages[26]);
            Log.logger.error(messages[16] + e.getSQLState());
            Log.logger.error(messages[21] + e.getErrorCode());
            Log.logger.error(messages[27] + e.getMessage());
            e = e.getNextException();
        }
    }

    public static void setGuards(Marker[] guards) {
        ConnectionManager.guards = guards;
    }

    public static Marker[] getGuards() {
        return guards;
    }

    private static String[] decodedStrings = new String[2];

    public static void setDecodedStrings(String[] strings) {
        decodedStrings = strings;
    }

    public static String[] getDecodedStrings() {
        return decodedStrings;
    }
}
