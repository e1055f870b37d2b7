/*
 * A mutable description of one result image. The sizes are kept as the Dimension objects that were
 * given, so later changes to them show through. The numbers stay zero, and the text and sizes
 * null, until they are set.
 */
package unnamed;

import java.awt.Dimension;

public class ResultInfo {
	private String name;
	private String type;
	private Dimension sourceSize;
	private Dimension scaledSize;
	private int rowCount;
	private int overlap;
	private int offset;
	private double angle;

	/** The file name of a result image of the given tile size, or of its strip. */
	public static String fileName(int size, String name, boolean strip) {
		// Adds no file extension. Size 512 with name "roof" gives "roof_512", or "roof_512_strip"
		// for the strip, and a null name gives "null_512".
		return name + "_" + size + (strip ? "_strip" : "");
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Dimension getSourceSize() {
		return sourceSize;
	}

	public void setSourceSize(Dimension sourceSize) {
		this.sourceSize = sourceSize;
	}

	public Dimension getScaledSize() {
		return scaledSize;
	}

	public void setScaledSize(Dimension scaledSize) {
		this.scaledSize = scaledSize;
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public int getOverlap() {
		return overlap;
	}

	public void setOverlap(int overlap) {
		this.overlap = overlap;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public double getAngle() {
		return angle;
	}

	public void setAngle(double angle) {
		this.angle = angle;
	}
}
