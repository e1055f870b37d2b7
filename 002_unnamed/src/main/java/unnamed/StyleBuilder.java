/*
 * A mutable holder of image-mapping settings. Angle, stretching, tiling, layout, filter and
 * drawing options are public fields, while U and V scale and offset go through getters and
 * setters. The flags array is static and shared by every instance.
 */
package unnamed;

import app.storage.PointFilter;

/** How an image is laid onto a surface: its placement, scale, offset and the way it is drawn. */
public class StyleBuilder {
	private static int[] flags;

	public double angle;
	public boolean stretch;
	public boolean tile;
	public int layout;
	/**
	 * Starts with the STANDARD filter.
	 */
	public PointFilter filter = PointFilter.STANDARD;
	public boolean fixed;
	public boolean mirror;
	public boolean smoothing;
	public int quality;
	public int blend;
	/**
	 * Scales start at 1 and offsets at 0, leaving the image unscaled and unshifted.
	 */
	private double scaleU = 1.0;
	private double scaleV = 1.0;
	private double offsetU;
	private double offsetV;

	public static int[] getFlags() {
		return flags;
	}

	/**
	 * Stores the given array itself, so the caller's later changes to it show through getFlags.
	 */
	public static void setFlags(int[] value) {
		flags = value;
	}

	public double getScaleU() {
		return scaleU;
	}

	public void setScaleU(double scaleU) {
		this.scaleU = scaleU;
	}

	public double getScaleV() {
		return scaleV;
	}

	public void setScaleV(double scaleV) {
		this.scaleV = scaleV;
	}

	public double getOffsetU() {
		return offsetU;
	}

	public void setOffsetU(double offsetU) {
		this.offsetU = offsetU;
	}

	public double getOffsetV() {
		return offsetV;
	}

	public void setOffsetV(double offsetV) {
		this.offsetV = offsetV;
	}
}
