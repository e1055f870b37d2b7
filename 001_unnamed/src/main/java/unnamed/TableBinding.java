/*
 * Shows the bound element, read as an ItemMap, in a three-column JTable. createComponent builds
 * the table, sets its headers and column widths, links it to the map with a TableSync, and fills
 * the rows through applyValue. The applyValue method ignores its argument and rebuilds the rows
 * from the map with populateTable. fetchValue falls back to an empty TableData when the element
 * holds anything else.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import static unnamed.FormBuilder.COMPACT_GAP;
import static unnamed.FormBuilder.DEFAULT_MODE;
import static unnamed.FormBuilder.SHELF_SIZE;
import static unnamed.FormBuilder.populateTable;
import static unnamed.Texts.translate;

@SuppressWarnings("DuplicatedCode")
class TableBinding extends BoundComponent<TableData> {
	private JTable table;
	
	/**
	 * The element is cast here, so this throws ClassCastException if the element is not an
	 * ItemMap; both row filling and the TableSync get the map through this call.
	 */
	public ItemMap getTableSetting() {
		return (ItemMap) getBinding();
	}
	
	public TableBinding(ItemSpec context) {
		super(context);
	}
	
	@Override
	protected JComponent createComponent() {
		table = new JTable();
		// The model starts with zero rows, and the first column has a blank header.
		table.setModel(new BindingTableModel(this,
				new Object[0][],
				new String[] {
				"",
				translate(strings3[0]) + strings3[5],
				translate(strings3[4])
		}));
		// The side panel is sized to the shelf width and 50 pixels high, capped at that size and
		// kept hidden.
		JPanel callItemPanel = new JPanel();
		callItemPanel.setPreferredSize(new Dimension(
				SHELF_SIZE.width, 50));
		callItemPanel.setMaximumSize(
				new Dimension(callItemPanel.getPreferredSize()));
		callItemPanel.setVisible(false);
		TableColumn t = table.getColumnModel().getColumn(1);
		t.setHeaderValue(translate(strings3[3]) +
				strings3[1] + LengthUnit.current().symbol() + "");
		DefaultTableCellRenderer r = new DefaultTableCellRenderer();
		r.setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
		// The centered renderer applies to every column whose class is String. Column 2 gets its
		// own right-aligned renderer below.
		table.setDefaultRenderer(String.class, r);
		DefaultTableCellRenderer cr
				= new DefaultTableCellRenderer();
		cr.setHorizontalAlignment(SwingConstants.RIGHT);
		// The preferred widths are 23, 195 and 61 for columns 0, 1 and 2.
		table.getColumnModel().getColumn(0).setPreferredWidth(23);
		table.getColumnModel().getColumn(1).setPreferredWidth(195);
		table.getColumnModel().getColumn(2).setPreferredWidth(61);
		table.getColumnModel().getColumn(2).setCellRenderer(cr);
		
		BorderLayout borderLayout = new BorderLayout(
				0, 0);
		callItemPanel.setBorder(BorderFactory.createEmptyBorder(
				COMPACT_GAP, DEFAULT_MODE, 0, 0));
		callItemPanel.setLayout(borderLayout);
		callItemPanel.add(new JScrollPane(table));
		table.getColumnModel().getColumn(1).setHeaderValue(strings3[2]);
		// The minimum width goes to zero first because TableColumn clamps the preferred width to
		// at least the minimum. With all three widths at zero, column 2 takes no space but stays
		// in the model.
		table.getColumnModel().getColumn(2).setMinWidth(0);
		table.getColumnModel().getColumn(2).setPreferredWidth(0);
		table.getColumnModel().getColumn(2).setMaxWidth(0);
		// This vertical box panel holds the table directly and is the component returned.
		JComponent panel = new JPanel();
		panel.setLayout(new BoxLayout(
				panel, BoxLayout.Y_AXIS));
		panel.add(table);
		// The TableSync is built only for its effect on the table and map; no reference to it is
		// kept.
		new TableSync(table, getTableSetting());
		// The rows are filled before the component is returned. The empty TableData passed here
		// does not matter, since applyValue reads the map.
		applyValue(new TableData());
		return panel;
	}
	
	@Override
	protected void applyValue(TableData value) {
		// Rows always come from the bound map, whatever value was pushed.
		populateTable(getTableSetting(), table);
		table.revalidate();
	}
	
	@Override
	protected TableData fetchValue() {
		Object value = readBinding();
		if(value instanceof TableData) return (TableData) value;
		return new TableData();
	}
	
	@Override
	public TableData getItem() {
		// A null result means commit passes null on to store.
		return null;
	}
	
	private static final String[] strings3;
	
	// decodes the class's string table from two xor-masked parts of length-prefixed chunks
	static {
		String[] decoded = new String[6];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0012';
		int offset = -1;
		int key = 95;
		boolean lastPart = false;
		while(true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch(index % 7) {
					case 0:
						mask = 72;
						break;
					case 1:
						mask = 22;
						break;
					case 2:
						mask = 50;
						break;
					case 3:
						mask = 71;
						break;
					case 4:
						mask = 37;
						break;
					case 5:
						mask = 125;
						break;
					default:
						mask = 15;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while(index < chars.length);
			decoded[count++] = new String(chars).intern();
			if((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			if(lastPart) break;
			packed = "";
			packedLength = "".length();
			chunkLength = '\u0012';
			offset = -1;
			key = 57;
			lastPart = true;
		}
		strings3 = decoded;
	}
}
