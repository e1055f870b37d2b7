/*
 * When an item becomes selected, a folder has been chosen and the frame is not busy, reloads that
 * folder as if it had been dropped; deselection is ignored.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

class FormatItemListener implements ItemListener {

	final MainFrame3 owner;

	FormatItemListener(MainFrame3 owner) {
		this.owner = owner;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED && owner.selectedFolder != null && !owner.busy)
			owner.onFilesDropped(new File[] { owner.selectedFolder });
	}
}
