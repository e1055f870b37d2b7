/*
 * Serves as a button action that shows the editor's HTML description, read-only in a scrollable
 * information dialog over the editor.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/** Shows the editor's description in a message window. */
class HelpListener implements ActionListener {
	private final WaypointEditor editor;
	private final String title;

	HelpListener(WaypointEditor editor, String title) {
		this.editor = editor;
		this.title = title;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The description is rebuilt on each click, so it follows the editor's current state.
		JEditorPane pane = new JEditorPane("text/html", editor.buildDescription());
		pane.setEditable(false);
		JOptionPane.showMessageDialog(editor, new JScrollPane(pane), title, JOptionPane.INFORMATION_MESSAGE);
	}
}
