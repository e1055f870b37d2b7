/*
 * Writes two kinds of plain-text index: a bounding box with node settings and optional metadata to
 * a stream, and a listing of the image files beside an index file.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

/** Writes the index files: the box of a point cloud index, and the list of images a job produced. */
public final class IndexWriter {

	private IndexWriter() {
	}

	public static void write(BoundingBox index, OutputStream out, int cellsPerNode, LineBuffer layout,
			EncodeSettings settings, KeyValueStore metaData) throws IOException {
		// Closing the writer at the end also closes the given stream.
		try (PrintWriter writer = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8))) {
			// Only the NESTED layout indents, and only the cellsPerNode and precision lines.
			String indent = layout == LineBuffer.NESTED ? "\t" : "";
			writer.println("min=" + format(index.getMin().x, index.getMin().y, index.getMin().z));
			writer.println("max=" + format(index.getMax().x, index.getMax().y, index.getMax().z));
			writer.println(indent + "cellsPerNode=" + cellsPerNode);
			writer.println(indent + "precision=" + settings.precision);
			if (metaData != null && !metaData.isEmpty())
				metaData.writeTo(writer);
			// PrintWriter swallows I/O errors, so its error flag is checked and turned into an
			// exception.
			if (writer.checkError())
				throw new IOException("index not written");
		}
	}

	private static String format(double x, double y, double z) {
		// Locale.ROOT keeps a dot as the decimal mark; %f gives six decimals, so 1.5 becomes
		// 1.500000.
		return String.format(Locale.ROOT, "%f %f %f", x, y, z);
	}

	/** Lists the files of the job's output folder that have the format's extension, one name a line. */
	public static void write(Path indexFile, Node2 job, ImageFormat format) throws IOException {
		Path dir = indexFile.getParent();
		// Extensions match regardless of case. A missing parent or a failed listing leaves only
		// the job name in the file.
		File[] files = dir == null ? null : dir.toFile().listFiles(
				f -> f.isFile() && f.getName().toLowerCase(Locale.ROOT).endsWith("." + format.extension()));
		StringBuilder text = new StringBuilder(job.getName()).append(System.lineSeparator());
		if (files != null) {
			// Sorting by path gives a repeatable order, since listFiles gives none.
			java.util.Arrays.sort(files);
			for (File f : files)
				text.append(f.getName()).append(System.lineSeparator());
		}
		Files.write(indexFile, text.toString().getBytes(StandardCharsets.UTF_8));
	}
}
