package unnamed;

import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/** The switches of the library a library dialog shows: whether it is enabled, frozen and selectable. */
public class LibraryOptionsPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private final JCheckBox primary = new JCheckBox("Enabled");
	private final JCheckBox secondary = new JCheckBox("Frozen");
	private final JCheckBox tertiary = new JCheckBox("Selectable");

	public LibraryOptionsPanel(LibraryDialog owner) {
		super(new GridLayout(0, 1));
		for (JCheckBox box : new JCheckBox[] { primary, secondary, tertiary }) {
			// A click on any of the three boxes asks the owner to update.
			box.addActionListener(e -> owner.updateSelection());
			add(box);
		}
		// The panel starts with every box off and disabled.
		setLibrary(null);
	}

	public boolean getPrimary() {
		return primary.isSelected();
	}

	public boolean getSecondary() {
		return secondary.isSelected();
	}

	public boolean getTertiary() {
		return tertiary.isSelected();
	}

	/** Shows the library's switches; without a library they are off and cannot be changed. */
	public void setLibrary(Library library) {
		// setSelected fires no action event, so showing a library does not call updateSelection.
		primary.setSelected(library != null && library.isEnabled());
		secondary.setSelected(library != null && library.isFrozen());
		tertiary.setSelected(library != null && library.isSelectable());
		for (JCheckBox box : new JCheckBox[] { primary, secondary, tertiary }) {
			box.setEnabled(library != null);
		}
	}
}
