/*
 * Serves two uses. Built with a table and check box, it shows or hides the table's column control
 * as the box is ticked. Built with a name only, it sets the parameter panels' shared lock flag
 * from the pressed button.
 */
package unnamed;

import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import org.jdesktop.swingx.JXTable;

public class ToggleAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	private final JXTable table;
	private final JCheckBox checkBox;

	public ToggleAction(TableDemo demo, String name, JXTable table, JCheckBox checkBox) {
		super(name);
		this.table = table;
		this.checkBox = checkBox;
	}

	/** The lock toggle of the parameter panels: their lock follows the button pressed. */
	public ToggleAction(String name) {
		super(name);
		this.table = null;
		this.checkBox = null;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (table == null) {
			// A source that is not a button clears the lock.
			ParameterPanel.lockSelected = e.getSource() instanceof AbstractButton button && button.isSelected();
			return;
		}
		table.setColumnControlVisible(checkBox.isSelected());
	}
}
