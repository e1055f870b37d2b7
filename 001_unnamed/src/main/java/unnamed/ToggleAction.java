package unnamed;

import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;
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

	@Override
	public void actionPerformed(ActionEvent e) {
		table.setColumnControlVisible(checkBox.isSelected());
	}
}
