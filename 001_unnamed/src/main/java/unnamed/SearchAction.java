/*
 * Asks for search text in a dialog prefilled with the session's current text. It then filters the
 * session, lays out six sections again and repaints the window.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** Asks for a text and shows only the items that match it. */
class SearchAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final MainWindow2 owner;

	SearchAction(MainWindow2 owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Session session = owner.getController();
		String text = JOptionPane.showInputDialog(owner, owner.buildSelectionSummary(), session.getSearchText());
		// Cancel returns null and leaves the filter as it was; an empty entry is still passed on.
		if (text == null) {
			return;
		}
		session.applyFilter(text);
		session.refreshLayout(Layout.SECTION_A, Layout.SECTION_B, Layout.SECTION_C, Layout.SECTION_D,
				Layout.SECTION_E, Layout.SECTION_F);
		owner.repaint();
	}
}
