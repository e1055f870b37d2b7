/*
 * Rewrites a target script file so that it holds a rotation angle taken from two page markers, and
 * copies four corner points of a source canvas into it. Callers fill in the public fields;
 * startPoint, endPoint, sourceOffset and targetOffset must be set before save or rewriteScript
 * runs. Both paths compute the same angle from the markers' x coordinates relative to page widths.
 * rewriteScript checks files and inputs in order, logs and stops at the first failure, then edits
 * the file line by line in memory and writes it back whole. Messages and line keys come from a
 * string table built once when the class loads.
 */
package unnamed;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jogamp.vecmath.Point2f;
import org.jogamp.vecmath.Point2i;

public class RotationScriptEditor {

	public String label = null;
	public String description = null;
	public String notes = null;
	public String sourcePath = null;
	public String startTag = null;
	public String endTag = null;
	public String targetPath = null;
	public String marker = null;
	public PageMarker startPoint = null;
	public PageMarker endPoint = null;
	/**
	 * Used as page sizes: x becomes the width and y the height, and only the width enters the
	 * angle.
	 */
	public Point2i sourceOffset = null;
	public Point2i targetOffset = null;
	public boolean enabled = false;

	/**
	 * Cycled by character position (index mod 7) and combined with a per-part key in decode.
	 */
	private static final int[] KEY_MASKS = { 106, 76, 60, 104, 20, 70, 4 };

	private static final String[] STRINGS;

	// Decodes the packed string table: length-prefixed segments, each XOR-masked
	static {
		// Holds 26 entries, which the methods below read by fixed index.
		String[] decoded = new String[26];
		int count = 0;
		String[] packed = { "", "" };
		int[] firstLengths = { 14, 17 };
		int[] keys = { 98, 25 };

		for (int part = 0; part < packed.length; part++) {
			String data = packed[part];
			int length = data.length();
			int segmentLength = firstLengths[part];
			int pos = 0;

			// The first segment's length comes from firstLengths; each later segment is preceded
			// by one char whose code is its length, and that char is skipped once read.
			while (true) {
				decoded[count++] = decode(data.substring(pos, pos + segmentLength), keys[part]);
				pos += segmentLength;

				if (pos >= length)
					break;

				segmentLength = data.charAt(pos);
				pos++;
			}
		}

		STRINGS = decoded;
	}

	private static String decode(String segment, int key) {

		char[] chars = segment.toCharArray();
		int index = 0;

		do {
			// Each char is XORed with the part key and the mask for its position, so decoding a
			// segment twice gives back the input.
			chars[index] ^= key ^ KEY_MASKS[index % 7];
			index++;
		} while (index < chars.length);

		// Interned so equal decoded strings share one instance.
		return new String(chars).intern();
	}

	public String getLabel() {
		return label;
	}

	/**
	 * A null label gives an empty string rather than null; otherwise one token is removed and only
	 * the text after the last separator is kept, or the whole string if there is no separator.
	 */
	public String getSimplifiedLabel() {

		if (label == null)
			return "";

		String s = label.replace("", "");

		if (!s.contains(""))
			return s;

		return s.substring(s.lastIndexOf("") + 1);
	}

	public String getDescription() {
		return description;
	}

	public String getNotes() {
		return notes;
	}

	public String getSourcePath() {
		return sourcePath;
	}

	public String getStartTag() {
		return startTag;
	}

	public String getEndTag() {
		return endTag;
	}

	public String getTargetPath() {
		return targetPath;
	}

