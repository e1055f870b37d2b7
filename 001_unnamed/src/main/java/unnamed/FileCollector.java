package unnamed;

import java.awt.Dimension;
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
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.jogamp.vecmath.Matrix4d;

import app.storage.StorageType;

/** Walks a folder tree and collects the files whose names match a pattern ("glob:" or "regex:" syntax, glob by default). */
public class FileCollector extends SimpleFileVisitor<Path> {

	/** Visible regular files. */
	public static final FileFilter FILTER = f -> f.isFile() && !f.isHidden();

	/**
	 * Filled in visit order; it is sorted only when finish is called.
	 */
	public final List<String> files = new ArrayList<>();

	private final PathMatcher matcher;

	public FileCollector(String pattern) {
		// A pattern without a syntax prefix is taken as glob: "*.tif" becomes "glob:*.tif".
		String p = pattern.startsWith("glob:") || pattern.startsWith("regex:") ? pattern : "glob:" + pattern;
		this.matcher = FileSystems.getDefault().getPathMatcher(p);
	}

	@Override
	public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
		Path name = file.getFileName();
		// Only the file name is matched, not the whole path, so "*.tif" finds files at any depth.
		// Only regular files are added.
		if (attrs.isRegularFile() && name != null && matcher.matches(name)) {
			files.add(file.toString());
		}
		return FileVisitResult.CONTINUE;
	}

	@Override
	public FileVisitResult visitFileFailed(Path file, IOException e) {
		// A file that cannot be visited is logged and the walk goes on.
		Log.logger.warn(Log.describe(e));
		return FileVisitResult.CONTINUE;
	}

	/**
	 * The image files in the folder (the source's own folder when none is given), with those of its subfolders when
	 * recursive, in order of their paths; the source itself is left out.
	 */
	public static List<FileEntry2> collect(Path source, boolean recursive, Path folder) throws IOException {
		// A given folder wins over the source's folder. When there is neither, or it is not a
		// folder, the list is empty.
		Path root = folder != null ? folder : source != null ? source.getParent() : null;
		List<FileEntry2> found = new ArrayList<>();
		if (root == null || !java.nio.file.Files.isDirectory(root)) {
			return found;
		}
		// walk reaches every depth and includes the root itself, while list gives only direct
		// entries. The stream is closed by the try, which releases the folder handles.
		try (java.util.stream.Stream<Path> paths = recursive ? java.nio.file.Files.walk(root) : java.nio.file.Files.list(root)) {
			// The source is dropped by Path equality, which compares paths as written. It must
			// therefore have the same form as the walked paths, which start from root. sorted uses
			// natural path order, so in recursive mode files of subfolders fall between others by
			// their path text.
			paths.filter(SourceItem.sourceFilter()).filter(p -> !p.equals(source)).sorted().forEach(p -> {
				Item3 item = new Item3(p);
				found.add(new FileEntry2(item.getBaseName(), item));
			});
		}
		return found;
	}

	/**
	 * Writes the description of an image cut into tiles, for when no project takes it: where it stands, its sizes,
	 * how it is cut and shown, and who made it.
	 */
	public static void write(int level, Resolution resolution, Path file, String name, Matrix4d transform,
			Dimension sourceSize, Dimension tileSize, int rowCount, int overlap, double angle, int offset, boolean tiled,
			String description, String type, int rotation, int zoomFactor, int opacity, String author, String title,
			int version, String label, Date created, Object parent, RenderOptions options, String baseName,
			StorageType storage, Object license) {
		// Absent text values are written as "null" by String.valueOf. sourceSize and tileSize must
		// not be null.
		Properties p = new Properties();
		p.setProperty("level", Integer.toString(level));
		p.setProperty("resolution", String.valueOf(resolution));
		p.setProperty("name", String.valueOf(name));
		p.setProperty("transform", String.valueOf(transform));
		// Sizes are written as width x height, for example "1920x1080".
		p.setProperty("sourceSize", sourceSize.width + "x" + sourceSize.height);
		p.setProperty("tileSize", tileSize.width + "x" + tileSize.height);
		p.setProperty("rowCount", Integer.toString(rowCount));
		p.setProperty("overlap", Integer.toString(overlap));
		p.setProperty("angle", Double.toString(angle));
		p.setProperty("offset", Integer.toString(offset));
		p.setProperty("tiled", Boolean.toString(tiled));
		p.setProperty("description", String.valueOf(description));
		p.setProperty("type", String.valueOf(type));
		p.setProperty("rotation", Integer.toString(rotation));
		p.setProperty("zoomFactor", Integer.toString(zoomFactor));
		p.setProperty("opacity", Integer.toString(opacity));
		p.setProperty("author", String.valueOf(author));
		p.setProperty("title", String.valueOf(title));
		p.setProperty("version", Integer.toString(version));
		p.setProperty("label", String.valueOf(label));
		// Written as milliseconds since the epoch; empty when there is no date.
		p.setProperty("created", created != null ? Long.toString(created.getTime()) : "");
		p.setProperty("baseName", String.valueOf(baseName));
		p.setProperty("storage", String.valueOf(storage));
		// Unlike the values above, these three keys are left out entirely when absent.
		if (parent != null) {
			p.setProperty("parent", parent.toString());
		}
		if (options != null) {
			p.setProperty("options", options.toString());
		}
		if (license != null) {
			p.setProperty("license", license.toString());
		}
		try {
			// Parent folders are made first, so a new output path can be written.
			if (file.getParent() != null) {
				java.nio.file.Files.createDirectories(file.getParent());
			}
			try (java.io.Writer out = java.nio.file.Files.newBufferedWriter(file)) {
				// The name becomes the header comment. Properties.store also adds a timestamp line
				// and does not keep key order.
				p.store(out, name);
			}
		} catch (IOException e) {
			// Failures are only logged; the caller gets no sign that nothing was written.
			Log.logger.error(Log.describe(e));
		}
	}

	/** Puts the collected files in order. */
	public List<String> finish() {
		// Sorts the public list in place and returns that same list, not a copy.
		Collections.sort(files);
		return files;
	}
}
