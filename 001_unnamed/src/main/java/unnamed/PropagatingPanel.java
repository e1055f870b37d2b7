/*
 * A JPanel that, when enabled or disabled, gives each of its direct child components the same
 * state.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JPanel;

class PropagatingPanel extends JPanel {
	final NodeEditorPanel owner;

	PropagatingPanel(NodeEditorPanel owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void setEnabled(boolean state) {
		final String marker = FlowMarker.get();
		super.setEnabled(state);
		final Component[] components = getComponents();
		int i = 0;
		if (marker != null) {
			// Whichever branch runs, each child is enabled in order; the marker only decides
			// whether the first child is handled before the loop.
			components[i].setEnabled(state);
			i++;
		}
		for (; i < components.length; i++) {
			components[i].setEnabled(state);
		}
	}
}
