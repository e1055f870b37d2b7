package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class DataTableTest {

	@Test
	void hiddenColumnsShrinkToZeroAndOthersStay() {
		DataTable table = new DataTable();
		table.initTable(new String[] { "a", "b", "c" });
		table.hideColumns(new int[] { 0, 2 });
		assertEquals(0, table.getColumnModel().getColumn(0).getMaxWidth());
		assertEquals(0, table.getColumnModel().getColumn(2).getPreferredWidth());
		assertEquals(3, table.getColumnCount());
		assertFalse(table.getColumnModel().getColumn(1).getMaxWidth() == 0);
	}

	@Test
	void cellsCannotBeChangedThroughTheTable() {
		DataTable table = new DataTable();
		table.initTable(new String[] { "a" });
		table.getTableModel().addRow(new Object[] { "x" });
		table.setValueAt("y", 0, 0);
		assertFalse(table.isCellEditable(0, 0));
		assertEquals("x", table.getModel().getValueAt(0, 0));
		table.getTableModel().setRowCount(0);
	}
}
