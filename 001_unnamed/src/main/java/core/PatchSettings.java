/*
 * Holds the adjustable parameters of one rendering mode (colours, scale, ratio and bias,
 * threshold, range, curve and patch size) behind plain getters and setters, with a demo mode fixed
 * when the object is built. The copy constructor copies another instance field by field, sharing
 * its Color references, and a null source yields the field defaults with DemoMode.DISABLED.
 */
package core;

import java.awt.Color;

public class PatchSettings {

	/**
	 * Final and without a setter, so the demo mode can only be chosen at construction or carried
	 * over by the copy constructor.
	 */
	private final DemoMode demoMode;
	private byte mode;
	private Color color = Color.BLACK;
	private Color alphaColor = Color.WHITE;
	private float scale = 1f;
	private float ratio = 0.5f;
	private float ratioBias;
	private float thresholdAlpha = 1f;
	private float range = 1f;
	private byte curve;
	/**
	 * Kept as a byte but read back unsigned, so setPatchSize((byte) 200) reads back as 200 rather
	 * than -56.
	 */
	private byte patchSize = 1;

	public PatchSettings(DemoMode demoMode) {
		this.demoMode = demoMode;
	}

	public PatchSettings(PatchSettings other) {
		// A null source still needs a demo mode for the delegating call; copying is then skipped,
		// leaving black, white, scale 1 and ratio 0.5.
		this(other == null ? DemoMode.DISABLED : other.demoMode);
		if (other != null) {
			mode = other.mode;
			color = other.color;
			alphaColor = other.alphaColor;
			scale = other.scale;
			ratio = other.ratio;
			ratioBias = other.ratioBias;
			thresholdAlpha = other.thresholdAlpha;
			range = other.range;
			curve = other.curve;
			patchSize = other.patchSize;
		}
	}

	public DemoMode getDemoMode() {
		return demoMode;
	}

	public byte getMode() {
		return mode;
	}

	public void setMode(byte mode) {
		this.mode = mode;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public Color getAlphaColor() {
		return alphaColor;
	}

	public void setAlphaColor(Color alphaColor) {
		this.alphaColor = alphaColor;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	/** The factor the renderers' projection scale is divided by in this mode: the patch scale. */
	public float getFactor() {
		// Reads the same field as getScale, so setScale changes both results.
		return scale;
	}

	public float getRatio() {
		return ratio;
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
	}

	public float getRatioBias() {
		return ratioBias;
	}

	public void setRatioBias(float ratioBias) {
		this.ratioBias = ratioBias;
	}

	public float getThresholdAlpha() {
		return thresholdAlpha;
	}

	public void setThresholdAlpha(float thresholdAlpha) {
		this.thresholdAlpha = thresholdAlpha;
	}

	public float getRange() {
		return range;
	}

	public void setRange(float range) {
		this.range = range;
	}

	public byte getCurve() {
		return curve;
	}

	public void setCurve(byte curve) {
		this.curve = curve;
	}

	public int getPatchSize() {
		// The 0xFF mask maps the signed byte to the range 0 to 255.
		return patchSize & 0xFF;
	}

	public void setPatchSize(byte patchSize) {
		this.patchSize = patchSize;
	}
}
