/*
 * Wraps a Path and forwards each Path method to it unchanged, except toFile. toFile passes the
 * resulting File through FileFactory.resolveFile. Methods that return paths, such as resolve or
 * getParent, hand back the wrapped path's own results, so those results are not wrapped again. The
 * three constructors differ only in how the delegate is obtained.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.Iterator;

class PathWrapper implements Path {
	/**
	 * The delegate for all calls; a constructor sets it and nothing here reassigns it.
	 */
	private Path path;
	
	PathWrapper(final Path path) {
		this.path = path;
	}
	
	/**
	 * Paths.get(URI) throws IllegalArgumentException when the URI cannot be turned into a path.
	 */
	PathWrapper(final URI uri) {
		this(Paths.get(uri));
	}
	
	/**
	 * Paths.get(String) throws InvalidPathException for text the default file system rejects.
	 */
	PathWrapper(final String path) {
		this(Paths.get(path));
	}
	
	@Override
	public FileSystem getFileSystem() {
		return path.getFileSystem();
	}

	@Override
	public boolean isAbsolute() {
		return path.isAbsolute();

	}

	@Override
	public Path getRoot() {
		return path.getRoot();
	}

	@Override
	public Path getFileName() {
		return path.getFileName();
	}

	@Override
	public Path getParent() {
		return path.getParent();
	}

	@Override
	public int getNameCount() {
		return path.getNameCount();
	}

	@Override
	public Path getName(final int index) {
		return path.getName(index);
	}

	@Override
	public Path subpath(final int beginIndex, final int endIndex) {
		return path.subpath(beginIndex, endIndex);
	}

	@Override
	public boolean startsWith(final Path other) {
		return path.startsWith(other);
	}

	@Override
	public boolean startsWith(final String other) {
		return path.startsWith(other);
	}

	@Override
	public boolean endsWith(final Path other) {
		return path.endsWith(other);
	}

	@Override
	public boolean endsWith(final String other) {
		return path.endsWith(other);
	}

	@Override
	public Path normalize() {
		return path.normalize();
	}

	@Override
	public Path resolve(final Path other) {
		return path.resolve(other);
	}

	@Override
	public Path resolve(final String other) {
		return path.resolve(other);
	}

	@Override
	public Path resolveSibling(final Path other) {
		return path.resolveSibling(other);
	}

	@Override
	public Path resolveSibling(String other) {
		return path.resolveSibling(other);
	}

	@Override
	public Path relativize(final Path other) {
		return path.relativize(other);
	}

	@Override
	public URI toUri() {
		return path.toUri();
	}

	@Override
	public Path toAbsolutePath() {
		return path.toAbsolutePath();
	}

	@Override
	public Path toRealPath(final LinkOption... options) throws IOException {
		return path.toRealPath(options);
	}

	@Override
	public File toFile() {
		// This is the only call whose result is changed: the File goes through
		// FileFactory.resolveFile rather than being returned directly.
		return FileFactory.resolveFile(path.toFile());
	}

	@Override
	public WatchKey register(final WatchService watcher, final WatchEvent.Kind<?>[] events, final WatchEvent.Modifier... modifiers) throws IOException {
		return path.register(watcher, events, modifiers);
	}

	@Override
	public WatchKey register(final WatchService watcher, final WatchEvent.Kind<?>... events) throws IOException {
		return path.register(watcher, events);
	}

	@Override
	public Iterator<Path> iterator() {
		return path.iterator();
	}

	@Override
	public int compareTo(final Path other) {
		return path.compareTo(other);
	}
}
