package unnamed;

import java.awt.Cursor;

/** The component a presenter shows its scene in: it takes the cursor and holds what is selected there. */
public interface PresenterView {
	void setCursor(Cursor cursor);

	/**
	 * What is picked in the view's scene, for the presenter to act on.
	 */
	Selection getSelection();
}
