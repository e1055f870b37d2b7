package unnamed;

import java.awt.Component;

import javax.swing.JPanel;

/** The action rows of a shape editor; enabling or disabling it does the same to each row. */
class ActionRowPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	final ShapeEditorPanel owner;

	ActionRowPanel(ShapeEditorPanel owner) {
		this.owner = owner;
	}

	@Override
	public void setEnabled(boolean state) {
		super.setEnabled(state);
		// Only direct children follow; components nested inside a row keep their own state.
		for (Component component : getComponents()) {
			component.setEnabled(state);
		}
	}
}
