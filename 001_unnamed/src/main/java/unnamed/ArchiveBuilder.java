/*
 * Writes zip archives from collected files and folders, and reads entry statistics from existing
 * ones. Paths and metadata are gathered by the add and set methods. writeTo then walks folders,
 * names each entry relative to the base directory or the path's parent, and appends the metadata
 * as a properties entry. writeTo and open both fill size, count and compressedSize. Several
 * methods only forward to another under a second name.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ArchiveBuilder {
	/**
	 * This entry holds the metadata and is never counted as a file.
	 */
	static final String META_ENTRY = "META-INF/archive.properties";

	private final File source;
	/**
	 * The insertion order is kept, and adding the same path twice adds it once.
	 */
	private final Set<Path> paths = new LinkedHashSet<>();
	private final Properties meta = new Properties();
	private Path baseDir;
	private long size;
	private long compressedSize;
	private int count;

	private ArchiveBuilder(File source) {
		this.source = source;
	}

	public static ArchiveBuilder fromFile(File source) {
		return new ArchiveBuilder(source);
	}

	public static ArchiveBuilder create(File source) {
		return fromFile(source);
	}

	public static ArchiveBuilder open(Path archive) throws IOException {
		// A missing or non-regular archive gives null rather than an exception.
		if (archive == null || !Files.isRegularFile(archive)) {
			return null;
		}
		ArchiveBuilder builder = new ArchiveBuilder(archive.toFile());
		try (ZipFile zip = new ZipFile(archive.toFile())) {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				if (entry.isDirectory()) {
					continue;
				}
				if (META_ENTRY.equals(entry.getName())) {
					builder.meta.load(zip.getInputStream(entry));
					continue;
				}
				builder.count++;
				// Zip entries report -1 for an unknown size, so the counts clamp that to 0.
				builder.size += Math.max(0, entry.getSize());
				builder.compressedSize += Math.max(0, entry.getCompressedSize());
			}
		}
		return builder;
	}

	public static ArchiveBuilder load(Path archive) throws IOException {
		return open(archive);
	}

	public void setBaseDir(Path baseDir) {
		this.baseDir = baseDir;
	}

	public void addMeta(String key, String value) {
		meta.setProperty(key, value);
	}

	public void setMeta(String key, String value) {
		addMeta(key, value);
	}

	public void addPath(Path path) {
		paths.add(path);
	}

	public void addEntry(Path path) {
		addPath(path);
	}

	public long getSize() {
		return size;
	}

	public long getOriginalSize() {
		return size;
	}

	public long getCompressedSize() {
		return compressedSize;
	}

	public int getCount() {
		return count;
	}

	public boolean writeTo(Path archive) {
		List<Path> files = new ArrayList<>();
		List<Path> roots = new ArrayList<>();
		try {
			for (Path path : paths) {
				if (Files.isDirectory(path)) {
					Path dir = path.toAbsolutePath();
					// The root is the folder's parent, so entry names start with the folder's
					// name. Adding /data/scans with the file /data/scans/a.e57 gives
					// "scans/a.e57".
					Path root = dir.getParent() != null ? dir.getParent() : dir;
					try (Stream<Path> walk = Files.walk(path)) {
						walk.filter(Files::isRegularFile).forEach(f -> {
							files.add(f);
							roots.add(root);
						});
					}
				} else if (Files.isRegularFile(path)) {
					files.add(path);
					roots.add(path.toAbsolutePath().getParent());
				}
			}
			Path parent = archive.toAbsolutePath().getParent();
			if (parent != null) {
				Files.createDirectories(parent);
			}
			// The counters are reset before writing. If an IOException occurs partway, size and
			// count hold partial totals and compressedSize keeps its previous value.
			size = 0;
			count = 0;
			try (OutputStream out = Files.newOutputStream(archive); ZipOutputStream zip = new ZipOutputStream(out)) {
				for (int i = 0; i < files.size(); i++) {
					Path file = files.get(i);
					// The base directory wins when the file lies under it. For example, a base of
					// /data and the file /data/x/y.txt give "x/y.txt". Otherwise the root recorded
					// for that file is used.
					Path base = baseDir != null && file.toAbsolutePath().startsWith(baseDir.toAbsolutePath()) ? baseDir.toAbsolutePath() : roots.get(i);
					// Zip entry names use '/' on every platform.
					String name = base.relativize(file.toAbsolutePath()).toString().replace(File.separatorChar, '/');
					zip.putNextEntry(new ZipEntry(name));
					size += Files.copy(file, zip);
					zip.closeEntry();
					count++;
				}
				if (!meta.isEmpty()) {
					zip.putNextEntry(new ZipEntry(META_ENTRY));
					meta.store(zip, null);
					zip.closeEntry();
				}
			}
			// This is the whole file's size, including zip headers and the metadata entry, not
			// just the compressed file data.
			compressedSize = Files.size(archive);
			return true;
		} catch (IOException e) {
			// Failures are logged and reported as false instead of being thrown.
			Log.logger.error("Cannot write archive " + archive + ": " + e.getMessage());
			return false;
		}
	}

	public boolean save(Path archive) {
		return writeTo(archive);
	}
}
