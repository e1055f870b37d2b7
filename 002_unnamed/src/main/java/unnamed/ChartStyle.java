/*
 * Public fields hold the scale, the label and value flags, the precision, the point filter and the
 * title's look. Label offset, size, colour and style are private and set only through setters.
 */
package unnamed;

import java.awt.Color;

import app.storage.PointFilter;

/** How the label and title of a region are drawn. */
public class ChartStyle {
	public double scale;
	public boolean showLabel;
	public boolean showValue;
	public int precision;
	/**
	 * Starts at the standard filter, so a new style holds a filter rather than null.
	 */
	public PointFilter pointFilter = PointFilter.STANDARD;
	public boolean titleVisible;
	public Color titleColor;
	public int titleSize;
	public int titleAlign;
	private double labelOffset;
	private double labelSize;
	private Color labelColor;
	private int labelStyle;

	public void setLabelOffset(double labelOffset) {
		this.labelOffset = labelOffset;
	}

	public void setLabelSize(double labelSize) {
		this.labelSize = labelSize;
	}

	public void setLabelColor(Color labelColor) {
		this.labelColor = labelColor;
	}

	public void setLabelStyle(int labelStyle) {
		this.labelStyle = labelStyle;
	}
}
