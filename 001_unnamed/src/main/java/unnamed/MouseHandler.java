/*
 * The constructor registers the handler on the view's canvas itself, so creating it is enough to
 * wire it up, and creating a second one for the same panel would handle each event twice. A mouse
 * press moves the keyboard focus to the canvas, which the key listener needs to receive the edit
 * keys.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.SwingUtilities;

/**
 * The mouse and keys of a model view: the wheel zooms, a double click shows the whole model again, the edit keys
 * copy, cut, paste and delete the selected object, space selects or deselects it.
 */
public class MouseHandler extends MouseAdapter {
	private final ModelViewPanel panel;
	private final KeyAdapter keys = new KeyAdapter() {
		@Override
		public void keyPressed(KeyEvent e) {
			handleKey(e);
		}
	};

	public MouseHandler(ModelViewPanel panel) {
		this.panel = panel;
		DebugFlags canvas = panel.getCanvas();
		canvas.addMouseListener(this);
		canvas.addMouseWheelListener(this);
		// Keys go through a separate KeyAdapter because this class extends only MouseAdapter.
		canvas.addKeyListener(keys);
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		if (!panel.isZoomAllowed()) {
			return;
		}
		// A negative rotation zooms in and a positive one zooms out; a rotation of zero changes
		// nothing, yet the scene is still refreshed.
		if (e.getWheelRotation() < 0) {
			panel.zoomIn();
		} else if (e.getWheelRotation() > 0) {
			panel.zoomOut();
		}
		panel.refreshScene(false);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2) {
			panel.resetView();
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Clicking the canvas takes the keyboard focus so that its key listener gets the keys that
		// follow.
		e.getComponent().requestFocusInWindow();
	}

	void handleKey(KeyEvent e) {
		// Meta counts as Ctrl, so the shortcuts also work with the Command key on macOS.
		boolean ctrl = e.isControlDown() || e.isMetaDown();
		switch (e.getKeyCode()) {
		case KeyEvent.VK_C:
			if (ctrl) {
				panel.copySelection();
				e.consume();
			}
			break;
		case KeyEvent.VK_X:
			if (ctrl) {
				panel.cutSelection();
				e.consume();
			}
			break;
		case KeyEvent.VK_V:
			if (ctrl) {
				panel.pasteSelection();
				e.consume();
			}
			break;
		case KeyEvent.VK_DELETE:
			// Delete and space act without a modifier; consuming marks the key as handled for
			// later listeners.
			panel.confirmDelete();
			e.consume();
			break;
		case KeyEvent.VK_SPACE:
			panel.toggleSelected();
			e.consume();
			break;
		default:
			break;
		}
	}
}
