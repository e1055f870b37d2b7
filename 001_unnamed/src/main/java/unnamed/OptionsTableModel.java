/*
 * Holds a fixed five-row table of option values for a JTable, with column names and text cells
 * taken from a string table built when the class loads. The first two columns are read-only and
 * the rest can be edited. An edit is stored in the rows array and announced with
 * fireTableCellUpdated. When the config's debug flag is on, each edit is logged to standard
 * output, followed by a dump of the whole table.
 */
package unnamed;

import javax.swing.table.AbstractTableModel;

class OptionsTableModel extends AbstractTableModel {
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Read here only for its debug flag.
     */
    final AppConfig2 config;
    
    private String[] columnNames;
    /**
     * Every row holds three strings, an Integer and a Boolean in the same order, and
     * getColumnClass depends on that.
     */
    private Object[][] rows;
    
    OptionsTableModel(AppConfig2 config) {
        this.config = config;
        columnNames = new String[] {strings[26], strings[11], strings[14], strings[19], strings[7]};
        
        // Five rows, one value per column name.
        rows = new Object[][]{
                {strings[20], strings[12], strings[18], Integer.valueOf(5), false},
                {strings[21], strings[16], strings[0], Integer.valueOf(3), true},
                {strings[5], strings[13], strings[17], Integer.valueOf(2), false},
                {strings[23], strings[9], strings[3], Integer.valueOf(20), true},
                {strings[24], strings[2], strings[15], Integer.valueOf(10), false}
        };
    }
    
    public int getColumnCount() {
        return columnNames.length;
    }
    
    public int getRowCount() {
        return rows.length;
    }
    
    public String getColumnName(int col) {
        return columnNames[col];
    }
    
    public Object getValueAt(int row, int col) {
        return rows[row][col];
    }
    
    @Override
    public Class<? extends Object> getColumnClass(int c) {
        // The class is taken from row 0, so JTable shows column 3 as a number and column 4 as a
        // checkbox. If an edit stores a value of another type in row 0, the reported class
        // changes.
        return getValueAt(0, c).getClass();
    }
    
    @Override
    public boolean isCellEditable(int row, int col) {
        // Columns 0 and 1 give false; columns 2 to 4 give true.
        if (col < 2) {
            return false;
        } else {
            return true;
        }
    }
    
    @Override
    public void setValueAt(Object value, int row, int col) {
        // The log line is built before the store, from the row, the column, the value and its
        // runtime class.
        if (config.debug)
            System.out.println(strings[10]
                               + row + "" + col + strings[4] + String.valueOf(value) + strings[25] + String.valueOf(value.getClass()) + "");
        // Stored before the event fires, so listeners read the new value.
        rows[row][col] = value;
        fireTableCellUpdated(row, col);
        
        if (config.debug) {
            System.out.println(strings[1]);
            printTable();
        }
    }
    
    /**
     * Prints one line per row, starting with its index and then each cell as String.valueOf, and
     * ends with a closing line.
     */
    private void printTable() {
        int numRows = getRowCount();
        TableDemo.getColumnIndexes();
        int numCols = getColumnCount();
        
        for (int i = 0; i < numRows; i++) {
            System.out.print(strings[8] + i + "");
            
            for (int j = 0; j < numCols; j++) {
                System.out.print(strings[6] + String.valueOf(rows[i][j]));
            }
            
            System.out.println();
        }
        System.out.println(strings[22]);
    }

    private static final String[] strings;

    static {
        // Twenty-seven slots, filled by two passes that use different keys and first segment
        // lengths.
        String[] decoded = new String[27];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int partLength = 6;
        int index = -1;
        // each entry is a length character followed by that many encoded characters
        while (true) {
            index++;
            decoded[count++] = decode(data.substring(index, index + partLength), 107);
            if ((index += partLength) >= dataLength)
                break;
            partLength = data.charAt(index);
        }
        data = "";
        dataLength = "".length();
        partLength = 17;
        index = -1;
        while (true) {
            index++;
            decoded[count++] = decode(data.substring(index, index + partLength), 68);
            if ((index += partLength) >= dataLength)
                break;
            partLength = data.charAt(index);
        }
        strings = decoded;
    }

    /**
     * Uses the same per-character XOR scheme as the other table models, with its own seven-value
     * mask cycle.
     */
    private static String decode(String part, int key) {
        char[] chars = part.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 63;
                    break;
                case 1:
                    mask = 117;
                    break;
                case 2:
                    mask = 16;
                    break;
                case 3:
                    mask = 16;
                    break;
                case 4:
                    mask = 116;
                    break;
                case 5:
                    mask = 27;
                    break;
                default:
                    mask = 74;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
