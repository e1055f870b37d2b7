/*
 * A mutable settings record: its public fields are read and written directly, and only the four
 * colours go through getter and setter pairs.
 */
package unnamed;

import java.awt.Color;

import app.storage.PointFilter;

/** How the points of a shape are drawn: size, colours, what is written next to them and which are shown. */
public class PointStyle {
	public double offset;
	public boolean filled;
	/**
	 * By default points are visible, size 3 and use the standard filter; the remaining flags start
	 * false, and offset starts at 0.
	 */
	public boolean visible = true;
	public int size = 3;
	public PointFilter filter = PointFilter.STANDARD;
	public boolean pointLines;
	public boolean labels;
	public boolean indices;
	public boolean coordinates;
	/**
	 * Selected and unselected colours start out the same, so selection changes nothing until a
	 * setter gives one of them a different value.
	 */
	private Color outlineColor = Color.BLACK;
	private Color selectedOutlineColor = Color.BLACK;
	private Color fillColor = Color.WHITE;
	private Color selectedFillColor = Color.WHITE;

	public Color getOutlineColor() {
		return outlineColor;
	}

	/**
	 * The colour is stored as given, and null is not checked.
	 */
	public void setOutlineColor(Color color) {
		this.outlineColor = color;
	}

	public Color getSelectedOutlineColor() {
		return selectedOutlineColor;
	}

	public void setSelectedOutlineColor(Color color) {
		this.selectedOutlineColor = color;
	}

	public Color getFillColor() {
		return fillColor;
	}

	public void setFillColor(Color color) {
		this.fillColor = color;
	}

	public Color getSelectedFillColor() {
		return selectedFillColor;
	}

	public void setSelectedFillColor(Color color) {
		this.selectedFillColor = color;
	}
}
