package unnamed;

import javax.swing.JTable;

/** The table a library dialog lists the libraries in. */
public class JTableView extends JTable {
	/**
	 * A fixed serial version; the class adds no fields.
	 */
	private static final long serialVersionUID = 1L;
}
