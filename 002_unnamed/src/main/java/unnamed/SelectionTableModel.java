/*
 * Backs a Swing table of Entry rows, with a selection column and a name column. Each column index
 * goes through Column.fromIndex and then through a lazily built table from enum ordinal to switch
 * case, and reads and writes both use that same table. The model keeps the caller's list itself,
 * so changes made to it outside the model reach the table only after refresh().
 */
package unnamed;

import annotations.NotNull;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class SelectionTableModel extends AbstractTableModel {
    private final List<Entry> rows;
    public static final String titleText;

    
    public SelectionTableModel(@NotNull final List<Entry> rows) {
        this.rows = rows;
    }


    
    public List<Entry> getRows() {
        return this.rows;
    }
    
    public void refresh() {
        this.fireTableDataChanged();
    }
    
    
    @Override
    public int getRowCount() {
        return this.rows.size();
    }
    
    
    /**
     * Reports one fewer column than Column has constants.
     */
    @Override
    public int getColumnCount() {
        return Column.values().length - 1;
    }
    
    
    @Override
    public Class<?> getColumnClass(final int column) { return Column.fromIndex(column).getType();  }
    
    
    @Override
    public String getColumnName(final int column) {
        return Column.fromIndex(column).getName();
    }
    
    
    @Override
    public Object getValueAt(final int rowIndex, final int columnIndex) {
        try {
            final Entry row = this.rows.get(rowIndex);
            final Column column = Column.fromIndex(columnIndex);
            // Case 1 returns the selection flag and case 2 returns the name. The default column's
            // case 3, and any ordinal the map leaves at 0, fall to null.
            switch(getColumnIndexMap()[column.ordinal()]) {
                case 1:
                    return row.isSelected();
                case 2:
                    return row.getName();
                default:
                    return null;
            }
        }
        catch (final Exception e) {
            Log2.logger.debug(Log2.toMessage(e));
            return null;
        }
    }
    
    
    @Override
    public boolean isCellEditable(final int row, final int column) {

        // Only the selection column accepts edits, so the table routes edits to setValueAt only
        // for that column.
        return column == Column.selectionColumn.getIndex();
    }
    
    
    public Entry getRow(final int row) {
        return this.rows.get(row);
    }
    
    
    @Override
    public void setValueAt(final Object value, final int rowIndex, final int columnIndex) {
        final String[] flags = RuntimeFlags.getFlags();
        try {
            final Entry row = this.rows.get(rowIndex);
            boolean updated = true;
            Column column = Column.fromIndex(columnIndex);

            // When flags are null, the selection case stores the boolean and the name case stores
            // the string, and each then fires an update for just that row. Unmapped columns change
            // nothing and fire no event.
            switch(getColumnIndexMap()[column.ordinal()]) {
                case 1:
                    row.setSelected((boolean)value);
                    if (flags == null) {
                        break;
                    }
                    // falls through when flags are set
                case 2:
                    row.setName((String)value);
                    if (flags != null) {
                        updated = false;
                    }
                    break;
                default:
                    updated = false;
            }
            if (updated) {

                this.fireTableRowsUpdated(rowIndex, rowIndex);
            }
        }
        catch (final Exception e) {

            Log2.logger.error(Log2.toMessage(e));
        }
    }

    /**
     * Lazily builds the mapping from column ordinals to switch cases.
     */
    static int[] getColumnIndexMap() {
        final int[] cached = SelectionTableModel.columnIndexMap;
        if (cached != null) {
            return cached;
        }
        // For example, the selection column's slot gets 1, so getValueAt and setValueAt pick case
        // 1 for it. Each assignment has its own catch, so a missing constant leaves only its own
        // slot at 0.
        final int[] map = new int[Column.values().length];
        try {
            map[Column.caseColumn.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[Column.defaultColumn.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            map[Column.selectionColumn.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // Two threads may each build a map at the same time. Both maps hold the same contents, so
        // whichever write lands last is harmless.
        SelectionTableModel.columnIndexMap = map;
        return map;
    }
    
    private static volatile int[] columnIndexMap;
    private static final long serialVersionUID = 1L;

    
    static {
        // Decodes the obfuscated constant.
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 94;
                    break;
                case 1:
                    mask = 15;
                    break;
                case 2:
                    mask = 108;
                    break;
                case 3:
                    mask = 52;
                    break;
                case 4:
                    mask = 41;
                    break;
                case 5:
                    mask = 9;
                    break;
                default:
                    mask = 50;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (14 ^ mask));
            index++;
        } while (index < chars.length);
        titleText = new String(chars).intern();
    }


}
