/*
 * Turns encoding settings into point sources by mode: E57 takes the query objects already in the
 * settings, the three text-based modes read text point files under the data path, and UNDEFINED
 * yields none. The sources can then be bounded in one box, which is saved with its centre and half
 * its largest side as the file the index is built over.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** Where the points of an encoding come from. */
public enum SourceMode {
	UNDEFINED,
	E57,
	PTS,
	LOCATORS,
	MULTI_SOURCE;

	private static final List<String> ASCII_EXTENSIONS = List.of("pts", "xyz", "txt");

	/** The point sources of the settings; the indexer asking for them plays no part. */
	public List<PointQuery> listSources(Object indexer, EncodeSettings settings) {
		List<PointQuery> sources = new ArrayList<>();
		switch (this) {
		case E57:
			// sources wins over sourceFiles when both are set; entries that are not point queries
			// are skipped.
			List<Constants> files = settings.sources != null ? settings.sources : settings.sourceFiles;
			if (files != null)
				for (Object file : files)
					if (file instanceof PointQuery)
						sources.add((PointQuery) file);
			break;
		case PTS:
		case LOCATORS:
		case MULTI_SOURCE:
			for (Path file : asciiFiles(settings.dataPath))
				sources.add(new AsciiPoints(file));
			break;
		default:
			break;
		}
		return sources;
	}

	public List<PointQuery> listItems(Object indexer, EncodeSettings settings) {
		return listSources(indexer, settings);
	}

	/** Saves the box around the points of the sources, with the cube an index of them is built over, in the settings' work folder; returns the file. */
	public Path createIndexPath(List<PointQuery> sources, EncodeSettings settings) {
		IndexFile box = new IndexFile();
		box.setIndices(combinedBox(sources, settings));
		if (box.hasPoints()) {
			box.setOrigin(new geometry.Point2(box.getCenter()));
			// The scale is half the largest side, e.g. a box 10 by 4 by 2 gets 5; a box without
			// points is saved with neither origin nor scale set.
			box.setScale(Math.max(box.getSizeX(), Math.max(box.getSizeY(), box.getSizeZ())) / 2.0);
		}
		// Without a work folder the box file is written into the data path.
		Path dir = settings.workDir != null ? settings.workDir : settings.dataPath;
		Path file = dir.resolve(EncodeJob.INDEX_FILE + ".box");
		try {
			Files.createDirectories(dir);
			box.save(file);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return file;
	}

	/** The box around all points of the sources, grown by the settings' margin. */
	public BoundingBox combinedBox(List<PointQuery> sources, EncodeSettings settings) {
		BoundingBox box = new BoundingBox();
		for (PointQuery source : sources)
			source.stream(1, false).forEach(p -> box.addPoint(p.getX(), p.getY(), p.getZ()));
		// The margin is applied once, after all points are added, and only when positive.
		if (settings != null && settings.margin > 0)
			box.expand(settings.margin);
		return box;
	}

	private static List<Path> asciiFiles(Path dataPath) {
		if (dataPath == null)
			return new ArrayList<>();
		// A data path naming a file is returned alone, whatever its extension; a folder gives its
		// direct regular files with a listed extension, sorted by path.
		if (Files.isRegularFile(dataPath))
			return List.of(dataPath);
		try (Stream<Path> files = Files.list(dataPath)) {
			return files.filter(Files::isRegularFile).filter(p -> {
				String name = p.getFileName().toString().toLowerCase(Locale.ROOT);
				int dot = name.lastIndexOf('.');
				return dot > 0 && ASCII_EXTENSIONS.contains(name.substring(dot + 1));
			}).sorted().collect(Collectors.toList());
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return new ArrayList<>();
		}
	}

	/** The points of a text file: a line per point starting with x y z; other lines (a count, a header) are skipped. */
	static final class AsciiPoints implements PointQuery {
		private final Path file;

		AsciiPoints(Path file) {
			this.file = file;
		}

		@Override
		public String getDescription() {
			return file.toString();
		}

		@Override
		public Iterator<NodeKeys> getNodes(int minimumPoints) {
			final BufferedReader reader;
			try {
				reader = Files.newBufferedReader(file, StandardCharsets.ISO_8859_1);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			return new Iterator<NodeKeys>() {
				// Reading starts when the iterator is created and stays one point ahead, so
				// hasNext only checks this look-ahead.
				private NodeKeys next = advance();
				private long key;

				private NodeKeys advance() {
					try {
						String line;
						while ((line = reader.readLine()) != null) {
							// Splits on runs of whitespace, commas or semicolons, so "1.5, 2;3"
							// gives three parts; anything after the third part is ignored.
							String[] parts = line.trim().split("[\\s,;]+");
							if (parts.length < 3)
								continue;
							try {
								float x = Float.parseFloat(parts[0]);
								float y = Float.parseFloat(parts[1]);
								float z = Float.parseFloat(parts[2]);
								// key counts only accepted points from 0, so skipped lines leave
								// no gaps in the numbering.
								return new NodeKeys(key++, x, y, z, 0, 0, 0);
							} catch (NumberFormatException e) {
								continue;
							}
						}
						// The reader is closed once the end is reached, after which advance
						// returns null; minimumPoints plays no part.
						reader.close();
						return null;
					} catch (IOException e) {
						throw new UncheckedIOException(e);
					}
				}

				@Override
				public boolean hasNext() {
					return next != null;
				}

				@Override
				public NodeKeys next() {
					if (next == null)
						throw new NoSuchElementException();
					NodeKeys current = next;
					next = advance();
					return current;
				}
			};
		}
	}
}
