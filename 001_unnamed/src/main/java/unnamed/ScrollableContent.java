package unnamed;

import java.awt.Rectangle;

import javax.swing.JEditorPane;
import javax.swing.text.BadLocationException;

/** The read-only HTML view of a document panel. */
public class ScrollableContent extends JEditorPane {
	private static final long serialVersionUID = 1L;

	final DocumentPanel owner;

	public ScrollableContent(DocumentPanel owner) {
		this.owner = owner;
		setContentType("text/html");
		setEditable(false);
	}

	/** Scrolls to the given text position; a negative position scrolls to the top. */
	public void scrollTo(int position) {
		// Clamped to 0..length, so modelToView and setCaretPosition get a valid offset. For
		// example, 500 in a 120-character document becomes 120.
		int target = position < 0 ? 0 : Math.min(position, getDocument().getLength());
		try {
			Rectangle view = modelToView(target);
			if (view != null) {
				scrollRectToVisible(view);
			}
		} catch (BadLocationException e) {
			// A failed lookup only skips the scrolling; the caret still moves.
			Log.logger.debug(e.toString());
		}
		setCaretPosition(target);
	}
}
