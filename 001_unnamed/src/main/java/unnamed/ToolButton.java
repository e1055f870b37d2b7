package unnamed;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/** The widgets of one option row: its check box, the detail check box and three value fields. */
public class ToolButton {
	/**
	 * Package-private fields, filled in by whatever builds the row.
	 */
	String name;
	JCheckBox checkBox;
	JCheckBox detailCheck;
	JTextField field1;
	JTextField field2;
	JTextField field3;
}
