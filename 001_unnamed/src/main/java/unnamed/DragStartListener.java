/*
 * Records, per window, the point of the latest mouse press, which startOf reads back.
 */
package unnamed;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Map;
import java.util.WeakHashMap;

public class DragStartListener extends MouseAdapter {
	/**
	 * Weak keys let an entry vanish once its window is no longer referenced elsewhere.
	 */
	private static final Map<Window, Point> starts = new WeakHashMap<>();

	private final Window window;

	public DragStartListener(Window window) {
		this.window = window;
	}

	static synchronized Point startOf(Window window) {
		return starts.get(window);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Locks the class, as static synchronized startOf does, so reads and writes never overlap.
		synchronized (DragStartListener.class) {
			starts.put(window, e.getPoint());
		}
	}
}
