/*
 * A listener that, on each event, builds the owning frame's message afresh and shows it in an
 * information dialog placed over that frame under the fixed title.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/** Shows the help text of a frame. */
class ActionListenerSource implements ActionListener {
	final SubjectFrame owner;
	private final String title;

	ActionListenerSource(SubjectFrame owner, String title) {
		this.owner = owner;
		this.title = title;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JOptionPane.showMessageDialog(owner, owner.buildMessage(), title, JOptionPane.INFORMATION_MESSAGE);
	}
}
