package unnamed;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Keeps an editor window in front while it has the focus, and lets it fall back behind others once it loses it. */
class EditorFocusListener extends WindowAdapter {
	private final Window editor;

	/** The project (a Session2 or a Project2) is not used: the editor alone is kept in front. */
	EditorFocusListener(Window editor, Object project) {
		this.editor = editor;
	}

	/**
	 * Focus events arrive only when registered with addWindowFocusListener; as a plain window
	 * listener these are never called.
	 */
	@Override
	public void windowGainedFocus(WindowEvent e) {
		editor.setAlwaysOnTop(true);
	}

	@Override
	public void windowLostFocus(WindowEvent e) {
		// Released on focus loss so other windows can cover the editor again.
		editor.setAlwaysOnTop(false);
	}
}
