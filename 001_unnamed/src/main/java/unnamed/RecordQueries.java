/*
 * Static helpers bind one table, whose name and six column entries sit in static fields, to
 * QueryRunner calls and to statements taken from a ConnectionManager by catalog name. Setup,
 * insert, full select and workbook import are delegated to QueryRunner, while the update and the
 * lookup by id run their own JDBC statements. readRecord maps result columns by position and is
 * shared by loadRecords and findRecordById. Failures caught here are logged and turned into false
 * or null instead of being thrown.
 */
package unnamed;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class RecordQueries
{
    private final static String tableName;
    private static String[] columnNames;
    /**
     * Holds twenty entries filled by the static block. tableName and columnNames come from it, and
     * the methods use further fixed slots as SQL fragments, map keys and log prefixes.
     */
    private final static String[] strings;

    static
    {
        String[] decoded = new String[20];
        int count = unpack("", 7, 55, decoded, 0);
        unpack("", 13, 121, decoded, count);
        strings = decoded;
        tableName = strings[16];
        // Six entries, but findRecordById reads only the even slots 0, 2 and 4.
        columnNames = new String[]{strings[4], strings[11], strings[5], strings[17], strings[12], strings[7]};
    }

    // The packed text is a chain of segments; each later segment is preceded by a char holding its length.
    private static int unpack(String packed, int firstLength, int key, String[] out, int count)
    {
        int length = packed.length();
        int segmentLength = firstLength;
        int pos = -1;
        while (true)
        {
            pos++;
            out[count++] = unmask(packed.substring(pos, pos + segmentLength), key);
            pos += segmentLength;
            if (pos >= length)
            {
                return count;
            }
            segmentLength = packed.charAt(pos);
        }
    }

    // Reverses the rotating XOR mask applied to each segment.
    private static String unmask(String segment, int key)
    {
        char[] chars = segment.toCharArray();
        int index = 0;
        do
        {
            int mask;
            // Seven-slot mask, combined with the key on each call. For example, index 9 gives 9 %
            // 7 = 2, so mask 81.
            switch (index % 7)
            {
                case 0:
                    mask = 29;
                    break;
                case 1:
                    mask = 102;
                    break;
                case 2:
                    mask = 81;
                    break;
                case 3:
                    mask = 36;
                    break;
                case 4:
                    mask = 11;
                    break;
                case 5:
                    mask = 69;
                    break;
                default:
                    mask = 101;
                    break;
            }
            chars[index] = (char)(chars[index] ^ (key ^ mask));
            index++;
        }
        while (index < chars.length);
        return new String(chars).intern();
    }

    public static void deleteAll(ConnectionManager conn, String catalogName)
    {
        // Returns nothing, so callers cannot tell whether prepareTable succeeded. Slot 14 is also
        // the map key readRecord uses for column 1.
        QueryRunner.prepareTable(conn, catalogName, RecordQueries.strings[13], RecordQueries.strings[16], RecordQueries.columnNames, RecordQueries.strings[14]);
    }

    public static boolean removeAllRecords(ConnectionManager conn, String catalogName)
    {
        // Whatever createTable produces is not used; the return value comes only from createIndex.
        QueryRunner.createTable(conn, catalogName, RecordQueries.strings[1], RecordQueries.strings[8], RecordQueries.columnNames, new String[]{RecordQueries.strings[14]});
        return QueryRunner.createIndex(conn, catalogName, RecordQueries.strings[13], RecordQueries.strings[16], RecordQueries.columnNames, RecordQueries.strings[18]);
    }

    public static boolean insertRecord(ConnectionManager conn, String catalogName, PropertyMap values)
    {
        return QueryRunner.insertRow(conn, catalogName, RecordQueries.strings[16], RecordQueries.columnNames, values);
    }

    public static List<PropertyMap> loadRecords(ConnectionManager conn, String catalogName, boolean order)
    {
        List<PropertyMap> results = null;
        // A null result set makes this method return null rather than an empty list, so callers
        // must check for both.
        ResultSet recordSet = QueryRunner.selectAll(conn, catalogName, RecordQueries.strings[13], RecordQueries.strings[16], RecordQueries.columnNames, order, RecordQueries.strings[14]);
        if (recordSet != null)
        {
            results = new ArrayList<PropertyMap>();

            try
            {
                // If reading fails midway, the rows already read stay in the list and are
                // returned.
                while (recordSet.next())
                {
                    results.add(RecordQueries.readRecord(recordSet));
                }
            }
            catch (Exception err)
            {
                Log.logger.fatal(RecordQueries.strings[3] + err.getMessage());
            }

            // Closing sits in its own try, so it is attempted even after a read failure.
            try
            {
                recordSet.close();
            }
            catch (Exception detail)
            {
                Log.logger.fatal(RecordQueries.strings[15] + detail.getMessage());
            }
        }

        return results;
    }

    public static boolean updateRecord(ConnectionManager conn, String catalogName, Entity item)
    {
        boolean result = true;
        // The prepared UPDATE_DE statement must take four parameters in this order: id, name,
        // image id, and id again.
        PreparedStatement queryStatement = (PreparedStatement)conn.getStatement(catalogName, StatementType.UPDATE_DE);

        if (queryStatement == null)
        {
            return false;
        }

        int fieldIndex = 1;

        try
        {
            queryStatement.setInt(fieldIndex++, item.getId());
            queryStatement.setString(fieldIndex++, item.getName());

            ChildElement imageLink = item.getImage(false);
            int imageId = 0;

            // An item with no image is stored with image id 0. Otherwise the id is narrowed to int
            // for setInt.
            if (imageLink != null)
            {
                imageId = (int)imageLink.getId();
            }

            queryStatement.setInt(fieldIndex++, imageId);
            queryStatement.setInt(fieldIndex++, item.getId());
            queryStatement.executeUpdate();
        }
        catch (Exception e)
        {
            Log.logger.fatal(RecordQueries.strings[2] + e.getMessage());
            result = false;
        }

        return result;
    }

    public static PropertyMap readRecord(ResultSet recordSet)
    {
        if (recordSet == null)
        {
            return null;
        }

        PropertyMap values = null;

        // Columns are read by position: 1 as an int, 2 as a string, 3 as an int, so any select
        // feeding this method must list them in that order. If a getter fails, the map is still
        // returned holding only the keys set before the failure.
        try
        {
            values = new PropertyMap();
            values.put(RecordQueries.strings[14], Integer.valueOf(recordSet.getInt(1)));
            values.put((java.lang.Object)RecordQueries.strings[19], (java.lang.Object)recordSet.getString(2));
            values.put(RecordQueries.strings[18], Integer.valueOf(recordSet.getInt(3)));
        }
        catch (Exception detail)
        {
            Log.logger.debug(Log.describe(detail));
        }

        return values;
    }

    public static PropertyMap findRecordById(ConnectionManager conn, String catalogName, int itemID)
    {
        ResultSet recordSet = null;
        Statement lookupStatement = conn.getStatement(catalogName, StatementType.SIMPLE);
        String selectClause = RecordQueries.strings[0];

        // columnNames.length/2 is 3, so i runs 0, 1, 2 and picks slots 0, 2 and 4. The slot-6
        // string is placed before every name after the first.
        for (int i = 0; i < columnNames.length/2; ++i)
        {
            if (i == 0)
            {
                selectClause += columnNames[2*i];
            }
            else
            {
                selectClause += RecordQueries.strings[6] + columnNames[2*i];
            }
        }

        // The id is appended as decimal text; for example, itemID 42 ends the clause with the
        // slot-10 string followed by 42.
        selectClause += RecordQueries.strings[10] + itemID;

        try
        {
            recordSet = lookupStatement.executeQuery(selectClause);
        }
        catch (Exception dee)
        {
            Log.logger.fatal(RecordQueries.strings[9] + dee.getMessage());
        }

        if (recordSet == null)
        {
            return null;
        }

        PropertyMap targetItem = null;

        try
        {
            // The map is created before the loop, so when no row matches an empty map is returned,
            // not null. With several rows, the last one read wins.
            targetItem = new PropertyMap();

            while (recordSet.next())
            {
                targetItem = RecordQueries.readRecord(recordSet);
            }
        }
        catch (Exception e)
        {
            Log.logger.debug(Log.describe(e));
        }

        return targetItem;
    }

    public static boolean importWorkbook(ConnectionManager conn, String catalogName, XSSFWorkbook workbook)
    {
        // The workbook is passed through unchanged, with the same table and columns as the other
        // QueryRunner calls.
        return QueryRunner.importWorkbook(conn, catalogName, RecordQueries.strings[13], RecordQueries.strings[16], RecordQueries.columnNames, workbook);
    }
}
