/*
 * Holds one map image tile: where its image file lives, its conversion state, four frame corners
 * pairing image pixels with map positions, a zoom range and an elevation, and from those corners a
 * 2D similarity transform and its inverse. State arrives through readXml, copyFrom or
 * loadDimensions; each of these fills the committed frame and then calls updateTransform, which
 * toScreen, toMap and toPixel rely on. Corner setters only touch pendingFrame, so edits reach the
 * frame and transform only after commitPendingFrame. writeXml writes the state back as child
 * elements of a root. A static flag shared by every instance changes parsing and marking behaviour
 * in several methods.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import org.jogamp.vecmath.Point2f;
import org.jogamp.vecmath.Point3f;
import geometry.Matrix2;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Point3d;
import geometry.Vec2;
import geometry.Vec4;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MapTile
{
	/**
	 * Tag constants are filled from the string table by the static initializer, so they exist
	 * before any instance is built.
	 */
	private static final String rawName;
	private static final String sourceTag;
	private static final String sizeTag;
	private static final String sampleTag;
	private static final String keyTag;
	private static final String nameTag;
	private static final String pathTag;
	private static final String scaleTag;
	private static final String rotationTag;
	private static final String originTag;
	private static final String extentTag;
	private static final String zoomTag;
	private static final String rangeTag;
	private static final String indexTag;
	public static final String stateTag;
	public static final String publishedTag;
	public static final String cornerTag;
	public static final String viewTag;
	public static final String sizeAttrTag;
	/**
	 * Fallback pixel size used by resetSize when no image size can be read.
	 */
	public static final int defaultSize = 512;
	/**
	 * Returned as both tile width and height, whatever the image size.
	 */
	public static final float defaultScale = 51.2F;
	/**
	 * Default zoom bounds for a new tile; the constructor also starts elevation at the lower
	 * bound.
	 */
	private static final double zeroLowerBound = 0.0;
	private static final double zeroUpperBound = 5.0;

	/**
	 * Exposed through setAutoSize/isAutoSize, and part of equality and hashCode.
	 */
	private boolean visible = true;
	/**
	 * Starts true; readXml replaces it with the outcome of readFrame, and needsConversion treats
	 * false as needing conversion.
	 */
	private boolean loaded = true;

	private String sourceName = null;
	private String title = null;
	/**
	 * Set by readXml from an attribute of the origin element; it is not copied by copyFrom and not
	 * compared by isEqualTo.
	 */
	private String label = "";

	// transform map coordinates to screen coordinates
	@Nullable private Matrix2 transform = null;
	// inverse transform map screen coordinates to map coordinates
	@Nullable private Matrix2 inverseTransform = null;

	@Nullable private Path filePath = null;
	@Nullable private String fileName;
	@Nullable
	@Deprecated private Vec2 orientation;
	@Deprecated private double scaleFactor;
	@Deprecated private Point2f offset;
	/**
	 * Committed corners; every transform rebuild reads these, never pendingFrame.
	 */
	@NonNull private Quad frame;
	/**
	 * Corner edits staged by the setFrame* setters until commitPendingFrame copies them into
	 * frame.
	 */
	@NonNull private Quad pendingFrame;
	private double elevation;
	private Range zoomRange;
	/**
	 * True only after readXml found two finite zoom bounds; zoomRange itself is non-null after any
	 * constructor.
	 */
	private boolean hasZoomRange;

	private int index;
	@NonNull
	private ScanState conversionState;
	/**
	 * Static and shared by all tiles; read by splitValues, readFrame and buildTransform, toggled
	 * by the no-arg constructor.
	 */
	private static boolean defaultFlag;
	private static final String[] strings;

	/**
	 * Builds the 51-entry table in two passes over embedded data, XOR-ing each chunk's characters
	 * with the pass key combined with one of seven masks chosen by position, then binds the tag
	 * constants to table entries.
	 */
	static
	{
		// decode the string table
		String[] decoded = new String[51];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		// Clears the shared flag before any instance can read it.
		setDefaultFlag(false);
		int chunkLength = 13;
		int position = -1;
		int key = 39;
		boolean lastPart = false;
		while (true)
		{
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch (index % 7)
				{
					case 0:
						mask = 83;
						break;
					case 1:
						mask = 103;
						break;
					case 2:
						mask = 16;
						break;
					case 3:
						mask = 124;
						break;
					case 4:
						mask = 32;
						break;
					case 5:
						mask = 111;
						break;
					default:
						mask = 68;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			}
			while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength)
			{
				// After the first chunk, the character just past each chunk gives the length of
				// the next one.
				chunkLength = data.charAt(position);
				continue;
			}
			// The second pass restarts with its own key and chunk length; the loop exits only
			// after that pass ends.
			if (lastPart)
			{
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = 4;
			position = -1;
			key = 116;
			lastPart = true;
		}
		strings = decoded;
		zoomTag = decoded[47];
		keyTag = decoded[2];
		pathTag = decoded[12];
		scaleTag = decoded[41];
		originTag = decoded[5];
		stateTag = decoded[11];
		sizeTag = decoded[48];
		extentTag = decoded[42];
		sourceTag = decoded[35];
		rawName = decoded[17];
		publishedTag = decoded[9];
		sizeAttrTag = decoded[45];
		cornerTag = decoded[38];
		indexTag = decoded[13];
		viewTag = decoded[6];
		rotationTag = decoded[40];
		rangeTag = decoded[19];
		sampleTag = decoded[18];
		nameTag = decoded[14];
	}

	public void setConversionState(ScanState state)
	{
		conversionState = state;
	}

	public ScanState getConversionState()
	{
		return conversionState;
	}

	public void setAutoSize(boolean value)
	{
		visible = value;
	}

	public boolean isAutoSize()
	{
		return visible;
	}

	public void setFileName(String value)
	{
		fileName = value;
	}

	public boolean isLoaded()
	{
		return loaded;
	}

	/**
	 * True when the frame failed to load or the tile is still UNCONVERTED; writeXml then writes
	 * the tile even without a file path.
	 */
	public boolean needsConversion()
	{
		return !isLoaded() || getConversionState() == ScanState.UNCONVERTED;
	}

	public boolean isRawLocal()
	{
		return (getConversionState() == ScanState.LOC_RAW);
	}

	public boolean isPublished()
	{
		return getConversionState() == ScanState.PUBLISHED;
	}

	public double getPixelScale()
	{
		// Uniform scale of the map-to-screen similarity, taken from the transform's first column
		// (see computeScale).
		return computeScale(transform);
	}

	public double getTileWidth()
	{
		return defaultScale;
	}

	public double getTileHeight()
	{
		return defaultScale;
	}

	public org.jogamp.vecmath.Point3f getTopLeft()
	{
		// Returns the live point stored in frame; mutating it does not rebuild the transform until
		// updateTransform(true) runs.
		return frame.topLeft;
	}

	public Point2f getTopRight()
	{
		return frame.topRight;
	}

	public Point3f getBottomLeft()
	{
		return frame.bottomLeft;
	}

	public Point2f getBottomRight()
	{
		return frame.bottomRight;
	}

	public Point3f getFrameTopLeft()
	{
		return pendingFrame.topLeft;
	}

	public Point3f getFrameBottomLeft()
	{
		return pendingFrame.bottomLeft;
	}

	public Point2f getFrameTopRight()
	{
		return pendingFrame.topRight;
	}

	public Point2f getFrameBottomRight()
	{
		return pendingFrame.bottomRight;
	}

	public void setFrameTopLeft(Point3f value)
	{
		// Stages the corner only; frame and transform stay unchanged until commitPendingFrame.
		pendingFrame.setTopLeft(value);
	}

	public void setFrameBottomLeft(Point3f value)
	{
		pendingFrame.setBottomLeft(value);
	}

	public void setFrameTopRight(Point2f value)
	{
		pendingFrame.setTopRight(value);
	}

	public void setFrameBottomRight(Point2f value)
	{
		pendingFrame.setBottomRight(value);
	}

	public boolean hasFilePath()
	{
		return filePath != null;
	}

	public String getName()
	{
		return sourceName;
	}

	public String getTitle()
	{
		return title;
	}

	public String getFileNameText()
	{
		return fileName;
	}

	public void setFilePath(Path value)
	{
		setFilePath(value, null);
	}

	public void setFilePath(Path value, DockableItem docked)
	{
		setFilePath(value, docked, false);
	}

	/**
	 * With reload set, reads the image size through loadDimensions, which rewrites frame corners
	 * and the transform; the shorter overloads pass no item and no reload.
	 */
	public void setFilePath(Path value, DockableItem docked, boolean reload)
	{
		filePath = value;
		if (reload)
		{
			loadDimensions(docked);
		}
	}

	public Path getFilePath()
	{
		return filePath;
	}

	// or null
	@Nullable
	public Path resolvePath(@Nullable DockableItem item)
	{
		// UNCONVERTED tiles use the stored path as is; LOC_RAW and PUBLISHED need an item to
		// resolve it for that state and give null without one; other states give null.
		return switch (conversionState)
		{
			case UNCONVERTED -> getFilePath();
			case LOC_RAW, PUBLISHED -> (item == null) ? null : item.resolve(getFilePath(), conversionState);
			default -> null;
		};
	}

	@Nullable
	public String getFileName()
	{
		return hasFilePath() ? filePath.getFileName().toString() : null;
	}

	@Nullable
	public String getFileNameKey()
	{
		// Strips a fixed suffix from the last path element to form a key.
		return hasFilePath() ?
			FileOps.trimSuffix(filePath.getFileName().toString(), strings[26]) : null;
	}

	public MapTile()
	{
		// Flag value at entry; when a Marker is current, the flag is set to its negation
		// afterwards.
		boolean savedFlag = isDefaultFlagUnset();
		fileName = null;
		orientation = null;
		scaleFactor = 1.0;
		offset = new Point2f(0f, 0f);
		frame = new Quad();
		pendingFrame = new Quad();
		hasZoomRange = false;
		index = 0;
		conversionState = ScanState.UNCONVERTED;
		sourceName = "";
		title = strings[45];
		orientation = new Vec2(1.0F, 0.0F);
		index = 0;
		hasZoomRange = false;
		// A new tile spans zoom 0 to 5 and sits at elevation 0.
		zoomRange = new Range(zeroLowerBound, zeroUpperBound);
		elevation = zoomRange.getMin();
		// Gives a 512x512 frame and a first transform, so transform and inverse are set once
		// construction ends.
		resetSize();
		if (Marker.current() != null)
		{
			setDefaultFlag(!savedFlag);
		}
	}

	private boolean resetSize()
	{
		return applySize(defaultSize, defaultSize);
	}

	/**
	 * Returns false when there is no item or the resolved path is missing; an unreadable size
	 * falls back to the 512x512 default instead of failing.
	 */
	public boolean loadDimensions(@Nullable DockableItem item)
	{
		if (item == null)
		{
			return false;
		}
		Path resolved = resolvePath(item);
		if (Checks.isMissing(resolved))
		{
			return false;
		}
		Dimension dimension = ImageLoader.readSize(resolved.toFile());
		if (dimension == null)
		{
			return resetSize();
		}
		return applySize(dimension.width, dimension.height);
	}

	/**
	 * Rejects non-positive sizes with a logged error. For 1024x768 at elevation 0: image corners
	 * (0,0) and (1023,767) pair with map corners (0,0,0) and (-102.4,0,-76.8), then the transform
	 * is rebuilt.
	 */
	private boolean applySize(int width, int height)
	{
		if (width <= 0 || height <= 0)
		{
			Log.logger.error(String.format(strings[23], width, height));
			return false;
		}
		float scaleX = width / 10f;
		float scaleY = height / 10f;
		frame.topRight = new Point2f(0f, 0f);
		// Map corners keep height in y and horizontal position in x and z.
		frame.topLeft = new Point3f(0f, (float) elevation, 0f);
		frame.bottomRight = new Point2f(width - 1.0F, height - 1.0F);
		frame.bottomLeft = new Point3f(-scaleX, (float) elevation, -scaleY);
		updateTransform(true);
		return true;
	}

	public MapTile(MapTile other)
	{
		// Placeholders only; copyFrom overwrites them. Unlike the no-arg constructor, this one
		// leaves the shared flag and Marker alone.
		fileName = null;
		orientation = null;
		scaleFactor = 1.0;
		offset = new Point2f(0f, 0f);
		frame = new Quad();
		pendingFrame = new Quad();
		hasZoomRange = false;
		index = 0;
		copyFrom(other);
	}

	public static MapTile copyOf(MapTile source)
	{
		// Goes through the no-arg constructor, so its Marker and flag side effects happen before
		// the copy.
		MapTile result = new MapTile();
		result.copyFrom(source);
		return result;
	}

	/**
	 * Copies corner points, vectors and range into new objects so the two tiles share no mutable
	 * geometry; paths and strings are shared.
	 */
	public void copyFrom(MapTile other)
	{
		sourceName = other.sourceName;
		title = other.title;
		filePath = other.filePath;
		fileName = other.fileName;
		orientation = new Vec2(other.orientation);
		offset = new Point2f(other.offset);
		frame = new Quad(other.frame);
		pendingFrame = new Quad(other.pendingFrame);
		zoomRange = new Range(other.zoomRange);
		visible = other.visible;
		loaded = other.loaded;
		scaleFactor = other.scaleFactor;
		elevation = other.elevation;
		index = other.index;
		hasZoomRange = other.hasZoomRange;
		conversionState = other.conversionState;
		// The transform is rebuilt from the copied frame rather than copied.
		updateTransform(true);
	}

	/**
	 * Reports hasZoomRange, which only readXml sets.
	 */
	public boolean isPublishedFlag()
	{
		return hasZoomRange;
	}

	public Range getZoomRange()
	{
		return zoomRange;
	}

	public int getIndex()
	{
		return index;
	}

	private String[] splitValues(String value)
	{
		// While the flag is unset, text holding one separator token has another pattern replaced
		// by spaces and is checked again; otherwise it splits on tabs when present, else on single
		// spaces. With the flag set the tab split is skipped.
		boolean flag = getDefaultFlag();
		String trimmed = value.trim().replaceAll("", "");
		boolean checkSeparator = !flag;
		while (true)
		{
			if (checkSeparator)
			{
				if (!trimmed.contains(strings[36]))
				{
					if (trimmed.contains("\t"))
					{
						String[] parts = trimmed.split("\t");
						if (!flag)
						{
							return parts;
						}
					}
					return trimmed.split(" ");
				}
				checkSeparator = false;
				continue;
			}
			trimmed = trimmed.replaceAll(strings[21], " ");
			checkSeparator = true;
		}
	}

	public void readXml(Element map)
	{
		sourceName = XmlReader.getString(map, strings[19]);
		title = XmlReader.getString(map, strings[47]);
		index = XmlReader.getInt(map, strings[13]);
		String path = XmlReader.getString(map, strings[11]);
		String source = XmlReader.getString(map, strings[9]);
		// Falls back to PUBLISHED through the default passed to the parser, matching writeXml,
		// which omits the state when it is PUBLISHED.
		conversionState = Checks.parseEnum(ScanState.class, source, ScanState.PUBLISHED);
		if (!Checks.isEmpty(path))
		{
			setFilePath(Paths.get(path));
		}
		Element origin = (Element) map.getElementsByTagName(strings[11]).item(0);
		if (origin != null && origin.hasAttribute(strings[50])
			&& origin.getAttribute(strings[8]).equals(strings[44])
			&& origin.hasAttribute(strings[7]))
		{
			setLabel(origin.getAttribute(strings[24]));
		}
		// Cleared first so that if readFrame throws while parsing numbers, the tile stays marked
		// as not loaded.
		loaded = false;
		loaded = readFrame(map);
		if (loaded)
		{
			// Rebuilt only when all four corners parsed; after a partial read the earlier
			// transform stays although some frame corners already changed.
			refreshTransform();
		}
		// Each zoom bound is looked up under a primary key, then a fallback key.
		double zoomMin = XmlReader.getDouble(map, strings[5], Double.NaN);
		if (Double.isNaN(zoomMin))
		{
			zoomMin = XmlReader.getDouble(map, strings[34], Double.NaN);
		}
		double zoomMax = XmlReader.getDouble(map, strings[40], Double.NaN);
		if (Double.isNaN(zoomMax))
		{
			zoomMax = XmlReader.getDouble(map, strings[25], Double.NaN);
		}
		hasZoomRange = false;
		// Both bounds must be finite; otherwise zoomRange keeps its previous value and
		// hasZoomRange stays false.
		if (Double.isFinite(zoomMin) && Double.isFinite(zoomMax))
		{
			zoomRange = new Range(zoomMin, zoomMax);
			hasZoomRange = true;
		}
		elevation = XmlReader.getDouble(map, strings[42], Double.NaN);
		// A missing elevation takes the zoom minimum, e.g. zoom 2 to 8 without elevation gives 2.
		if (Double.isNaN(elevation) && zoomRange != null)
		{
			elevation = zoomRange.getMin();
		}
		String fileValue = XmlReader.getString(map, strings[17]);
		// A stored file name also makes writeXml skip the corner elements.
		if (fileValue != null)
		{
			setFileName(fileValue);
		}
	}

	public double getElevation()
	{
		return elevation;
	}

	public void setElevation(double value)
	{
		elevation = value;
	}

	public void refreshTransform()
	{
		updateTransform(true);
	}

	// reads the four frame corners; logs and returns false when one is missing
	private boolean readFrame(Element map)
	{
		// Corners are assigned into frame as each parses, in the order top-left, top-right,
		// bottom-left, bottom-right, so a later failure leaves earlier corners updated; each log
		// message includes the source name.
		boolean flag = getDefaultFlag();
		Point3f topLeft = parseMargins(XmlReader.getString(map, strings[14]));
		if (topLeft != null)
		{
			frame.topLeft = topLeft;
			if (!flag)
			{
				Point2f topRight = parseCoordinate(XmlReader.getString(map, strings[2]));
				if (topRight != null)
				{
					frame.topRight = topRight;
					if (!flag)
					{
						Point3f bottomLeft = parseMargins(XmlReader.getString(map, strings[18]));
						if (bottomLeft != null)
						{
							frame.bottomLeft = bottomLeft;
							if (!flag)
							{
								Point2f bottomRight = parseCoordinate(XmlReader.getString(map, strings[48]));
								if (bottomRight != null)
								{
									frame.bottomRight = bottomRight;
									return true;
								}
								Log.logger.error(strings[33] + sourceName + strings[4]);
								return false;
							}
						}
						Log.logger.error(strings[33] + sourceName + strings[28]);
						return false;
					}
				}
				Log.logger.error(strings[33] + sourceName + strings[16]);
				return false;
			}
		}
		Log.logger.error(strings[30] + sourceName + strings[15]);
		return false;
	}

	private Point3f parseMargins(String value)
	{
		String[] parts = null;
		if (value != null)
		{
			parts = splitValues(value);
		}
		// x and y come from the first two tokens and z from a third when present, else z stays 0;
		// the point is then normalized by ScanIndex.
		if (!Checks.isEmpty(parts))
		{
			Point3f result = new Point3f();
			result.x = Float.parseFloat(parts[0].trim());
			result.y = Float.parseFloat(parts[1].trim());
			if (parts.length > 2)
			{
				result.z = Float.parseFloat(parts[2].trim());
			}
			return ScanIndex.normalizeMargins(result);
		}
		return null;
	}

	private Point2f parseCoordinate(String value)
	{
		String[] parts = null;
		if (value != null)
		{
			parts = splitValues(value);
		}
		// Needs at least two tokens; any extra tokens are ignored.
		if (parts != null && parts.length > 1)
		{
			Point2f result = new Point2f();
			result.x = Float.parseFloat(parts[0].trim());
			result.y = Float.parseFloat(parts[1].trim());
			return result;
		}
		return null;
	}

	public void writeXml(Document doc, Element root, int index)
	{
		// The index parameter is written, not the field. Tiles with no path that are loaded and
		// not UNCONVERTED write only the file name, if any.
		if (filePath != null || needsConversion())
		{
			IntParser.write(doc, root, strings[29], String.valueOf(index));
			if (!Checks.isEmpty(sourceName))
			{
				IntParser.write(doc, root, strings[46], sourceName);
			}
			IntParser.write(doc, root, strings[27], strings[49]);
			IntParser.write(doc, root, strings[43], getFilePath());
			if (conversionState != ScanState.PUBLISHED)
			{
				IntParser.write(doc, root, strings[10], conversionState.name());
			}
			// Non-finite elevation or zoom bounds are left out, so readXml's NaN checks fall back
			// on reading.
			if (Double.isFinite(elevation))
			{
				IntParser.write(doc, root, strings[32], String.valueOf(elevation));
			}
			if (zoomRange != null && Double.isFinite(getZoomRange().getMin()))
			{
				IntParser.write(doc, root, strings[31], String.valueOf(getZoomRange().getMin()));
			}
			if (zoomRange != null && Double.isFinite(getZoomRange().getMax()))
			{
				IntParser.write(doc, root, strings[22], String.valueOf(getZoomRange().getMax()));
			}
			// Corners are written only without a file name; readXml then reads them back as the
			// frame.
			if (fileName == null)
			{
				int precision = 3;
				String upper82 = ExportJob.format(getTopLeft());
				IntParser.write(doc, root, strings[3], upper82);
				// Rounds to three decimals, then the int cast truncates: 1023.4996 rounds to
				// 1023.5 and is written as 1023.
				float right = (float) (Math.round(getTopRight().x * Math.pow(10, 3)) / Math.pow(10, 3));
				float right2 = (float) (Math.round(getTopRight().y * Math.pow(10, 3)) / Math.pow(10, 3));
				String format = String.valueOf((int) right) + " " + String.valueOf((int) right2);
				IntParser.write(doc, root, strings[0], format);
				String format2 = ExportJob.format(getBottomLeft());
				IntParser.write(doc, root, strings[1], format2);
				float right3 = (float) (Math.round(getBottomRight().x * Math.pow(10, 3)) / Math.pow(10, 3));
				float right4 = (float) (Math.round(getBottomRight().y * Math.pow(10, 3)) / Math.pow(10, 3));
				String format3 = String.valueOf((int) right3) + " " + String.valueOf((int) right4);
				IntParser.write(doc, root, strings[37], format3);
				doc.createElement(strings[39]);
				// Offset is written as truncated integers.
				String format4 = (int) offset.x + " " + (int) offset.y;
				IntParser.write(doc, root, strings[35], format4);
			}
		}
		// Written whether or not the block above ran.
		if (fileName != null)
		{
			IntParser.write(doc, root, strings[20], fileName);
		}
	}

	public void setLabel(String value)
	{
		label = value;
	}

	public String getLabel()
	{
		return label;
	}

	public double getOrientation()
	{
		// Folds y to non-negative before atan2, so the result lies in [0, π]: (0,-1) gives π/2,
		// the same as (0,1).
		if (orientation.y > 0)
		{
			return Math.atan2(orientation.y, orientation.x);
		}
		return Math.atan2(-orientation.y, orientation.x);
	}

	public void clearPendingFrame()
	{
		pendingFrame.clear();
	}

	public void commitPendingFrame()
	{
		// Copy, clear, then rebuild, so the transform always reflects the committed corners.
		frame.set(pendingFrame);
		clearPendingFrame();
		updateTransform(true);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null || getClass() != obj.getClass())
		{
			return false;
		}
		return isEqualTo((MapTile) obj);
	}

	public boolean isEqualTo(MapTile other)
	{
		if (other == null)
		{
			return false;
		}
		if (Checks.equalsSafe(Boolean.valueOf(visible), Boolean.valueOf(other.visible)))
		{
			if (Checks.equalsSafe(Boolean.valueOf(loaded), Boolean.valueOf(other.loaded)))
			{
				if (Checks.equalsSafe(offset, other.offset))
				{
					if (Checks.equalsSafe((Object) sourceName, (Object) other.sourceName))
					{
						if (Checks.equalsSafe((Object) title, (Object) other.title))
						{
							if (Checks.equalsSafe(filePath, other.filePath))
							{
								if (Checks.equalsSafe((Object) fileName, (Object) other.fileName))
								{
									if (Checks.equalsSafe(orientation, other.orientation))
									{
										if (Checks.equalsSafe(Double.valueOf(scaleFactor), Double.valueOf(other.scaleFactor)))
										{
											if (Checks.equalsSafe(frame, other.frame))
											{
												if (Checks.equalsSafe(pendingFrame, other.pendingFrame))
												{
													if (Checks.equalsSafe(Double.valueOf(elevation), Double.valueOf(other.elevation)))
													{
														if (Checks.equalsSafe(zoomRange, other.zoomRange))
														{
															if (Checks.equalsSafe(Integer.valueOf(index), Integer.valueOf(other.index)))
															{
																return true;
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return false;
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(visible, loaded, offset, sourceName, title, filePath, fileName, orientation,
			scaleFactor, frame, pendingFrame, elevation, zoomRange, index);
	}

	public Path getAbsolutePath(DockableItem item)
	{
		Path trimmed = resolvePath(item);
		if (Checks.isMissing(trimmed))
		{
			return null;
		}
		// Relative paths are resolved against the item's working directory.
		return trimmed.isAbsolute() ? trimmed : item.getWorkingDirectory().resolve(trimmed);
	}

	public boolean deleteFile(DockableItem item)
	{
		// UNCONVERTED tiles report success without touching the disk; an I/O failure is logged and
		// reported as false.
		if (getConversionState() == ScanState.UNCONVERTED)
		{
			return true;
		}
		Path absolute = resolvePath(item);
		if (Checks.isMissing(absolute))
		{
			return false;
		}
		try
		{
			Files.delete(absolute);
			return true;
		}
		catch (IOException e)
		{
			Log.logger.error(Log.describe(e));
		}
		return false;
	}

	@NonNull
	public void updateTransform(boolean force)
	{
		// force=false rebuilds only when no transform exists; the inverse is always recomputed
		// alongside it.
		if (force || transform == null)
		{
			transform = buildTransform(getTopRight(), getBottomRight(),
				getTopLeft(), getBottomLeft());
			inverseTransform = Coords.invert(transform);
		}
	}

	@NonNull
	protected static Matrix2 buildTransform(Point2f topRight, Point2f bottomRight,
		Point3f topLeft, Point3f bottomLeft)
	{
		// Solves a 4x4 linear system for a, b, c, d so that map (x,z) maps to image (a·x − b·z +
		// c, b·x + a·z + d), pairing map topLeft with image topRight and map bottomLeft with image
		// bottomRight. E.g. map (0,0)→(0,0) and (1,0)→(2,0) give a=2, b=c=d=0.
		Vec4 image = new Vec4(topRight.getX(), topRight.getY(),
			bottomRight.getX(), bottomRight.getY());
		Matrix4d corrective = new Matrix4d();
		{
			corrective.m00 = topLeft.getX();
			corrective.m01 = -topLeft.getZ();
			corrective.m02 = 1;
			corrective.m30 = bottomLeft.getZ();
			corrective.m10 = topLeft.getZ();
			corrective.m11 = topLeft.getX();
			corrective.m20 = bottomLeft.getX();
			corrective.m21 = -bottomLeft.getZ();
			corrective.m31 = bottomLeft.getX();
			corrective.m22 = 1;
			corrective.m13 = 1;
			corrective.m33 = 1;
		}
		Matrix4d distorted = Coords.invert(corrective);
		Vec4 mapFrame = new Vec4(image);
		distorted.transform(mapFrame);
		Matrix2 result = new Matrix2();
		boolean defaultFlag = getDefaultFlag();
		// Packs the solution as a rotation-scale-translation matrix [a −b c; b a d; 0 0 1].
		result.m00 = mapFrame.x;
		result.m01 = -mapFrame.y;
		result.m02 = mapFrame.z;
		result.m10 = mapFrame.y;
		result.m11 = mapFrame.x;
		result.m12 = mapFrame.w;
		result.m22 = 1;
		// When the shared flag is set, a mark is recorded after each build.
		if (defaultFlag)
		{
			Marker.mark("");
		}
		return result;
	}

	public double getScale()
	{
		return computeScale(transform);
	}

	private static double computeScale(Matrix2 matrix)
	{
		double m00 = matrix.m00;
		double m10 = matrix.m10;
		return Math.sqrt(m00 * m00 + m10 * m10);
	}

	@NonNull
	public Point3d toPixel(double x, double y)
	{
		// Without an inverse the origin is returned.
		if (inverseTransform == null)
		{
			return new Point3d();
		}
		// Homogeneous 1 so the translation column applies; the result is returned as (x, 0, y), a
		// point on the map plane at zero height.
		Point3d result = new Point3d(x, y, 1);
		updateTransform(false);
		inverseTransform.transform(result);
		return new Point3d(result.x, 0, result.y);
	}

	public Point2d toScreen(Point3d point)
	{
		// Works on a copy; without a transform the copied coordinates come back unchanged.
		Point3d normalized = ScanIndex.copyPoint(point);
		if (transform != null)
		{
			transform.transform(normalized);
		}
		return new Point2d(normalized.x, normalized.y);
	}

	public Point3d toMap(Point2d point)
	{
		Point3d result = new Point3d(point.x, point.y, 1);
		if (inverseTransform != null)
		{
			inverseTransform.transform(result);
		}
		// Uses the inverse when present and otherwise passes the input through, then normalizes
		// the point through ScanIndex.
		return ScanIndex.normalizePoint(result);
	}

	public void setZoomMin(double value)
	{
		// Zoom setters change zoomRange in place and leave hasZoomRange untouched.
		zoomRange.setMin(value);
	}

	public void setZoomMax(double value)
	{
		zoomRange.setMax(value);
	}

	public void setZoomRange(Range range)
	{
		zoomRange.set(range);
	}

	public static BufferedImage loadThumbnail(Path path)
	{
		BufferedImage image = ImageLoader.read(path);
		// Reads the image and resizes it with 1024 as the size argument.
		return ImageLoader.resize(image, 1024);
	}

	public static void setDefaultFlag(boolean value)
	{
		// Affects every tile: parsing in splitValues and readFrame, and marking in buildTransform.
		defaultFlag = value;
	}

	public static boolean getDefaultFlag()
	{
		return defaultFlag;
	}

	public static boolean isDefaultFlagUnset()
	{
		return !getDefaultFlag();
	}
}
