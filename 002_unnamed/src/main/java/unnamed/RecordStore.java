/*
 * Offers static operations that store, update, delete, look up and import PovDocument records,
 * each choosing its JDBC Connection by name from a ConnectionManager. Most calls go through
 * QueryRunner, passing entries of the shared sqlStrings table and the columnNames array, both
 * filled once by the static initializer before any method runs. Documents become column/value
 * pairs through toFieldMap, or one field at a time through getFieldValue, before they reach
 * QueryRunner. The two delete methods build their own parameterized statement, log any exception
 * and report a count of zero instead of throwing.
 */
package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class RecordStore {
    /**
     * Built in the static initializer from 20 table entries, with entry 22 repeated four times.
     * The same array instance goes to every QueryRunner call here that takes a column list.
     */
    private static String[] columnNames;
    /**
     * Holds table entry 20, the same entry that methods pass as sqlStrings[20].
     */
    private static final String keyColumn;
    /**
     * Holds table entry 31, the same entry that methods pass as sqlStrings[31], for example as the
     * id column in recordExists.
     */
    private static final String nameColumn;
    /**
     * Holds 36 entries that methods address by fixed index, so reordering the table would change
     * what every call here sends.
     */
    private static final String[] sqlStrings;

    /**
     * Calls createTable and then createIndex twice, with sqlStrings[34] and then sqlStrings[10].
     * Only the last createIndex result is returned; the first two results are dropped.
     */
    public static boolean removeAll(ConnectionManager connectionManager, String connectionName) {
        QueryRunner.createTable(connectionManager, connectionName, sqlStrings[6], sqlStrings[14], columnNames, new String[]{sqlStrings[31]});
        QueryRunner.createIndex(connectionManager, connectionName, sqlStrings[15], sqlStrings[20], columnNames, sqlStrings[34]);
        return QueryRunner.createIndex(connectionManager, connectionName, sqlStrings[15], sqlStrings[20], columnNames, sqlStrings[10]);
    }

    /**
     * Forwards to QueryRunner.prepareTable with the same table entries, column list and
     * sqlStrings[31] used elsewhere in this class.
     */
    public static void clearTable(ConnectionManager connectionManager, String connectionName) {
        QueryRunner.prepareTable(connectionManager, connectionName, sqlStrings[15], sqlStrings[20], columnNames, sqlStrings[31]);
    }

    /**
     * Wraps the single document in a one-element list so it goes through the same placeholder and
     * binding logic as a batch delete.
     */
    public static int deleteRecord(ConnectionManager connectionManager, String connectionName, PovDocument povDocument) {
        return RecordStore.deleteRecordsByKey(connectionManager, connectionName, CollectionUtil.toList(new PovDocument[]{povDocument}));
    }

    @Deprecated
    public static int deleteRecordsByName(ConnectionManager connectionManager, String connectionName, List<PovDocument> documents) {
        // The local array is read here but not used later in this method.
        String[] decodedStrings = ConnectionManager.getDecodedStrings();
        // An empty list returns 0 before any SQL is built or any connection is looked up.
        if (CollectionUtil.isEmpty((Collection) documents)) {
            return 0;
        }
        // The statement is the prefix sqlStrings[25] followed by one entry per non-null document,
        // joined with sqlStrings[12]. For example, [a, null, b] yields two entries, and the
        // binding loop below fills parameters 1 and 2.
        StringBuilder sb = new StringBuilder(sqlStrings[25]);
        List<String> placeholders = new ArrayList<String>(documents.size());
        Iterator<PovDocument> iterator = documents.iterator();
        while (iterator.hasNext()) {
            if (iterator.next() != null) {
                placeholders.add("");
            }
        }
        sb.append(String.join(sqlStrings[12], placeholders) + "");
        int count = 0;
        String sql = sb.toString();
        // The Connection belongs to the manager and is not closed here. If it is null,
        // prepareStatement throws a NullPointerException, which the catch below logs.
        Connection connection = connectionManager.connections.get(connectionName);
        try {
            // try-with-resources closes the statement even when binding or executeUpdate throws.
            try (PreparedStatement preparedStatement = connection.prepareStatement(sql)) {
                // only non-null documents received a placeholder
                int parameterIndex = 1;
                // The parameter index advances separately from i. In the [a, null, b] example, i=2
                // binds b to parameter 2, not 3, matching the number of entries joined above.
                for (int i = 0; i < documents.size(); i++) {
                    if (documents.get(i) == null) continue;
                    preparedStatement.setString(parameterIndex++, documents.get(i).getId());
                }
                // Holds the number of rows the driver reports as affected.
                count = preparedStatement.executeUpdate();
            }
        }
        catch (Exception exception) {
            // Any exception is logged at fatal level with the sqlStrings[13] prefix. count keeps
            // the value it had, which is 0 unless executeUpdate had already returned.
            Log2.logger.fatal(sqlStrings[13] + exception.getMessage());
        }
        return count;
    }

    /**
     * Follows the same build, bind and execute steps as deleteRecordsByName, but uses prefix
     * sqlStrings[27] and log prefix sqlStrings[23].
     */
    public static int deleteRecordsByKey(ConnectionManager connectionManager, String connectionName, List<PovDocument> documents) {
        if (CollectionUtil.isEmpty((Collection) documents)) {
            return 0;
        }
        StringBuilder sb = new StringBuilder(sqlStrings[27]);
        List<String> placeholders = new ArrayList<String>(documents.size());
        Iterator<PovDocument> iterator = documents.iterator();
        while (iterator.hasNext()) {
            if (iterator.next() != null) {
                placeholders.add("");
            }
        }
        sb.append(String.join(sqlStrings[12], placeholders) + "");
        int count = 0;
        String sql = sb.toString();
        Connection connection = connectionManager.connections.get(connectionName);
        try {
            try (PreparedStatement preparedStatement = connection.prepareStatement(sql)) {
                // only non-null documents received a placeholder
                int parameterIndex = 1;
                for (int i = 0; i < documents.size(); i++) {
                    if (documents.get(i) == null) continue;
                    preparedStatement.setString(parameterIndex++, documents.get(i).getId());
                }
                count = preparedStatement.executeUpdate();
            }
        }
        catch (Exception exception) {
            Log2.logger.fatal(sqlStrings[23] + exception.getMessage());
        }
        return count;
    }

    public static boolean updateRecords(ConnectionManager connectionManager, String connectionName, ArrayList<PovDocument> documents, PropertyMap propertyMap) {
        // An empty list returns false without calling QueryRunner.
        if (CollectionUtil.isEmpty((Collection) documents)) {
            return false;
        }
        // Copies the map into parallel arrays in keyAt order, so columns[i] and values[i] always
        // describe the same property.
        String[] columns = new String[propertyMap.size()];
        String[] values = new String[propertyMap.size()];
        int n = 0;
        for (int i = 0; i < propertyMap.size(); i++) {
            String column = (String) propertyMap.keyAt(i);
            // String.valueOf turns a null value into the text "null" and an Integer 3 into "3", so
            // every value reaches QueryRunner as a String.
            String value = String.valueOf(propertyMap.get(column));
            columns[n] = column;
            values[n] = value;
            ++n;
        }
        String[] ids = new String[documents.size()];
        int index = 0;
        Iterator<PovDocument> iterator = documents.iterator();
        while (iterator.hasNext()) {
            // Every element must be non-null, because getId is called without a check.
            // Concatenating with "" turns a null id into the text "null".
            ids[index] = "" + iterator.next().getId() + "";
            ++index;
        }
        return QueryRunner.updateRows(connectionManager, connectionName, sqlStrings[15], sqlStrings[20], columnNames, columns, values, sqlStrings[31], ids);
    }

    public static boolean updateRecord(ConnectionManager connectionManager, String connectionName, PovDocument povDocument, PropertyMap propertyMap) {
        // A fresh ArrayList is needed because updateRecords takes ArrayList rather than List.
        ArrayList<PovDocument> arrayList = new ArrayList<PovDocument>();
        arrayList.add(povDocument);
        return RecordStore.updateRecords(connectionManager, connectionName, arrayList, propertyMap);
    }

    public static boolean insertRecord(ConnectionManager connectionManager, String connectionName, PovDocument povDocument) {
        // Converts the document with toFieldMap and hands the map to saveValues, so an insert
        // stores the same keys toFieldMap defines.
        return RecordStore.saveValues(connectionManager, connectionName, RecordStore.toFieldMap(povDocument));
    }

    public static boolean saveValues(ConnectionManager connectionManager, String connectionName, PropertyMap propertyMap) {
        // Unlike updateValues, this passes sqlStrings[31] to QueryRunner.saveRow along with the
        // table entry and the column list.
        return QueryRunner.saveRow(connectionManager, connectionName, sqlStrings[20], columnNames, sqlStrings[31], propertyMap);
    }

    public static boolean updateValues(ConnectionManager connectionManager, String connectionName, PropertyMap propertyMap) {
        // Forwards to QueryRunner.insertRow with no sqlStrings[31] argument, unlike saveValues.
        return QueryRunner.insertRow(connectionManager, connectionName, sqlStrings[20], columnNames, propertyMap);
    }

    public static boolean updateRecordFields(ConnectionManager connectionManager, String connectionName, PovDocument povDocument) {
        // Goes through insertRow, like updateValues, after converting the document with
        // toFieldMap.
        return QueryRunner.insertRow(connectionManager, connectionName, sqlStrings[20], columnNames, RecordStore.toFieldMap(povDocument));
    }

    public static ResultSet queryRecordsByColumn(ConnectionManager connectionManager, String connectionName, String column, Object value, SqlType sqlType, boolean flag) {
        // The ResultSet goes back to the caller unclosed, so the caller must close it.
        return QueryRunner.selectRows(connectionManager, connectionName, sqlStrings[15], sqlStrings[20], columnNames, column, value, sqlType, flag, sqlStrings[31]);
    }

    public static ResultSet queryRecordsWithFlag(ConnectionManager connectionManager, String connectionName, String column, Object value, SqlType sqlType, boolean flag) {
        // Passes exactly the same arguments to selectRows as queryRecordsByColumn.
        return QueryRunner.selectRows(connectionManager, connectionName, sqlStrings[15], sqlStrings[20], columnNames, column, value, sqlType, flag, sqlStrings[31]);
    }

    public static boolean recordExists(ConnectionManager connectionManager, String connectionName, PovDocument povDocument) {
        // Looks the document up by its id in column sqlStrings[31], bound as SqlType.STRING, with
        // the flag set to false.
        ResultSet resultSet = RecordStore.queryRecordsWithFlag(connectionManager, connectionName, sqlStrings[31], povDocument.getId(), SqlType.STRING, false);
        int count = 0;
        if (resultSet != null) {
            try {
                // Counts every row only to tell zero rows from one or more. If iteration throws,
                // the exception is logged at debug level, and rows already read still count.
                while (resultSet.next()) {
                    ++count;
                }
            }
            catch (Exception exception) {
                Log2.logger.debug(Log2.stackTraceOf(exception));
            }
        }
        // A null result set leaves count at 0, so a failed query reports the record as absent.
        return count != 0;
    }

    public static PropertyMap readRow(ResultSet resultSet) {
        // Reads the current row of the result set using the shared column list.
        return QueryRunner.readRow(resultSet, columnNames);
    }

    public static String getFieldValue(PovDocument document, String field) {
        String value = null;
        // The asset is fetched before the switch, so the document's context must be non-null for
        // every field name, not only for the one case that uses the asset.
        Asset asset = document.getContext().getAsset();
        // Each case constant is the hashCode of the string compared in its body. The equals check
        // rejects other names with the same hash. A name that matches no case returns null.
        switch (field.hashCode()) {
            case -1528310836: {
                if (!field.equals(sqlStrings[3])) break;
                // Timestamp.toString renders the date's milliseconds in JDBC escape form,
                // yyyy-mm-dd hh:mm:ss.fffffffff, so this case never yields null.
                value = new Timestamp(document.getDate().getTime()).toString();
                break;
            }
            case 180211188: {
                if (!field.equals(sqlStrings[30])) break;
                value = document.getTitle();
                if (value != null) break;
                value = "";
                break;
            }
            case 332622639: {
                if (!field.equals(sqlStrings[35])) break;
                value = document.getSource().getLabel();
                if (value != null) break;
                value = "";
                break;
            }
            case 460497107: {
                if (!field.equals(sqlStrings[10])) break;
                value = document.getComment();
                if (value != null) break;
                value = "";
                break;
            }
            case 759388801: {
                if (!field.equals(sqlStrings[0])) break;
                value = document.getType().toString();
                if (value != null) break;
                value = "";
                break;
            }
            case 2388619: {
                if (!field.equals(sqlStrings[31])) break;
                value = document.getId();
                if (value != null) break;
                value = "";
                break;
            }
            case 1458602441: {
                if (!field.equals(sqlStrings[16])) break;
                value = asset.getName();
                if (value != null) break;
                value = "";
                break;
            }
            case 47858183: {
                if (!field.equals(sqlStrings[34])) break;
                value = document.getCategory().toString();
                if (value != null) break;
                value = "";
                break;
            }
            case -909688281: {
                if (!field.equals(sqlStrings[4])) break;
                // String.valueOf never returns null, so this case needs no fallback to an empty
                // string.
                value = String.valueOf(document.getVersion());
                break;
            }
            case -757077946: {
                if (!field.equals(sqlStrings[19])) break;
                value = document.getDescription();
                if (value != null) break;
                value = "";
                break;
            }
        }
        return value;
    }

    /**
     * Uses table keys different from those in getFieldValue. Values keep their own types: the raw
     * type object, an Integer version and a Timestamp date. Title, description and comment may be
     * null, while a null source label is stored as an empty string.
     */
    public static PropertyMap toFieldMap(PovDocument document) {
        String[] decodedStrings = ConnectionManager.getDecodedStrings();
        Asset asset = document.getContext().getAsset();
        PropertyMap propertyMap = new PropertyMap();
        propertyMap.put((Object) sqlStrings[26], (Object) document.getId());
        propertyMap.put(sqlStrings[29], document.getType());
        propertyMap.put((Object) sqlStrings[33], (Object) asset.getKind().toString());
        propertyMap.put((Object) sqlStrings[24], (Object) document.getTitle());
        propertyMap.put((Object) sqlStrings[17], (Object) document.getDescription());
        propertyMap.put(sqlStrings[32], Integer.valueOf(document.getVersion()));
        propertyMap.put(sqlStrings[7], new Timestamp(document.getDate().getTime()));
        String label = document.getSource().getLabel();
        if (label == null) {
            label = "";
        }
        propertyMap.put((Object) sqlStrings[1], (Object) label);
        propertyMap.put((Object) sqlStrings[8], (Object) document.getCategory().toString());
        propertyMap.put((Object) sqlStrings[28], (Object) document.getComment());
        if (decodedStrings == null) {
            Preferences.setFlag(!Preferences.getFlag());
        }
        return propertyMap;
    }

    public static boolean importWorkbook(ConnectionManager connectionManager, String connectionName, XSSFWorkbook xSSFWorkbook) {
        // Hands the whole workbook to QueryRunner together with the table entries and the shared
        // column list.
        return QueryRunner.importWorkbook(connectionManager, connectionName, sqlStrings[15], sqlStrings[20], columnNames, xSSFWorkbook);
    }

    static {
        // Decodes the obfuscated string table: two encoded blocks of length-prefixed chunks.
        String[] decoded = new String[36];
        // count is the next free slot in the 36-entry array. Chunks beyond 36 across both blocks
        // would raise ArrayIndexOutOfBoundsException.
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        // Gives the length of the first chunk only. Each later chunk's length is read from the
        // character just before that chunk.
        char chunkLength = '\t';
        // Starts at -1 because it is incremented before each substring, so the first chunk begins
        // at index 0. After the first chunk of 9, position becomes 9, its character gives the next
        // length, and that chunk starts at 10.
        int position = -1;
        int key = 89;
        boolean secondBlock = false;
        while (true) {
            ++position;
            String chunk = encoded.substring(position, position + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask repeats every seven characters, so, for example, index 8 uses the same
                // mask as index 1.
                switch (index % 7) {
                    case 0:
                        mask = 48;
                        break;
                    case 1:
                        mask = 65;
                        break;
                    case 2:
                        mask = 30;
                        break;
                    case 3:
                        mask = 119;
                        break;
                    case 4:
                        mask = 106;
                        break;
                    case 5:
                        mask = 66;
                        break;
                    default:
                        mask = 15;
                        break;
                }
                // Each character is XORed with key ^ mask, so applying the same operation again
                // would restore it.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                ++index;
            } while (index < chars.length);
            // Entries are stored in read order across both blocks, which fixes the indexes used
            // throughout the class.
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            // The second block ends the loop. The first block instead resets the state below and
            // reads its own text with key 94 and an initial chunk length of 8.
            if (secondBlock) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\b';
            position = -1;
            key = 94;
            secondBlock = true;
        }
        // Final static fields must be assigned exactly once in this block, which is why they are
        // set only after the whole table is read.
        sqlStrings = decoded;
        nameColumn = decoded[31];
        keyColumn = decoded[20];
        RecordStore.columnNames = new String[]{decoded[31], decoded[2], decoded[0], decoded[21], decoded[16], decoded[22], decoded[30], decoded[18], decoded[19], decoded[22], decoded[4], decoded[11], decoded[3], decoded[5], decoded[35], decoded[9], decoded[34], decoded[22], decoded[10], decoded[22]};
    }
}
