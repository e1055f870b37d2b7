/*
 * Shows a caller-owned list of Rule objects, one row per rule, with the columns described by the
 * Column enum. Reads map the selection column to isSelected and the case column to the rule text.
 * Only the selection column can be edited, and Flags.isSet decides which fields an edit writes and
 * whether a row update fires. Exceptions in reads and writes are logged instead of thrown.
 */
package unnamed;

import annotations.NonNull;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class RuleTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept by reference, not copied, so outside changes show up only after refresh.
	 */
	private final List<Rule> rules;

	public static final String LABEL;

	static {
		LABEL = decode("", 22);
	}
	
	public RuleTableModel(@NonNull List<Rule> rules) {
		this.rules = rules;
	}
	
	public List<Rule> getRules() {
		return this.rules;
	}
	
	/**
	 * Fires a full data change after the shared rules list has been changed outside the model.
	 */
	public void refresh() {
		fireTableDataChanged();
	}
	
	@Override
	public int getRowCount() {
		return rules.size();
	}

	@Override
	public int getColumnCount() {
		// One enum constant is left out of the count; Column.fromIndex turns each index into its
		// column.
		return Column.values().length - 1;
	}
	
	@Override
	public Class<?> getColumnClass(int col) {
		Column column = Column.fromIndex(col);
		return column.getType();
	}
	
	@Override
	public String getColumnName(int col) {
		Column column = Column.fromIndex(col);
		return column.getTitle();
	}
	
	@Override
	public Object getValueAt(int row, int col) {
		// Any exception, such as an out-of-range row, is logged at debug level and gives null.
		try {
			Rule rule = rules.get(row);
			return switch(Column.fromIndex(col)) {
				case selectionColumn -> rule.isSelected();
				case caseColumn -> rule.getText();
				default -> null;
			};
		} catch (Exception e) {
			Log.logger.debug(Log.format(e));
			return null;
		}
	}
	@Override
	public boolean isCellEditable(int row, int col) {
		if (col == Column.selectionColumn.getIndex()) {
			return true;
		}
		return false;
	}

	public Rule getRule(int row) {
		return rules.get(row);
	}

	@Override
	public void setValueAt(Object value, int row, final int col) {
		// Flag clear: only selected is set, and the row update fires. Flag set: the same value
		// then goes on to setText, and no update fires.
		boolean flag = Flags.isSet();
		try {
			Rule rule = rules.get(row);
			boolean update = true;
			switch (Column.fromIndex(col)) {
				case selectionColumn:
					rule.setSelected((Boolean) value);
					if (!flag) {
						break;
					}
					// falls through to the text update when the flag is set
				case caseColumn:
					rule.setText((String) value);
					if (flag) {
						update = false;
					}
					break;
				default:
					update = false;
					break;
			}
			if (update) {
				fireTableRowsUpdated(row, row);
			}
		}catch(Exception e) {
			Log.logger.error(Log.format(e));
		}
	}

	/**
	 * Each character is XORed with key ^ mask, and the mask cycles through seven values by
	 * position; it runs once at class load to build LABEL.
	 */
	private static String decode(String encoded, int key) {
		char[] chars = encoded.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 82;
					break;
				case 1:
					mask = 113;
					break;
				case 2:
					mask = 63;
					break;
				case 3:
					mask = 17;
					break;
				case 4:
					mask = 127;
					break;
				case 5:
					mask = 99;
					break;
				default:
					mask = 115;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}
}
