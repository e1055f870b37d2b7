/*
 * Checks that a panel view supplies a canvas that is a separate child component. Its finishInit
 * hook must run exactly once, the first time the view joins a displayed frame.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.BorderLayout;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

class DebugFlagsTest {

	@Test
	void aPanelViewLaysOutItsCanvasAndFinishesItsSetupOnceWhenFirstShown() {
		int[] finished = new int[1];
		DebugFlags view = new DebugFlags(AppState.getInstance(), false, true, Renderer.VIEW3D) {
			@Override
			protected void finishInit() {
				finished[0]++;
			}
		};
		view.setLayout(new BorderLayout());
		view.add(BorderLayout.CENTER, view.getCanvas());
		assertNotSame(view, view.getCanvas());
		assertSame(view, view.getCanvas().getParent());
		assertEquals(0, finished[0]);
		JFrame frame = new JFrame();
		try {
			frame.add(view);
			frame.pack();
			// Removing the view, re-adding it and packing again must not repeat the setup, so the
			// count stays at 1.
			frame.remove(view);
			frame.add(view);
			frame.pack();
			assertEquals(1, finished[0]);
		} finally {
			frame.dispose();
		}
	}
}
