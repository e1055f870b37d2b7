package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ImageEditorPanelTest {
	private ViewState state;
	private ImageEditorPanel panel;
	private DraggableFigure figure;
	private final AtomicInteger refreshed = new AtomicInteger();

	@BeforeEach
	void setUp() {
		state = new ViewState();
		panel = new ImageEditorPanel(state, new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB), "", "");
		state.view = panel;
		figure = new DraggableFigure();
		figure.addPoint(new java.awt.geom.Point2D.Double(10, 10));
		state.figures.add(figure);
		state.register(new ChangeObserver() {
			@Override
			public void refresh() {
				refreshed.incrementAndGet();
			}
		});
	}

	private void click(int x, int y) {
		panel.mouseClicked(new MouseEvent(panel, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false));
	}

	@Test
	void clickPicksTheHoveredFigureAndTellsTheViews() {
		figure.trackCursor(new java.awt.geom.Point2D.Double(11, 10));
		click(11, 10);
		assertSame(figure, state.selected);
		assertTrue(state.dragging);
		assertTrue(figure.isSelected());
		assertEquals(1, refreshed.get());
	}

	@Test
	void clickAwayWhileDraggingDropsTheSelection() {
		state.selected = figure;
		state.dragging = true;
		click(90, 90);
		assertNull(state.selected);
		assertFalse(state.dragging);
	}

	@Test
	void clickOnSelectedFigureAddsAPointInImageCoordinates() {
		panel.setSize(200, 200);
		state.selected = figure;
		click(50, 40);
		assertEquals(2, figure.getPoints().size());
		java.awt.geom.Point2D added = figure.getPoints().get(1);
		assertEquals(25, added.getX(), 1e-9);
		assertEquals(20, added.getY(), 1e-9);
	}
}
