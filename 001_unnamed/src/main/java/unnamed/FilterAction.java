/*
 * A button action that filters a table's rows by the text typed in a field, read as a regular
 * expression.
 */
package unnamed;

import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;
import javax.swing.JTextField;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.sort.RowFilters;

public class FilterAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	private final JTextField field;
	private final JXTable table;

	public FilterAction(TableDemo demo, String name, JTextField field, JXTable table) {
		super(name);
		this.field = field;
		this.table = table;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String text = field.getText();
		// Empty text removes the filter so every row shows; otherwise only rows matching the
		// pattern remain.
		table.setRowFilter(text == null || text.isEmpty() ? null : RowFilters.regexFilter(text));
	}
}
