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

	/** Puts the collected files in order. */
	public List<String> finish() {
		Collections.sort(files);
		return files;
	}
}
