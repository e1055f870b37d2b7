/*
 * Formats and parses three-float points as text. Its archive, document and model readers and
 * writers report that no support is available: the header and document reads log an error and
 * return null, the writers throw IOException, and the async import yields a result marked ERROR.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3f;

public final class EntryReader {
	private EntryReader() {
	}

	public static String format(Tuple3f value) {
		// Locale.ROOT keeps the decimal point a dot under any default locale, so parse can read
		// the text back.
		return String.format(Locale.ROOT, "%s %s %s", value.x, value.y, value.z);
	}

	public static Point3f parse(String text, Object fallback) {
		if (text != null) {
			// Splits on runs of whitespace, commas or semicolons, so "1 2 3" and "1,2;3" both give
			// (1, 2, 3); any other count of parts falls back.
			String[] parts = text.trim().split("[\\s,;]+");
			if (parts.length == 3) {
				try {
					return new Point3f(Float.parseFloat(parts[0]), Float.parseFloat(parts[1]), Float.parseFloat(parts[2]));
				} catch (NumberFormatException e) {
					Log.logger.debug("Not a point: " + text);
				}
			}
		}
		// A Tuple3f fallback is copied; any other fallback, null included, gives the origin.
		return fallback instanceof Tuple3f tuple ? new Point3f(tuple) : new Point3f();
	}

	public static PropertyMap readHeader(DataSource source, LogSink progress) {
		progress.error("No reader for this archive format is available");
		return null;
	}

	public static Node2 read(ElementContext context) {
		Log.logger.error("No reader for this document format is available");
		return null;
	}

	public static byte[] toBytes(AssemblyModel model, boolean structure, boolean properties, boolean compress, String units, double scale)
			throws IOException {
		throw new IOException("No writer for model " + model + " is available");
	}

	public static void save(AssemblyModel model, File directory) throws IOException {
		throw new IOException("No writer for model " + model + " is available");
	}

	public static CompletableFuture<ImportResult> readAsync(File document, String fileName, File tempDir, Element3 nodes, String groupName,
			long modified, OutputDirs directories, Object primaryOption, Object secondaryOption, String tag, String detail,
			BiConsumer<Float, String> progress, String options) {
		return CompletableFuture.supplyAsync(() -> {
			ImportResult result = new ImportResult();
			result.setFile(document);
			result.setStatus(ItemStatus.ERROR);
			result.getReport().addMessage("No reader for " + fileName + " is available");
			return result;
		});
	}
}
