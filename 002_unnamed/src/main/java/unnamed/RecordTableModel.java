package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.table.AbstractTableModel;

/**
 * Provides the data model for the record table.
 */
public class RecordTableModel extends AbstractTableModel {
    private List<PropertyId> columns;
    private final List<Command> rows;
    private final String primaryKey;
    private final String  secondaryKey;
    private static final String[] STRINGS;
    static {
        // Decodes the obfuscated string table in two passes with different keys.
        String[] decoded = new String[5];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0007';
        int offset = -1;
        setFlags((int[]) null);
        int key = 104;
        boolean secondPass = false;
        while (true) {
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 19;
                        break;
                    case 1:
                        mask = 118;
                        break;
                    case 2:
                        mask = 86;
                        break;
                    case 3:
                        mask = 27;
                        break;
                    case 4:
                        mask = 56;
                        break;
                    case 5:
                        mask = 113;
                        break;
                    default:
                        mask = 68;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (secondPass) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0004';
            offset = -1;
            key = 54;
            secondPass = true;
        }
        STRINGS = decoded;
    }


    
    public List<Command> getRows() {return this.rows;}

    
    public RecordTableModel(List<Command> rows, Stream<PropertyId> columns) {
        int[] flags = RecordTableModel.getFlags();
        this.primaryKey = RecordTableModel.STRINGS[4];
        this.  secondaryKey = RecordTableModel.STRINGS[0];
        this.rows = new ArrayList<Command>();
        this.columns = Stream.concat(List.of((PropertyId) new KeyColumn(this, this.primaryKey), (PropertyId) new ValueColumn(this, this.  secondaryKey)).stream(), columns).collect(Collectors.toCollection(ArrayList::new));
        if (!CollectionUtil.isEmpty((Collection)rows)) {
            this.rows.addAll(rows);
        }
        
        if (flags == null) {
            return;
        }
        Preferences.setFlag(!Preferences.getFlag());
    }
    
    public Command getRow(int row) {
        if (this.rows.size() <= row) {
            return null;
        }
        
        return this.rows.get(row);
    }
    
    @Override
    public int getRowCount() {
        return this.rows.size();
    }    
    @Override
    public int getColumnCount() {
        return this.columns.size();
    }
    @Override
    public String getColumnName(int column) {
        return this.columns.get(column).toString();
    }
    
    @Override
    public Object getValueAt(int row, int column) {
        int[] flags = RecordTableModel.getFlags();
        if (rows.isEmpty()) {
            return null;
        }
        
        final PropertyId columnId = this.columns.get(column);
        final Command record = rows.get(row);
        
        if (columnId.matches(RecordTableModel.STRINGS[3])) {
            String value = "";
            
            if (record  instanceof  Node2 element &&  element.getContent() != null) {
                value = element.toText(true);
                if (flags == null) {
                    return value;
                }
            }
            if (record instanceof Document4 document) { return  document.getDisplayValue(); } return value;

        }
        
        if (columnId.matches(RecordTableModel.STRINGS[1])) { return record.getInfo();}
        
        return record.getValue(columnId);
    }
    
    @Override
    public boolean isCellEditable(int row, int column) { return  false;  }
    
    @Override
    public void setValueAt(Object value, int row, int column) {
        throw new UnsupportedOperationException(RecordTableModel.STRINGS[2]);
    }
    
    
    public void addRows(List<Command> rows) {
        int previousSize = this.rows.size();
        
        if (rows.size() > 0) {
            this.rows.addAll(rows);
            this.fireTableRowsInserted(previousSize, this.rows.size() - 1);
        }
    }
    
    public void addColumns(final List<PropertyId> additionalColumns) {
        if (additionalColumns.size() > 0 && this.columns.addAll(additionalColumns)) {
            this.fireTableStructureChanged();
        }
    }
    
    public void removeColumns(final List<PropertyId> removeColumns) {
        if (removeColumns.size() > 0) {
            this.columns.removeAll(removeColumns);
            this.fireTableStructureChanged();
        }
    }
    
    public void addRow(final Command row) {
        final int previousSize = this.rows.size();
        if (this.rows.add(row)) {
            this.fireTableRowsInserted(previousSize, this.rows.size() - 1);
        }
    }
    
    public void removeRow(final int index) {
        this.rows.remove(index);
        this.fireTableRowsDeleted(index, index);
    }
    
    public Object getCellForColumn(final int rowIndex, final PropertyId columnId) {
        final int[] flags = RecordTableModel.getFlags();
        final Command row = this.rows.get(rowIndex);
        if (columnId.matches(RecordTableModel.STRINGS[4])) {
            String value = "";
            
            if (row instanceof Node2 element) {
                value = element.toText(true);
                if (flags == null) {
                    return value;
                }
            }
            
            if (row instanceof Document4 document) { return document.getDisplayValue();}

            return value;
        }
        
        if (columnId.matches(RecordTableModel.STRINGS[0])) { return row.getInfo(); }
        
        if (this.rows.isEmpty()) { return null; }
        
        return row.getValue(columnId);
    }
    
    public void clearRows() {
        if (this.rows.size() > 0) {
            this.rows.clear();
        }
        
        this.fireTableDataChanged();
    }
    
    public void setColumns(List<PropertyId> additionalColumns) {
        this.columns = new ArrayList<>(additionalColumns);
        this.fireTableStructureChanged();
    }
    
    private static int flags[];

    
    public static void setFlags(int[] flags) {
        RecordTableModel.flags = flags;
    }


    public static int[] getFlags() {
        return flags;
    }
}
