/*
 * Immutable drawing style of a colour and a square size in pixels; DEFAULT is white at size 1.
 */
package app.core;

import java.awt.Color;

public class Style {

	public static final Style DEFAULT = new Style(Color.WHITE, 1);

	private final Color color;
	private final int size;

	public Style(Color color, int size) {
		this.color = color;
		this.size = size;
	}

	public Color getColor() {
		return color;
	}

	public int getSize() {
		return size;
	}
}
