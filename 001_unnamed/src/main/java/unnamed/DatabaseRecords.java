/*
 * Stores Item3 records in one database table and passes each table operation on to QueryRunner. A
 * static initializer fills a string table once when the class loads. The table name, the key
 * column and the column list all come from that table and are shared by every method. Items go to
 * the database as PropertyMap rows built by toMap, or as names bound into prepared statements.
 * readRow turns query results back into a PropertyMap. Database methods take a ConnectionManager
 * and a key p that picks the connection.
 */
package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class DatabaseRecords {
    /**
     * Every QueryRunner call here gets this array, so reordering it changes how rows are created,
     * read and imported.
     */
    private static String[] columnNames;
    private static final String tableName;
    private static final String nameColumn;
    /**
     * The indexes used throughout this class point into this array, so the order and count of the
     * decoded parts must stay fixed.
     */
    private static final String[] decodedStrings;

    // The string table is stored XOR-encoded in two blocks and decoded once when the class loads.
    static {
        // The array must hold the parts of both blocks, or decodeBlock goes past its end.
        String[] strings = new String[36];
        // The returned count is the next free slot, so the second block is written straight after
        // the first.
        int count = decodeBlock("", 3, 63, strings, 0);
        decodeBlock("", 8, 38, strings, count);
        decodedStrings = strings;
        nameColumn = decodedStrings[11];
        tableName = decodedStrings[19];
        columnNames = new String[]{
            decodedStrings[3],
            decodedStrings[27],
            decodedStrings[31],
            decodedStrings[15],
            decodedStrings[28],
            decodedStrings[9],
            decodedStrings[24],
            decodedStrings[10],
            decodedStrings[4],
            decodedStrings[9],
            decodedStrings[2],
            decodedStrings[0],
            decodedStrings[8],
            decodedStrings[26],
            decodedStrings[7],
            decodedStrings[5],
            decodedStrings[22],
            decodedStrings[9],
            decodedStrings[17],
            decodedStrings[9]
        };
    }

    // A block starts with a part of the given length; each later part is prefixed by one char holding its length.
    private static int decodeBlock(String data, int partLength, int key, String[] out, int count) {
        int position = 0;
        while (true) {
            out[count++] = decodePart(data.substring(position, position + partLength), key);
            position += partLength;
            if (position >= data.length()) {
                return count;
            }
            partLength = data.charAt(position);
            position++;
        }
    }

    private static String decodePart(String part, int key) {
        char[] chars = part.toCharArray();
        int index = 0;
        // The do-while runs before its check, so a part must not be empty.
        do {
            int mask;
            // The mask cycles through seven values by index mod 7, and each char is XORed with key
            // ^ mask. For example, with key 63, index 8 uses mask 116, and 63 ^ 116 is 75.
            switch (index % 7) {
                case 0:
                    mask = 42;
                    break;
                case 1:
                    mask = 116;
                    break;
                case 2:
                    mask = 29;
                    break;
                case 3:
                    mask = 59;
                    break;
                case 4:
                    mask = 112;
                    break;
                case 5:
                    mask = 26;
                    break;
                default:
                    mask = 117;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * This creates the table with nameColumn as its key list, then makes two createIndex calls on
     * the state and note columns. Only the last call's result is returned.
     */
    public static boolean truncateTable(ConnectionManager m, String p) {
        QueryRunner.createTable(m, p, decodedStrings[1], tableName, columnNames, new String[]{nameColumn});
        QueryRunner.createIndex(m, p, decodedStrings[1], tableName, columnNames, decodedStrings[30]);
        return QueryRunner.createIndex(m, p, decodedStrings[1], tableName, columnNames, decodedStrings[35]);

    }
    public static void resetTable(ConnectionManager m, String p) {
        QueryRunner.prepareTable(m, p, decodedStrings[1], tableName, columnNames, nameColumn);
    }

    /**
     * The item is wrapped in a one-element list. The result is the row count from
     * executePreparedUpdate, or 0.
     */
    public static int updateOne(ConnectionManager m, String p, Item3 item) {
        return executePreparedUpdate(m, p, Checks.toList(new Item3[]{item}));
    }

    @Deprecated
    public static int executeUpdateList(ConnectionManager m, String p, List<Item3> items) { // Values are bound as parameters, as in executePreparedUpdate.
        // A null or empty list returns 0 without touching the connection.
        if (Checks.isNullOrEmpty(items)) {
            return 0;
        }

        // One "?" is joined per item with decodedStrings[12] as separator, so three items give
        // three markers.
        StringBuilder b = new StringBuilder(decodedStrings[16]);
        List<String> names = new ArrayList<>(items.size());
        List<String> valuePlaceholders = new ArrayList<>(items.size());

        // Null items are not skipped here, and this loop is outside the try, so a null item throws
        // to the caller.
        for (Item3 item : items) {
            names.add(item.getName());
            valuePlaceholders.add("?");
        }

        b.append(String.join(decodedStrings[12], valuePlaceholders));
        b.append("");

        int result = 0;
        String query = b.toString();

    try {

        // If the lookup gives null, prepareStatement throws NullPointerException. The catch logs
        // it, and 0 is returned.
        Connection con = m.connections.get(p);
        try (PreparedStatement statement = con.prepareStatement(query)) {
            for (int i = 0; i < names.size(); i++) {
                // JDBC parameters are numbered from 1, so list index i binds to i + 1.
                statement.setString(i + 1, names.get(i));
            }
            result = statement.executeUpdate();
        }
    }catch (Exception e) {
            // Any exception is logged and swallowed, so callers see 0 rather than an error.
            Log.logger.fatal(decodedStrings[14] + e.getMessage());
        }

        return result;
    }

    public static int executePreparedUpdate(ConnectionManager m, String p, List<Item3> items) {
        if (!Checks.isNullOrEmpty(items)) {
        StringBuilder b = new StringBuilder(decodedStrings[29]);

        List<String> valuePlaceholders = new ArrayList<>(items.size());
        // Only non-null items get an entry, which keeps the entry count equal to the number of
        // parameters bound below.
        for (Item3 item : items) {
            if (item != null) {
                valuePlaceholders.add("");
            }
        }

            b.append(String.join(decodedStrings[12], valuePlaceholders) + "");

        int result = 0;
        String query = b.toString();
        Connection con = m.connections.get(p);

        try {
            PreparedStatement preparedStatement = con.prepareStatement(query);

            // This closes the statement by hand on any failure and attaches a close error as
            // suppressed. The outer catch only logs Exceptions, so Errors still reach the caller.
            try {
                // Null items have no placeholder, so parameters are numbered separately from list positions.
                int parameterIndex = 1;
                // For items [a, null, b], parameter 1 is a and parameter 2 is b.
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i) != null) {
                        preparedStatement.setString(parameterIndex++, items.get(i).getName());
                    }
                }

                result = preparedStatement.executeUpdate();
            } catch (Throwable error) {
                if (preparedStatement != null) {
                    try {
                        preparedStatement.close();
                    } catch (Throwable closeError) {
                        error.addSuppressed(closeError);
                    }
                }

                throw error;
            }

            if (preparedStatement != null) {
                preparedStatement.close();
            }
        } catch (Exception e) {
            Log.logger.fatal(decodedStrings[6] + e.getMessage());
        }
        return result;
        } else {
            return 0;
        }
    }

    /**
     * Returns false for a null or empty list and makes no database call.
     */
    public static boolean insertRecords(ConnectionManager m, String p, ArrayList<Item3> items, PropertyMap map) {
        if (Checks.isNullOrEmpty(items)) {
            return false;
        }

        String[] keys = new String[map.size()];
        String[] values = new String[map.size()];

        int index = 0;
        // Entries are copied into parallel arrays in the map's keyAt order. A key that is not a
        // String throws ClassCastException. A null value becomes the text "null" through
        // String.valueOf.
        for (int i = 0; i < map.size(); i++) {
            String key = (String) map.keyAt(i);
            String value = String.valueOf(map.get(key));

            keys[index] = key;
            values[index] = value;
            index++;
        }

            String[] ids = new String[items.size()];
            int i = 0;
            for (Item3 item : items) {
                // String concatenation turns a null name into "null".
                ids[i] = "" + item.getName() + "";
                i++;
            }

            // The operation argument here is decodedStrings[21], not the decodedStrings[1] used by
            // most other calls.
            return QueryRunner.updateRows(m, p, decodedStrings[21], tableName, columnNames, keys, values, nameColumn, ids);
            }
    public static boolean insertRecord(ConnectionManager m, String p, Item3 item, PropertyMap map) {
        ArrayList<Item3> items = new ArrayList<>();
        items.add(item);
        return insertRecords(m, p, items, map);
    }
    public static boolean upsertRecord(ConnectionManager m, String p, Item3 item) {
        return insertMap(m, p, toMap(item));
    }
    public static boolean insertMap(ConnectionManager m, String p, PropertyMap map) {
        // Unlike updateMap, this call passes nameColumn and decodedStrings[25] to saveRow.
        return QueryRunner.saveRow(m, p, decodedStrings[25], columnNames, nameColumn, map);
    }
    public static boolean updateMap(ConnectionManager m, String p, PropertyMap map) {
        return QueryRunner.insertRow(m, p, tableName, columnNames, map);
    }

    public static boolean deleteRecord(ConnectionManager m, String p, Item3 item) {
        // This is the same QueryRunner.insertRow call that updateMap(toMap(item)) makes.
        return QueryRunner.insertRow(m, p, tableName, columnNames, toMap(item));
    }
    public static ResultSet queryByField(ConnectionManager m, String p, String fieldName, Object value, SqlType columnType, boolean queryInMemory) {
        return QueryRunner.selectRows(m, p, decodedStrings[1], tableName, columnNames, fieldName, value, columnType, queryInMemory, nameColumn);
    }
    /**
     * The arguments are identical to queryByField.
     */
    public static ResultSet queryByFieldAlt(ConnectionManager m, String p, String fieldName, Object value, SqlType columnType, boolean queryInMemory) {
        return QueryRunner.selectRows(m, p, decodedStrings[1], tableName, columnNames, fieldName, value, columnType, queryInMemory, nameColumn);
    }
    public static boolean recordExists(ConnectionManager m, String p, Item3 item) {
        // Matches rows whose key column equals the item's name.
        ResultSet rs = queryByFieldAlt(m, p, nameColumn, item.getName(), SqlType.STRING, false);
        int rowCount = 0;

        try {
            if (rs != null) {
                // Reads the whole result to count rows. If an exception is thrown after the first
                // row, true is still returned. A null result, or a failure before any row is read,
                // gives false.
                while (rs.next()) {
                    rowCount++;
                }}
        } catch (Exception e) {
            Log.logger.debug(Log.stackTrace(e));
        }
        if (rowCount == 0) {
        return false;
        } else {
            return true;
        }
    }

    public static PropertyMap readRow(ResultSet resultSet) {
        return QueryRunner.readRow(resultSet, columnNames);
    }

    // Column Utilities
    public static String getColumnValue(Item3 item, String column) {
        // A column that matches no branch returns null.
        String value = null;
        // This is evaluated before any branch, so every call needs an owner with a dockable, even
        // for the name column.
        DockableItem dbDeviceInfo = item.getOwner().getDockable();

        // Column names are compared with equals, so they must match exactly.
        if (column.equals(nameColumn)) {
                value = item.getName();
                if (value == null) {
                    value = "";
                }
        } else if (column.equals(decodedStrings[23])) {
                value = item.getLabel().toString();
                if (value == null) {
                    value = "";
                }
        } else if (column.equals(decodedStrings[35])) {
                value = item.getNote();
                if (value == null) {
                    value = "";
                }
        } else if (column.equals(decodedStrings[30])) {
                value = item.getState().toString();
                if (value == null) {
                    value = "";
                }
        } else if (column.equals(decodedStrings[18])) {
                value = item.getSource().getValue();
                if (value == null) {
                    value = "";
                }
        } else if (column.equals(decodedStrings[34])) {
                value = item.getDescription();
                if (value == null) {
                    value = "";
                }
        } else if (column.equals(decodedStrings[33])) {
                value = dbDeviceInfo.getText();
                if (value == null) {
                    value = "";
                }
        } else if (column.equals(decodedStrings[20])) {
                value = item.getTitle();
                if (value == null) {
                    value = "";
                }
        } else if (column.equals(decodedStrings[32])) {
                // The count has no null check, and String.valueOf gives its decimal text.
                value = String.valueOf(item.getCount());
        } else if (column.equals(decodedStrings[13])) {
                // Timestamp.toString gives the yyyy-mm-dd hh:mm:ss.fffffffff form.
                value = new Timestamp(item.getDate().getTime()).toString();
        }
        return value;
    }

    /**
     * Prepares an item for map storage.
     *
     * @param item To be stored in the database.
     * @return A map of values pertaining to the item. To be written to a database.
     */
    public static PropertyMap toMap(Item3 item) {
        DockableItem dbDeviceInfo = item.getOwner().getDockable();
        PropertyMap dbHostsMap = new PropertyMap();

        dbHostsMap.put((Object) nameColumn, (Object) item.getName());
        // The label object itself is stored here, whereas getColumnValue uses its toString.
        dbHostsMap.put(decodedStrings[23], item.getLabel());
        dbHostsMap.put((Object) decodedStrings[33], (Object) dbDeviceInfo.getText());
        dbHostsMap.put((Object) decodedStrings[34], (Object) item.getDescription());
        dbHostsMap.put((Object) decodedStrings[20], (Object) item.getTitle());
        dbHostsMap.put(decodedStrings[32], item.getCount());
        // The date is stored as a Timestamp and the count as a boxed value, not as text.
        dbHostsMap.put(decodedStrings[13], new Timestamp(item.getDate().getTime()));
        String source = item.getSource().getValue();
        // Only the source is replaced with "" when null. Other fields, such as the note, may go in
        // as null.
        if (source == null) {
            source = "";
        }
        dbHostsMap.put((Object) decodedStrings[18], (Object) source);
        dbHostsMap.put((Object) decodedStrings[30], (Object) item.getState().toString());
        dbHostsMap.put((Object) decodedStrings[35], (Object) item.getNote());

        return dbHostsMap;
    }

    public static boolean importWorkbook(ConnectionManager m, String p, XSSFWorkbook v) {
        // The workbook goes to QueryRunner together with this table and its column order.
        return QueryRunner.importWorkbook(m, p, decodedStrings[1], tableName, columnNames, v);
    }

}
