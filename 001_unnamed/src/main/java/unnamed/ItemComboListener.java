package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/** Makes the media item chosen in the colour filter panel the current one of its collection. */
public class ItemComboListener implements ActionListener {
	private final ColorFilterPanel panel;

	public ItemComboListener(ColorFilterPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Ignores events from anything but a combo box, and selections that are no media item,
		// null included.
		if (!(e.getSource() instanceof JComboBox<?> combo) || !(combo.getSelectedItem() instanceof MediaItem item)) {
			return;
		}
		// An item without a collection is still announced, and the panel still refreshed.
		if (item.getCollection() != null) {
			item.getCollection().setCurrentItem(item);
		}
		AppHolder.getInstance().notifyChanged(item);
		panel.refresh();
	}
}
