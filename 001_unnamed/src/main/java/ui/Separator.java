package ui;

import java.awt.Color;
import java.awt.Paint;

/** A separator between the items of a tool bar: a narrow strip filled with its paint. */
public class Separator implements Item {
	private static final int WIDTH = 6;

	Paint fill = new Color(0, 0, 0, 0);
	private int index;

	@Override
	public int getIndex() {
		return index;
	}

	@Override
	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public int getWidth() {
		return WIDTH;
	}
}
