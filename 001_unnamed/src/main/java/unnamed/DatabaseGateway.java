/*
 * Declares one contract for a database-backed store that also acts as an event handler, writable
 * target and connector. It covers raw connection access, named statements, row counts and lookups
 * by table and id, saving sheets and entries singly or in bulk, tag and label assignment, and
 * index selection.
 */
package unnamed;

import java.sql.Connection;
import java.util.List;

public interface DatabaseGateway extends EventHandler, Writable, Connector
{
    Connection getConnection();

    void runStatement(String name, String statement);

    int countRows(String table, String condition);

    String lookupValue(String table, int id);

    int countMatching(String table, String value);

    int insertRow(String table, int id, String key, String value);

    int deleteRows(String table, String key, int id);

    int countByRange(String table, int from, int to);

    void saveSheet(ChildElement sheet, boolean replace);

    /**
     * Unlike the other save operations, this one declares a checked Exception, so every caller
     * must catch it or rethrow it.
     */
    void saveEntry(CloudLayer entry, boolean replace) throws Exception;

    void saveSheets(List<ChildElement> sheets);

    void saveEntries(List<CloudLayer> entries, String name);

    void assignTags(CloudLayer entry, List<String> tags);

    void attachRecord(List<CloudLayer> entries, PropertyMap record);

    void clearCache();

    boolean exists(String name);

    Object fetch(int id);

    String nameOf(int id);

    boolean isPresent(Item3 item);

    void setLabel(Item3 item, String label);

    void setLabels(Item3 item, List<String> labels);

    void writeSheet(ChildElement sheet, String name, boolean replace);

    void writeSheetRows(ChildElement sheet, List<String> rows, boolean replace);

    boolean isLocked(Item3 item);

    boolean canApply(Item3 item, Group2 group);

    void selectIndex(int index);

    void removeAt(int index);

    List<Item3> findAll(ExportJob job);
}