	public String getMarker() {
		return marker;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public String getModeLabel() {

		// The enabled flag picks one of two table entries.
		if (enabled)
			return STRINGS[18];
		else
			return STRINGS[11];
	}

	public void setStartPoint(PageMarker pmStartPoint) {
		startPoint = pmStartPoint;
	}

	public void setEndPoint(PageMarker pmEndPoint) {
		endPoint = pmEndPoint;
	}

	public void save(boolean preserveState) {

		// Unlike rotationAngle, this uses sourceOffset and targetOffset as page sizes, not the
		// markers' own dimensions; a null marker or offset field throws NullPointerException here.
		Canvas c = new Canvas(Paths.get(targetPath), null, true);

		double rotationAngle = computeRotation(startPoint, endPoint,
				new Dimension(sourceOffset.x, sourceOffset.y), new Dimension(
						targetOffset.x, targetOffset.y));
		c.writeOutput(rotationAngle, preserveState);
	}

	/**
	 * Each marker is measured against its own page dimension.
	 */
	public static double rotationAngle(PageMarker pmStart, PageMarker pmEnd) {
		return computeRotation(pmStart, pmEnd, pmStart.getDimension(),
				pmEnd.getDimension());
	}

	public static double computeRotation(PageMarker pmStart, PageMarker pmEnd,
			Dimension sourcePageDimension, Dimension targetPageDimension) {

		Point2f c1 = pmStart.getCoordinate();
		Point2f c2 = pmEnd.getCoordinate();

		// Difference of horizontal page fractions, scaled to radians: c1.x=100 on width 400 gives
		// 0.25, c2.x=300 on width 600 gives 0.5, so 0.25 * 2π ≈ 1.571.
		double rotation = (c2.x / targetPageDimension.width - c1.x
				/ sourcePageDimension.width);
		return rotation * 2 * Math.PI;
	}

	public void rewriteScript() {

		int scriptMode = Content.getMode();
		Log.logger.info(STRINGS[6] + targetPath);

		// Check source

		File sourceFile = new File(sourcePath);

		if (!sourceFile.exists()) {
			Log.logger.error(STRINGS[12] + sourcePath);
			return;
		}

		// Check source annotation path

		Canvas sourceCanvas = new Canvas(Paths.get(sourcePath), null, true);

		// Canvas derives an annotation path from the source path, and that file must exist as
		// well.
		Path sourceAnnotationPath = sourceCanvas.getPath();

		if (!sourceAnnotationPath.toFile().exists()) {
			Log.logger.error(STRINGS[7]
					+ sourcePath);
			return;
		}

		// Check target

		File targetFile = new File(targetPath);

		if (!targetFile.exists()) {
			Log.logger
					.error(STRINGS[22] + targetPath);
			return;
		}

		// Check start point

		Point2f c1 = startPoint.getCoordinate();

		if (c1 == null) {
			Log.logger.error(STRINGS[17]
					+ sourcePath);
			return;
		}

		// Check end point

		Point2f c2 = endPoint.getCoordinate();

		if (c2 == null) {
			Log.logger.error(STRINGS[8]
					+ targetPath);
			return;
		}

		// Check source and target dimensions

		if (sourceOffset == null) {
			Log.logger
					.error(STRINGS[21] + sourcePath);
			return;
		}

		if (targetOffset == null) {
			Log.logger
					.error(STRINGS[20] + targetPath);
			return;
		}

		// Compute rotation

		double rotation = (c2.x / targetOffset.x - c1.x / sourceOffset.x) * 2
				* Math.PI;

		// Check rotation

		if (rotation == 0) {
			// A zero angle, such as both markers at the same fraction of their page widths, leaves
			// the target file unchanged.
			Log.logger.warn(STRINGS[23] + targetPath);
			return;
		}

		// Rewriting targetPath

		List<String> lLines = new ArrayList<>();

		// -1 means the key line was not found; i tracks the list index of the current line.
		int iIndexStartPoint = -1;
		int iIndexEndPoint = -1;
		int i = 0;

		try (FileReader inputFileReader = new FileReader(targetPath)) {

			BufferedReader inputBufferedReader = new BufferedReader(inputFileReader);

			String sLineToRead;

			while ((sLineToRead = inputBufferedReader.readLine()) != null)
				lLines.add(sLineToRead);

			Iterator<String> iterator = lLines.iterator();

			while (iterator.hasNext()) {
				// Lines that split into a single token carry no key and are left as they are.
				String[] sTokens = iterator.next().split(STRINGS[5]);

				if (sTokens.length > 1) {

					String sVal1 = sTokens[0];

					if (sVal1.equals(STRINGS[4])) {
						iIndexStartPoint = i;
					} else if (sVal1.equals(STRINGS[1])) {
						iIndexEndPoint = i;
					} else if (sVal1.equals(STRINGS[13])) {

						// Each point is written as negated x, then z, then y.
						double dA = -sourceCanvas.getPointA().x;
						double dB = sourceCanvas.getPointA().z;
						double dC = sourceCanvas.getPointA().y;

						// set is allowed while iterating because it does not change the list size;
						// adding or removing here would make the iterator throw
						// ConcurrentModificationException.
						lLines.set(i, STRINGS[14] + dA + " "
								+ dB + " " + dC);
					} else if (sVal1.equals(STRINGS[9])) {

						double dA1 = -sourceCanvas.getPointB().x;
						double dB1 = sourceCanvas.getPointB().z;
						double dC1 = sourceCanvas.getPointB().y;

						lLines.set(i, STRINGS[2] + dA1 + " "
								+ dB1 + " " + dC1);
					} else if (sVal1.equals(STRINGS[19])) {

						double dA2 = -sourceCanvas.getPointC().x;
						double dB2 = sourceCanvas.getPointC().z;
						double dC2 = sourceCanvas.getPointC().y;

						lLines.set(i, STRINGS[25] + dA2 + " "
								+ dB2 + " " + dC2);
					} else if (sVal1.equals(STRINGS[0])) {

						double dA3 = -sourceCanvas.getPointD().x;
						double dB3 = sourceCanvas.getPointD().z;
						double dC3 = sourceCanvas.getPointD().y;

						lLines.set(i, STRINGS[24] + dA3 + " "
								+ dB3 + " " + dC3);
					}
				}

				// i advances for every line so it stays equal to the iterator's position.
				i++;
			}

			// If a key appears more than once, its last index wins. A start line is overwritten in
			// place; without one, the angle line is inserted before the end line, which moves that
			// line down, or it is appended with a different prefix if neither key exists.
			if (iIndexStartPoint != -1)
				lLines.set(iIndexStartPoint,
						STRINGS[10] + rotation);
			else if (iIndexEndPoint == -1)
				lLines.add(STRINGS[3] + rotation);
			else
				lLines.add(iIndexEndPoint, STRINGS[10]
						+ rotation);

			inputBufferedReader.close();

		} catch (Exception ioe) {
			Log.logger.error(STRINGS[16] + Log.stackTraceOf(ioe));
		}

		// Save file

		try (FileWriter outputFileWriter = new FileWriter(targetPath)) {

			// FileWriter truncates the file first; println uses the platform line separator, and
			// closing the PrintWriter flushes it before the FileWriter closes.
			PrintWriter outputPrintWriter = new PrintWriter(outputFileWriter);

			if (outputPrintWriter != null) {
				Iterator<String> iOutIterator = lLines.iterator();

				while (iOutIterator.hasNext()) {
					String sLine = iOutIterator.next();
					outputPrintWriter.println(sLine);
				}

				outputPrintWriter.close();
			}
		} catch (IOException ioe) {
			Log.logger.error(STRINGS[15] + Log.stackTraceOf(ioe));
		}

	}
}
