package ui;

import java.awt.Color;
import java.awt.Paint;

/** A separator between the items of a tool bar: a narrow strip filled with its paint. */
public class Separator extends PlacedItem {
	private static final int WIDTH = 6;

	/**
	 * Fully transparent unless changed, so a separator only adds space.
	 */
	Paint fill = new Color(0, 0, 0, 0);

	@Override
	public int getWidth() {
		return WIDTH;
	}
}
