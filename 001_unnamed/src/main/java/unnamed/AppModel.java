/*
 * Wraps a path that is one image file or a folder, with a parent link and a read-only flag.
 * getCandidates builds, once and under the object's lock, a candidate set whose MAIN entry is the
 * picture to show; later calls return that same instance even if the folder's contents change.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.stream.Stream;

import app.core.Picture;

/** The model of an image file or of a folder of images: its main picture is the file, or the folder's first image. */
public class AppModel {

	private final Path path;
	private final AppModel parent;
	private final boolean readOnly;
	private Candidates2 candidates;

	public AppModel(Path path, AppModel parent, boolean readOnly) {
		this.path = path;
		this.parent = parent;
		this.readOnly = readOnly;
	}

	public Path getPath() {
		return path;
	}

	public AppModel getParent() {
		return parent;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public synchronized Candidates2 getCandidates() {
		if (candidates == null) {
			candidates = new Candidates2();
			Path main = mainImage();
			// With no image found, the set is still cached without a MAIN entry and is not built
			// again.
			if (main != null)
				candidates.put(Candidate.MAIN, new Picture(main));
		}
		return candidates;
	}

	private Path mainImage() {
		if (Files.isRegularFile(path))
			return path;
		if (!Files.isDirectory(path))
			return null;
		try (Stream<Path> files = Files.list(path)) {
			// Sorting by path order makes the chosen image stable, since Files.list gives no order
			// of its own.
			Optional<Path> first = files.filter(SourceItem.sourceFilter()).sorted().findFirst();
			return first.orElse(null);
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return null;
		}
	}
}
