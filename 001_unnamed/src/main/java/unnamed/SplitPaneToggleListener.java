/*
 * Reacts to a toggle button. Selecting it shows the right component of a split pane and restores
 * the divider position stored as a client property under key. Deselecting it stores the position
 * and hides that component. The button's tooltip follows the state.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.function.Supplier;

import javax.swing.JSplitPane;
import javax.swing.JToggleButton;

/** Shows or hides the side of the split pane with the toggle; the divider's place is kept under the key. */
class SplitPaneToggleListener implements ItemListener {
	/**
	 * Consulted only when splitPane is null, so the owner's pane is fetched at event time rather
	 * than at construction.
	 */
	private final Supplier<JSplitPane> ownerPane;
	private final JSplitPane splitPane;
	private final String key;
	private final JToggleButton button;
	private final Messages hiddenTip;
	private final Messages shownTip;

	SplitPaneToggleListener(ViewTogglePanel owner, JSplitPane splitPane, String key, JToggleButton button,
			Messages hiddenTip, Messages shownTip) {
		this(owner::getSplitPane, splitPane, key, button, hiddenTip, shownTip);
	}

	SplitPaneToggleListener(SplitPaneToolBar owner, JSplitPane splitPane, String key, JToggleButton button,
			Messages hiddenTip, Messages shownTip) {
		this(owner::getSplitPane, splitPane, key, button, hiddenTip, shownTip);
	}

	private SplitPaneToggleListener(Supplier<JSplitPane> ownerPane, JSplitPane splitPane, String key,
			JToggleButton button, Messages hiddenTip, Messages shownTip) {
		this.ownerPane = ownerPane;
		this.splitPane = splitPane;
		this.key = key;
		this.button = button;
		this.hiddenTip = hiddenTip;
		this.shownTip = shownTip;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		boolean shown = e.getStateChange() == ItemEvent.SELECTED;
		// The tooltip changes before the pane checks below, so it follows the button even when no
		// pane or right component exists.
		button.setToolTipText((shown ? shownTip : hiddenTip).toString());
		JSplitPane pane = splitPane != null ? splitPane : ownerPane.get();
		if (pane == null) {
			return;
		}
		Component side = pane.getRightComponent();
		if (side == null) {
			return;
		}
		if (shown) {
			side.setVisible(true);
			Object location = pane.getClientProperty(key);
			// A stored position exists only after an earlier hide; the first show falls back to
			// the preferred sizes.
			if (location instanceof Integer) {
				pane.setDividerLocation((Integer) location);
			} else {
				pane.resetToPreferredSizes();
			}
		} else {
			// Recorded while the side is still visible, so the next show restores the position the
			// user last had.
			pane.putClientProperty(key, pane.getDividerLocation());
			side.setVisible(false);
		}
		// Lays the pane out again so the visibility and divider change take effect.
		pane.revalidate();
	}
}
