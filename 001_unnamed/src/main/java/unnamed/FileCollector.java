package unnamed;

import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Walks a folder tree and collects the files whose names match a pattern ("glob:" or "regex:" syntax, glob by default). */
public class FileCollector extends SimpleFileVisitor<Path> {

	/** Visible regular files. */
	public static final FileFilter FILTER = f -> f.isFile() && !f.isHidden();

	public final List<String> files = new ArrayList<>();

	private final PathMatcher matcher;

	public FileCollector(String pattern) {
		String p = pattern.startsWith("glob:") || pattern.startsWith("regex:") ? pattern : "glob:" + pattern;
		this.matcher = FileSystems.getDefault().getPathMatcher(p);
	}

	@Override
	public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
		Path name = file.getFileName();
		if (attrs.isRegularFile() && name != null && matcher.matches(name)) {
			files.add(file.toString());
		}
		return FileVisitResult.CONTINUE;
	}

	@Override
	public FileVisitResult visitFileFailed(Path file, IOException e) {
		Log.logger.warn(Log.describe(e));
		return FileVisitResult.CONTINUE;
	}

	/**
	 * The image files in the folder (the source's own folder when none is given), with those of its subfolders when
	 * recursive, in order of their paths; the source itself is left out.
	 */
	public static List<FileEntry2> collect(Path source, boolean recursive, Path folder) throws IOException {
		Path root = folder != null ? folder : source != null ? source.getParent() : null;
		List<FileEntry2> found = new ArrayList<>();
		if (root == null || !java.nio.file.Files.isDirectory(root)) {
			return found;
		}
		try (java.util.stream.Stream<Path> paths = recursive ? java.nio.file.Files.walk(root) : java.nio.file.Files.list(root)) {
			paths.filter(SourceItem.sourceFilter()).filter(p -> !p.equals(source)).sorted().forEach(p -> {
				Item3 item = new Item3(p);
				found.add(new FileEntry2(item.getBaseName(), item));
			});
		}
		return found;
	}

	/** Puts the collected files in order. */
	public List<String> finish() {
		Collections.sort(files);
		return files;
	}
}
