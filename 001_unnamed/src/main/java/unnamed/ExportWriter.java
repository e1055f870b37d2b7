package unnamed;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/** Writes the panel context's shapes to tab-separated table files. */
public final class ExportWriter {
	private ExportWriter() {
	}

	/** Writes each shape's table to the target file; null when done, else the error, naming the file. */
	public static String export(List<BaseShape> shapes, String chosenPath, String targetPath) {
		// The file is created or truncated, and the try closes it even when a shape throws.
		try (BufferedWriter writer = Files.newBufferedWriter(Path.of(targetPath), StandardCharsets.UTF_8)) {
			for (BaseShape shape : shapes) {
				if (shape.isTableExportable()) {
					shape.writeTable(writer);
				}
			}
			return null;
		} catch (IOException | RuntimeException e) {
			Log.logger.error(Log.describe(e));
			return targetPath + ": " + e.getMessage();
		}
	}

	/** Writes one line of column names, then one line per shape with its values in those columns; false on failure. */
	public static boolean export(List<BaseShape> shapes, String[] columns, String path, String committer) {
		// Null columns give an empty header and one empty line per shape.
		String[] names = columns != null ? columns : new String[0];
		try (BufferedWriter writer = Files.newBufferedWriter(Path.of(path), StandardCharsets.UTF_8)) {
			writer.write(String.join("\t", names));
			writer.newLine();
			for (BaseShape shape : shapes) {
				String[] values = new String[names.length];
				for (int i = 0; i < names.length; i++) {
					values[i] = shape.getValueText(names[i]);
				}
				// String.join writes a null value as the text null.
				writer.write(String.join("\t", values));
				writer.newLine();
			}
			return true;
		} catch (IOException | RuntimeException e) {
			Log.logger.error(Log.describe(e));
			return false;
		}
	}
}
