/*
 * Presents a list of Config3 items as rows and Attribute objects as columns for a Swing JTable.
 * The columns begin with two built-in properties, an ElementProperty and an OwnedProperty,
 * followed by any attributes the caller supplies. Cells are read-only: getValueAt and getValue
 * give name-matched attributes a display label or the owner's name, and hand every other attribute
 * to the item itself. Methods that add or remove rows or columns fire the matching
 * AbstractTableModel events so that views refresh. A static Marker array shared by all instances
 * changes how CloudLayer labels resolve, and the string constants come from a table built when the
 * class loads.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.table.AbstractTableModel;

public class ItemTableModel extends AbstractTableModel {
    
    /**
     * Not final because setColumns replaces the whole list; a column's position in this list is
     * its table column index.
     */
    private List<Attribute> columns;

    public List<Config3> getItems() {
        return items;
    }
    /**
     * getItems hands out this live list, so changes made through it bypass the table events fired
     * by the add and remove methods.
     */
    private final List<Config3> items;

    private final String firstColumnName;
    private final String secondColumnName;
    
    public ItemTableModel(List<Config3> items, Stream<Attribute> columns) {
        // The shared owners array is read before anything else, and that value decides whether
        // Marker.mark runs at the end.
        Marker[] currentOwners = getOwners();
        firstColumnName = strings[4];
        secondColumnName = strings[3];
        this.items = new ArrayList<>();
        // The two built-in columns take indexes 0 and 1, so the first caller attribute lands at
        // index 2. Stream.toList is unmodifiable, so it is wrapped in an ArrayList to let
        // addColumns and removeColumns change it.
        this.columns = new ArrayList<>(Stream.concat(List.of(new ElementProperty(this, strings[4]), 
                new OwnedProperty(this, strings[3])).stream(), columns).toList());
        // Items are copied into this model's own list rather than shared, and only when
        // Predicates.isEmpty reports the input as non-empty.
        if (!Predicates.isEmpty(items))
            this.items.addAll(items);
        if (currentOwners == null)
            Marker.mark("");
    }
    
    /**
     * An index at or past the end gives null instead of throwing; a negative index still throws
     * from List.get.
     */
    public Config3 getItem(int rowIndex) {
        if (items.size() <= rowIndex)
            return null;
        else
            return items.get(rowIndex);
    }
    
    public int getRowCount() {
        return items.size();
    }
    
    public int getColumnCount() {
        return columns.size();
    }
    
    public String getColumnName(int colIndex) {
        return columns.get(colIndex).toString();
    }
    
    public Object getValueAt(int rowIndex, int colIndex) {
        Marker[] currentOwners = getOwners();
        // An empty model gives null before rowIndex is used.
        if(items.isEmpty())
            return null;
        Attribute a = columns.get(colIndex);
        Config3 item = items.get(rowIndex);
        // Label column: a CloudLayer with a source gets its display name, which is returned at
        // once when the owners array is set. Otherwise a ChildElement gives its own label and any
        // other item gives the display name or "". Example: a CloudLayer that is not a
        // ChildElement, with a source and owners null, gives its display name.
        if (a.hasName(strings[1]))
        {
            String layerName = "";
            if (item instanceof CloudLayer cloudLayer && cloudLayer.getSource() != null)
            {
                layerName = cloudLayer.getDisplayName(true);
                if (currentOwners != null)
                    return layerName;
            }
            if (!(item instanceof ChildElement))
                return layerName;

            return ((ChildElement) item).getLabel();
        }
        if (a.hasName(strings[0]))
        {
            return item.getOwner().getName();
        }
        // Every attribute that matches neither name is resolved by the item itself.
        return item.getValue(a);
    }
    
    public boolean isCellEditable(int rowIndex, int colIndex) {
        return false;
    }
    
    public void setValueAt(Object value, int rowIndex, int colIndex) {
        throw new UnsupportedOperationException(strings[2]);
    }
    
    /**
     * start is taken before addAll so the event covers exactly the new rows: 3 existing rows plus
     * 2 additions fires rows 3 to 4. An empty list fires nothing.
     */
    public void addItems(List<Config3> additions) {
        int start = items.size();
        
        if (additions.size() > 0) {
            items.addAll(additions);
            fireTableRowsInserted(start, items.size() - 1);
        }
    }
    
    /**
     * ArrayList.addAll accepts duplicates, so an attribute already shown gains a second column.
     */
    public void addColumns(List<Attribute> cols) {
        if (cols.size() <= 0) { return;
        }
        if (this.columns.addAll(cols))
        {
            fireTableStructureChanged();
        }
    }
    
    /**
     * removeAll matches by equals and can take out the built-in columns too; a structure change
     * fires even when nothing matched.
     */
    public void removeColumns(List<Attribute> cols) {
        if (cols.size() > 0) {
            columns.removeAll(cols);
            fireTableStructureChanged();
        }
    }
    
    public void addItem(Config3 item) {
        int start = items.size();
        // ArrayList.add returns true, so a one-row insert event fires at the old size.
        if (items.add(item)) {
            fireTableRowsInserted(start, items.size() - 1);
        }
    }
    
    /**
     * List.remove throws for an out-of-range index before any event fires.
     */
    public void removeItem(int index) {
        items.remove(index);
        
        fireTableRowsDeleted(index, index);
    }
    
    /**
     * Resolves a cell by Attribute rather than by column index, and matches strings[4] and
     * strings[3] where getValueAt matches strings[1] and strings[0]. Unlike getValueAt, a
     * CloudLayer's display name is used whether or not it has a source.
     */
    public Object getValue(int rowIndex, Attribute a) {
        Marker[] currentOwners = getOwners();
        Config3 item = items.get(rowIndex);
        if (a.hasName(strings[4])) {
            String layerName = "";
            if (item instanceof CloudLayer cloudLayer) {
                layerName = cloudLayer.getDisplayName(true);
                if (currentOwners != null)
                    return layerName;
            }
            if (!(item instanceof ChildElement))
                return layerName;

            return ((ChildElement) item).getLabel();
        }
        else if (a.hasName(strings[3])) {
            return item.getOwner().getName();
        }
        if (items.isEmpty())
            return null;
        return item.getValue(a);
    }
    
    /**
     * Fires a data change even when the list was already empty.
     */
    public void clearItems() {
        if (items.size() > 0) {
            items.clear();
        }
        fireTableDataChanged();
    }
    
    /**
     * The list is copied and replaces everything, built-in columns included, so callers must pass
     * them in if they should stay.
     */
    public void setColumns(List<Attribute> columns) {
        this.columns = new ArrayList<>(columns);
        fireTableStructureChanged();
    }
    /**
     * Static, so one array is shared by every instance; the static initializer sets it to a new
     * two-element array.
     */
    private static Marker owners[];

    public static void setOwners(Marker owners[])
    {
        ItemTableModel.owners = owners;
    }

    public static Marker[] getOwners()
    {
        return owners;
    }

    private static final String[] strings;

    static {
        // Two passes fill decoded in order. Each starts at index -1 with a fixed first segment
        // length and a different key, and stops once index reaches the end of its data.
        String[] decoded = new String[5];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int partLength = 7;
        setOwners(new Marker[2]);
        int index = -1;
        // each entry is a length character followed by that many encoded characters
        while (true) {
            index++;
            decoded[count++] = decode(data.substring(index, index + partLength), 60);
            if ((index += partLength) >= dataLength)
                break;
            partLength = data.charAt(index);
        }
        data = "";
        dataLength = "".length();
        partLength = 7;
        index = -1;
        while (true) {
            index++;
            decoded[count++] = decode(data.substring(index, index + partLength), 89);
            if ((index += partLength) >= dataLength)
                break;
            partLength = data.charAt(index);
        }
        strings = decoded;
    }

    /**
     * Each character is XORed with key ^ mask, and the mask cycles through seven fixed values by
     * position mod 7. The result is interned so equal strings share one instance.
     */
    private static String decode(String part, int key) {
        char[] chars = part.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 98;
                    break;
                case 1:
                    mask = 108;
                    break;
                case 2:
                    mask = 23;
                    break;
                case 3:
                    mask = 20;
                    break;
                case 4:
                    mask = 127;
                    break;
                case 5:
                    mask = 46;
                    break;
                default:
                    mask = 43;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
