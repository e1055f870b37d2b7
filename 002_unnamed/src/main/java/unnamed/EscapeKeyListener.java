package unnamed;

import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Closes the window when Escape is pressed in the component it listens to. */
public class EscapeKeyListener extends KeyAdapter {
	private final Window window;

	public EscapeKeyListener(Window window) {
		this.window = window;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Heard only while the listened component has the focus; the window is disposed, not just
		// hidden.
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			window.dispose();
		}
	}
}
