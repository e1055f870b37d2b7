package unnamed;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/** Asks the user to pick a target: the current document or one of the documents it lies in. */
public final class DocumentPicker {
	private DocumentPicker() {
	}

	public static Document4 pick(Component owner, String title) {
		List<Document4> choices = new ArrayList<>();
		// Starts at the current document and walks up; stops at a repeated document, so a parent
		// cycle cannot loop forever.
		for (Document4 d = Engine.currentDocument(); d != null && !choices.contains(d); d = d.getParent()) {
			choices.add(d);
		}
		if (choices.isEmpty()) {
			return null;
		}
		// The current document comes first and is preselected; cancelling gives null.
		Object chosen = JOptionPane.showInputDialog(owner, title, title, JOptionPane.QUESTION_MESSAGE, null,
				choices.toArray(), choices.get(0));
		return (Document4) chosen;
	}
}
