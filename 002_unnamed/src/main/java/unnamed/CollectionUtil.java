/*
 * Static helpers, most of which forward to inherited Checks methods under other names. Added to
 * these are null-fallback mappers, bit masks, size and number formatting, relative paths, and Data
 * stream factories over files, streams, byte arrays and buffers. Several methods share one body:
 * resetFormats and clearCache both call refresh. The inputFor and outputFor variants funnel into
 * inputForStream, inputForBytes and outputForBuffer.
 */
package unnamed;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.file.Path;
import java.util.Map;
import java.util.function.Function;

import javax.swing.ImageIcon;

import org.jogamp.vecmath.Quat4d;

/** Further checks and helpers on the rules of {@link Checks}. */
public class CollectionUtil extends Checks {

	/**
	 * Protected, so the class can still be subclassed. Its static members need no instance.
	 */
	protected CollectionUtil() {
	}

	public static boolean equal(Object a, Object b) {
		return areEqual(a, b);
	}

	public static boolean areEqual(String a, String b, boolean ignoreCase) {
		return matches(a, b, ignoreCase);
	}

	public static boolean isBlankPath(Path p) {
		return p == null || p.toString().trim().isEmpty();
	}

	public static boolean isUnavailable(File f) {
		return isNull(f);
	}

	public static boolean isUnset(Object o) {
		return isMissing(o);
	}

	/**
	 * Only null counts as empty; a point at the origin is not empty.
	 */
	public static boolean isEmptyPoint(Object p) {
		return p == null;
	}

	public static boolean isEmptyRotation(Quat4d q) {
		return isInvalidQuaternion(q);
	}

	/** Whether the length fits a 32-bit record size. */
	public static boolean isValidLength(long length) {
		// Accepts 0 through 2147483647. Any negative length is rejected.
		return length >= 0 && length <= Integer.MAX_VALUE;
	}

	public static <E extends Enum<E>> E enumOf(Class<E> type, String name, E fallback) {
		return parseEnum(type, name, fallback);
	}

	public static <T> T[] merge(T[] a, T[] b) {
		return concat(a, b);
	}

	public static <T, R> R mapOrDefault(T value, Function<? super T, ? extends R> f, R fallback) {
		// Calls the function only for a non-null value, and returns its result as it is, even when
		// that result is null.
		return value == null ? fallback : f.apply(value);
	}

	public static <T, R> R valueOrDefault(T value, Function<? super T, ? extends R> f, R fallback) {
		// Unlike mapOrDefault, a null result from the function also gives the fallback.
		R r = value == null ? null : f.apply(value);
		return r == null ? fallback : r;
	}

	public static <K, V> V valueOrDefault(Map<K, V> map, K key, V fallback) {
		// A null map, a missing key, or a key mapped to null all give the fallback.
		V v = map == null ? null : map.get(key);
		return v == null ? fallback : v;
	}

	public static int applyMask(int bits, int mask, boolean on) {
		// Sets or clears the mask's bits. applyMask(0b0101, 0b0010, true) gives 0b0111, and
		// applyMask(0b0111, 0b0010, false) gives 0b0101.
		return on ? bits | mask : bits & ~mask;
	}

	public static String toHex(Color c) {
		return colorToHex(c);
	}

	/** A length or distance for a table cell: up to three decimals, empty for none. */
	public static String format(Float value) {
		return value == null ? "" : format(value.doubleValue(), 3, 0);
	}

	public static String formatSize(long bytes) {
		if (bytes < 1024) {
			return bytes + " B";
		}
		// The index of the highest set bit, divided by ten, picks the unit. For 1536 bytes the
		// highest bit is 10, so the unit is 1, and 1536/1024 prints as 1.5 KB. %.1f follows the
		// default locale, so the decimal separator may be a comma.
		int unit = (63 - Long.numberOfLeadingZeros(bytes)) / 10;
		return String.format("%.1f %sB", bytes / (double) (1L << (unit * 10)), " KMGTPE".charAt(unit));
	}

	public static String statsHeader() {
		// Left-aligns the name in 24 columns and right-aligns count and bytes in 12 columns each.
		return String.format("%-24s %12s %12s", "name", "count", "bytes");
	}

	/** The path expressed relative to the base folder. */
	public static Path resolveRelative(Path base, Path path) {
		// Both paths are made absolute and normalized before relativize. A base of /a and a path
		// of /a/b/c give b/c.
		return base.toAbsolutePath().normalize().relativize(path.toAbsolutePath().normalize());
	}

	public static void resetFormats() {
		refresh();
	}

	public static void clearCache() {
		refresh();
	}

	public static ImageIcon loadIcon(String resource) {
		BufferedImage image = IconLoader.loadImage(resource);
		return image == null ? null : new ImageIcon(image);
	}

	public static DataInputStream inputForFile(File file) throws IOException {
		return new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
	}

	public static DataInputStream inputForFileStream(FileInputStream in) {
		return inputForStream(in);
	}

	public static DataInputStream inputForStream(InputStream in) {
		return new DataInputStream(new BufferedInputStream(in));
	}

	public static DataInputStream inputForBytes(byte[] data) {
		return new DataInputStream(new ByteArrayInputStream(data));
	}

	public static DataInputStream inputForBuffer(ByteBuffer data) {
		// Reads from a duplicate, so the caller's buffer position stays unchanged. Only the bytes
		// that remain are copied.
		ByteBuffer b = data.duplicate();
		byte[] bytes = new byte[b.remaining()];
		b.get(bytes);
		return inputForBytes(bytes);
	}

	public static DataOutputStream outputForFile(RandomAccessFile file) {
		// Writes go to the file channel at its current position.
		return outputForStream(Channels.newOutputStream(file.getChannel()));
	}

	public static DataOutputStream outputForStream(OutputStream out) {
		return new DataOutputStream(new BufferedOutputStream(out));
	}

	public static DataOutputStream outputForBuffer(ByteBuffer data) {
		return new DataOutputStream(new OutputStream() {
			@Override
			public void write(int b) {
				// Each byte goes to the buffer's current position, which then advances. A full
				// buffer throws BufferOverflowException.
				data.put((byte) b);
			}
		});
	}

	public static DataOutputStream outputForBytes(byte[] data) {
		// Writes go into the array itself, starting at index 0.
		return outputForBuffer(ByteBuffer.wrap(data));
	}
}
