/*
 * Opens an archive file: it reads the header, takes the section size as the block size, and parses
 * the XML payload into a DOM whose root element the other methods search. The element children of
 * the data3D section become tiles or add up to the point count. Static helpers turn attribute text
 * into numbers and warn about blank input or reject it. The open variants wrap an IOException in
 * an UncheckedIOException.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteOrder;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Quat4d;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import geometry.Matrix2;

public class Constants {

	public static final ByteOrder LITTLE_ENDIAN = ByteOrder.LITTLE_ENDIAN;
	public static final String VERSION = "1.0";
	public static final int defaultFrames = 100;

	public static class Settings {
		/**
		 * Replaced by the header's section size whenever an archive is opened.
		 */
		public long blockSize = 1024;
		public boolean extendedRead;
	}

	public final File file;
	public final Settings settings = new Settings();
	private final Element root;

	private Constants(File file, boolean extendedRead) throws IOException {
		this.file = file;
		ArchiveHeader header = ArchiveFile.readHeader(file);
		settings.blockSize = header.sectionSize;
		settings.extendedRead = extendedRead;
		Document document = ArchiveFile.parseXml(ArchiveFile.readPayload(file, header));
		if (document == null)
			throw new IOException("Unreadable XML section: " + file);
		root = document.getDocumentElement();
	}

	public File getFile() {
		return file;
	}

	public static Constants open(File file, boolean extendedRead) {
		try {
			return new Constants(file, extendedRead);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static Constants open(Path path, boolean extendedRead) {
		return open(path.toFile(), extendedRead);
	}

	public static Constants fromFile(File file, boolean extendedRead) {
		return open(file, extendedRead);
	}

	public static Constants of(Path path, boolean extendedRead) {
		return open(path, extendedRead);
	}

	public static void handle(Path path, boolean extendedRead) {
		Constants archive = open(path, extendedRead);
		Log.logger.info(path + ": " + archive.getPointCount() + " points");
	}

	public FileInputStream openInput() throws IOException {
		return new FileInputStream(file);
	}

	/**
	 * Searches the whole document for the first element with this tag and returns its direct
	 * element children, skipping text and comment nodes. If no such element exists, the list is
	 * empty.
	 */
	private List<Element> children(String name) {
		List<Element> result = new ArrayList<>();
		NodeList sections = root.getElementsByTagName(name);
		if (sections.getLength() == 0)
			return result;
		NodeList nodes = sections.item(0).getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node instanceof Element element)
				result.add(element);
		}
		return result;
	}

	public List<TileSprite> getTiles() {
		List<TileSprite> tiles = new ArrayList<>();
		int index = 0;
		// Each tile is named by the first name element inside it, otherwise by its position, and
		// gets the path /data3D/ plus that position, for example /data3D/2.
		for (Element element : children("data3D")) {
			NodeList names = element.getElementsByTagName("name");
			String name = names.getLength() > 0 ? names.item(0).getTextContent() : String.valueOf(index);
			try {
				tiles.add(new TileSprite(this, root, element, name, "/data3D/" + index));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			index++;
		}
		return tiles;
	}

	public List<TileSprite> getCells() {
		return getTiles();
	}

	public long getPointCount() {
		long count = 0;
		for (Element element : children("data3D")) {
			NodeList points = element.getElementsByTagName("points");
			if (points.getLength() > 0)
				count += parseOffset(((Element) points.item(0)).getAttribute("recordCount"), "recordCount", false);
		}
		return count;
	}

	/**
	 * Trims the text. Null or blank text throws when required; otherwise it is logged as a warning
	 * and gives null, which the callers turn into zero.
	 */
	private static String checked(String text, String context, boolean required) {
		if (text == null || text.isBlank()) {
			if (required)
				throw new IllegalArgumentException("Missing value: " + context);
			Log.logger.warn("Missing value: " + context);
			return null;
		}
		return text.trim();
	}

	public static long parseOffset(String text, String context, boolean required) {
		String value = checked(text, context, required);
		return value == null ? 0L : Long.parseLong(value);
	}

	public static Number parseValue(String text, String context, boolean required) {
		String value = checked(text, context, required);
		return value == null ? 0.0 : Double.valueOf(value);
	}

	public static double readDouble(String text, String context, boolean required) {
		String value = checked(text, context, required);
		return value == null ? 0.0 : Double.parseDouble(value);
	}

	public static float readFloat(String text, String context, boolean required) {
		String value = checked(text, context, required);
		return value == null ? 0f : Float.parseFloat(value);
	}

	public static Matrix2 readMatrix2(float w, float x, float y, float z) {
		Matrix2 matrix = new Matrix2();
		// Quat4d takes x, y, z, w, so the leading w argument moves to the end.
		matrix.set(new Quat4d(x, y, z, w));
		return matrix;
	}

	public static int bitsFor(long minimum, long maximum) {
		// Bits needed for the span between the bounds: 0 to 255 gives 8, and equal bounds give 0.
		return 64 - Long.numberOfLeadingZeros(maximum - minimum);
	}

	public static String[] stringTable() {
		// A new array is built on each call, so a caller may change its copy.
		return new String[] { "cartesianX", "cartesianY", "cartesianZ", "colorRed", "colorGreen", "colorBlue",
				"intensity", "rowIndex", "columnIndex" };
	}
}
