/*
 * Names a resource by scope and path, with an optional data object for memory locations, and can
 * check for it and open it. Package locations are found through the class loader and file-system
 * ones through java.nio.file; a memory location exists only when it has data, and it cannot be
 * opened as a stream. Names take the form SCOPE:path.
 */
package app.storage;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Objects;

public final class ResourceLocation {

	private static final String SEPARATOR = ":";

	private final ResourceScope scope;
	private final String path;
	final Object data;

	private ResourceLocation(ResourceScope scope, String path, Object data) {
		this.scope = Objects.requireNonNull(scope);
		this.path = Objects.requireNonNull(path);
		this.data = data;
	}

	public static ResourceLocation of(ResourceScope scope, String path) {
		return new ResourceLocation(scope, path, null);
	}

	public static ResourceLocation of(ResourceScope scope, java.nio.file.Path path) {
		// Backslashes become slashes, so a\b is stored as a/b.
		return new ResourceLocation(scope, path.toString().replace('\\', '/'), null);
	}

	public static ResourceLocation ofData(String name, Object data) {
		return new ResourceLocation(ResourceScope.MEMORY, name, data);
	}

	public static ResourceLocation fromName(String name) {
		// "FILE_SYSTEM:/tmp/x" gives scope FILE_SYSTEM and path /tmp/x; "C:/x" fails valueOf and
		// falls through to a file-system path; a name with no colon, or one starting with a colon,
		// is a file-system path as a whole.
		int colon = name.indexOf(SEPARATOR);
		if (colon > 0) {
			try {
				return of(ResourceScope.valueOf(name.substring(0, colon)), name.substring(colon + 1));
			} catch (IllegalArgumentException e) {
				// not a scoped name: a file path such as C:/...
			}
		}
		return of(ResourceScope.FILE_SYSTEM, name);
	}

	public boolean hasData() {
		return data != null;
	}

	public ResourceScope getScope() {
		return scope;
	}

	public String getPath() {
		return path;
	}

	public String getName() {
		return scope.name() + SEPARATOR + path;
	}

	public boolean exists() {
		switch (scope) {
		case APP_PACKAGE:
			// Class-loader resource names take no leading slash, so /img/a.png is looked up as
			// img/a.png.
			return ResourceLocation.class.getClassLoader().getResource(stripSlash(path)) != null;
		case FILE_SYSTEM:
			return Files.exists(Paths.get(path));
		default:
			return data != null;
		}
	}

	public InputStream openStream() throws IOException {
		switch (scope) {
		case APP_PACKAGE:
			InputStream in = ResourceLocation.class.getClassLoader().getResourceAsStream(stripSlash(path));
			if (in == null)
				throw new FileNotFoundException(getName());
			return in;
		case FILE_SYSTEM:
			return Files.newInputStream(Paths.get(path));
		default:
			throw new FileNotFoundException(getName());
		}
	}

	private static String stripSlash(String p) {
		return p.startsWith("/") ? p.substring(1) : p;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ResourceLocation))
			return false;
		ResourceLocation other = (ResourceLocation) o;
		return scope == other.scope && path.equals(other.path) && Objects.equals(data, other.data);
	}

	@Override
	public int hashCode() {
		// Leaves data out; this stays consistent with equals, which also needs equal scope and
		// path.
		return Objects.hash(scope, path);
	}

	@Override
	public String toString() {
		return getName();
	}
}
