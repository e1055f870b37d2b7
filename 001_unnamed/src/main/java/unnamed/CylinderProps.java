/*
 * A mutable set of drawing settings in public fields with defaults: black lines, white fill, width
 * 1, precision 3, grey colour, full opacity. Most setters only assign a field; the frame is held
 * as a new Camera built from the argument, and four state colours sit in a private array read by
 * index.
 */
package unnamed;

import java.awt.Color;

import app.core.Style2;

/** How a shape is drawn: lines, fill, crosshair, tube, texture and colour settings, filled in by the shape. */
public class CylinderProps
{
	public Color lineColor = Color.BLACK;
	public Color fillColor = Color.WHITE;
	public float lineWidth = 1.0f;
	public int lineStyle;
	public double offset;
	public boolean filled;
	public boolean outlined = true;
	public int precision = 3;
	public Style2 style = Style2.STANDARD;

	public boolean showCrosshair;
	public Color crosshairColor = Color.RED;
	public int crosshairSize = 10;
	public float crosshairWidth = 1.0f;

	/**
	 * Tube geometry: radii and offsets at start and end, rotation, caps and sides, all zero or
	 * false until set.
	 */
	public double startRadius;
	public double endRadius;
	public double startOffset;
	public double endOffset;
	public double rotation;
	public boolean capped;
	public boolean smooth;
	public int sides;
	public boolean visible = true;
	public Color color = Color.GRAY;
	public float width = 1.0f;
	public float alpha = 1.0f;

	/**
	 * Texture placement: scale 1 on both axes and no offset by default.
	 */
	public double scaleX = 1.0;
	public double scaleY = 1.0;
	public double offsetX;
	public double offsetY;
	public boolean stretch;
	public boolean repeat;
	public int mode;
	public boolean centered;
	public boolean shadow;
	public int frameOption;
	public int gridOption;
	public int labelOption;
	public double roundness;

	public boolean renderable;
	public java.nio.file.Path filePath;
	public String label;
	public java.nio.file.Path cacheDir;
	public boolean doubleSided;
	public boolean useTexture;
	/**
	 * Three opacities, each fully opaque at 1 by default.
	 */
	public float opacityA = 1.0f;
	public float opacityB = 1.0f;
	public float opacityC = 1.0f;

	private Camera frame;
	private String frameKey;
	/**
	 * Colours for states 0 to 3, filled by setColorA to setColorD in that order; each null until
	 * set.
	 */
	private final Color[] stateColors = new Color[4];

	public void setLineColor(Color lineColor)
	{
		this.lineColor = lineColor;
	}

	public void setFillColor(Color fillColor)
	{
		this.fillColor = fillColor;
	}

	public void setLineWidth(float lineWidth)
	{
		this.lineWidth = lineWidth;
	}

	public void setLineStyle(int lineStyle)
	{
		this.lineStyle = lineStyle;
	}

	public void setStartRadius(double startRadius)
	{
		this.startRadius = startRadius;
	}

	public void setEndRadius(double endRadius)
	{
		this.endRadius = endRadius;
	}

	public void setStartOffset(double startOffset)
	{
		this.startOffset = startOffset;
	}

	public void setEndOffset(double endOffset)
	{
		this.endOffset = endOffset;
	}

	public void setScaleX(double scaleX)
	{
		this.scaleX = scaleX;
	}

	public void setScaleY(double scaleY)
	{
		this.scaleY = scaleY;
	}

	public void setOffsetX(double offsetX)
	{
		this.offsetX = offsetX;
	}

	public void setOffsetY(double offsetY)
	{
		this.offsetY = offsetY;
	}

	public Camera getFrame()
	{
		return frame;
	}

	public void setFrame(Camera frame)
	{
		// A null frame clears the field; otherwise a new Camera is built from the argument instead
		// of keeping its reference.
		this.frame = frame != null ? new Camera(frame) : null;
	}

	/** The frame, and the appearance key the frame is drawn with. */
	public void setFrameKey(Camera frame, String key)
	{
		// setFrame runs first, so the frame follows the same null and new-Camera rule.
		setFrame(frame);
		this.frameKey = key;
	}

	public String getFrameKey()
	{
		return frameKey;
	}

	public void setColorA(Color color)
	{
		stateColors[0] = color;
	}

	public void setColorB(Color color)
	{
		stateColors[1] = color;
	}

	public void setColorC(Color color)
	{
		stateColors[2] = color;
	}

	public void setColorD(Color color)
	{
		stateColors[3] = color;
	}

	/** The colour of the state (0 to 3), null while unset. */
	public Color getStateColor(int state)
	{
		// A state outside 0 to 3 throws ArrayIndexOutOfBoundsException.
		return stateColors[state];
	}
}
