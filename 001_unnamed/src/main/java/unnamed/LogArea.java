package unnamed;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/** A read-only text area that log lines are appended to from any thread. */
public class LogArea extends JTextArea {

	private static final long serialVersionUID = 1L;

	public LogArea() {
		setEditable(false);
	}

	@Override
	public void append(String text) {
		append(text, true);
	}

	public void append(String text, boolean scroll) {
		// Off the event thread the call is re-posted there, so text keeps call order but appears
		// after the caller returns.
		if (SwingUtilities.isEventDispatchThread()) {
			super.append(text);
			// Moving the caret to the end scrolls the view to the new text.
			if (scroll)
				setCaretPosition(getDocument().getLength());
		} else {
			SwingUtilities.invokeLater(() -> append(text, scroll));
		}
	}

	public void appendLine(String line) {
		append(line + System.lineSeparator());
	}
}
