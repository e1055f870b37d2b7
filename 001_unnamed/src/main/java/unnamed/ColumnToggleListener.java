package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;
import javax.swing.AbstractButton;

public class ColumnToggleListener implements ActionListener {
	private final Object frame;
	private final Method update;
	private final int column;

	public ColumnToggleListener(Object frame, int column) {
		this.frame = frame;
		this.column = column;
		this.update = DialogActions.find(frame, new Class<?>[] { int.class, boolean.class }, "updateColumn", "refreshColumn");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (update != null) {
			boolean selected = e.getSource() instanceof AbstractButton button && button.isSelected();
			DialogActions.invoke(update, frame, column, selected);
		}
	}
}
