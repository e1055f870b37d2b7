package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class OverlayRendererTest {

	@Test
	void paintsOnlyIntoItsOwnView() {
		DebugFlags view = new DebugFlags() {
		};
		OverlayRenderer renderer = new OverlayRenderer(view);
		assertTrue(renderer.accepts(view));
		assertFalse(renderer.accepts(new DebugFlags() {
		}));
		assertFalse(new OverlayRenderer(null).paint(null, null, view));
	}
}
