/*
 * Serves the entries of a project's properties file through typed getters and keeps one cached
 * instance per resolved file. load turns a directory into the project.properties inside it, then
 * builds and refreshes a new instance when none is cached or reload is set. Getters built on get
 * return an empty string for a missing key. Only load is synchronized.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

public class Edition2 {
	public static final String OUTPUT_KEY = "project.output";
	public static final String PROJECT_FILE = "project.properties";
	public static final Map<String, String> LOAD_OPTIONS = Map.of("file", PROJECT_FILE);

	private static final Map<Path, Edition2> loaded = new LinkedHashMap<>();

	private final Properties properties = new Properties();
	private Path path;
	private long lastModified;

	public Edition2() {
	}

	public Edition2(Path path) {
		this.path = path;
	}

	public static synchronized Edition2 load(Path path, boolean reload) {
		Path file = Files.isDirectory(path) ? path.resolve(PROJECT_FILE) : path;
		Edition2 edition = loaded.get(file);
		// With reload, a fresh instance replaces the cached one, and callers holding the old one
		// keep its old properties.
		if (edition == null || reload) {
			edition = new Edition2(file);
			edition.refresh();
			loaded.put(file, edition);
		}
		return edition;
	}

	public void refresh() {
		// An unset path, or one that is not a regular file, leaves the properties and timestamp as
		// they were.
		if (path == null || !Files.isRegularFile(path)) {
			return;
		}
		try (InputStream in = Files.newInputStream(path)) {
			// Clearing first drops keys that were removed from the file since the last read.
			properties.clear();
			properties.load(in);
			lastModified = Files.getLastModifiedTime(path).toMillis();
		} catch (IOException e) {
			Log.logger.error("Cannot read project file " + path + ": " + e.getMessage());
		}
	}

	private String get(String key) {
		return properties.getProperty(key, "");
	}

	private Path getPathValue(String key) {
		String value = properties.getProperty(key);
		// A missing or empty value falls back to the folder of the project file, e.g. /p for
		// /p/project.properties, or to null when there is no path.
		if (value == null || value.isEmpty()) {
			return path == null ? null : path.toAbsolutePath().getParent();
		}
		return Paths.get(value);
	}

	public UUID getId() {
		String id = properties.getProperty("id");
		// Without a stored id, a name-based UUID of the path text is used, so one path always gets
		// the same id; it is kept in memory only.
		if (id == null || id.isEmpty()) {
			id = UUID.nameUUIDFromBytes(String.valueOf(path).getBytes()).toString();
			properties.setProperty("id", id);
		}
		return UUID.fromString(id);
	}

	public Path getPath() {
		return path;
	}

	public String getName() {
		return get("name");
	}

	public String getTitle() {
		return get("title");
	}

	public String getVersion() {
		return get("version");
	}

	public String getType() {
		return get("type");
	}

	public String getTypeName() {
		return get("typeName");
	}

	public String getUrl() {
		return get("url");
	}

	public String getChecksum() {
		return get("checksum");
	}

	public String getReleaseTime() {
		return get("releaseTime");
	}

	public String getDescription() {
		return get("description");
	}

	public int getPriority() {
		// A missing or non-numeric priority gives 0.
		try {
			return Integer.parseInt(get("priority"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public String getAppInstallLocation() {
		// With neither an appInstallPath value nor a path, the path is null and this throws
		// NullPointerException.
		return getAppInstallPath().toString();
	}

	public Path getAppInstallPath() {
		return getPathValue("appInstallPath");
	}

	public String getOutputKey() {
		return OUTPUT_KEY;
	}

	public Path getOutputDir() {
		return getPathValue("outputDir");
	}

	public String getDirectory() {
		return get("directory");
	}

	public String getPattern() {
		return get("pattern");
	}

	public Date getDate() {
		return new Date(lastModified);
	}

	public long getLastModified() {
		return lastModified;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public boolean isProtectedProject() {
		return Boolean.parseBoolean(get("protected"));
	}

	public boolean isReadOnly() {
		return Boolean.parseBoolean(get("readOnly")) || (path != null && Files.exists(path) && !Files.isWritable(path));
	}

	public ProjectSecurity getSecurity() {
		String accounts = properties.getProperty("security");
		// No security key gives null; a blank value gives no accounts; otherwise commas split the
		// names and the spaces around them are dropped, e.g. " a , b " gives a and b.
		if (accounts == null) {
			return null;
		}
		return new ProjectSecurity(java.util.Arrays.asList(accounts.trim().isEmpty() ? new String[0] : accounts.trim().split("\\s*,\\s*")));
	}

	public String getSupportAddress() {
		return get("supportAddress");
	}

	public String getProductName() {
		return get("productName");
	}

	public String getProductVersion() {
		return get("productVersion");
	}

	public String getUserName() {
		return get("userName");
	}

	public String getLicenseKey(boolean masked) {
		String key = get("licenseKey");
		// Masking keeps the last four characters, e.g. ABCDEFGH gives ****EFGH, and keys of four
		// or fewer characters become all stars.
		if (!masked || key.length() <= 4) {
			return masked ? "*".repeat(key.length()) : key;
		}
		return "*".repeat(key.length() - 4) + key.substring(key.length() - 4);
	}

	public String getEmail() {
		return get("email");
	}

	public String getEdition() {
		return get("edition");
	}

	public String getExpiryDate() {
		return get("expiryDate");
	}

	public String getSeats() {
		return get("seats");
	}

	public String getRuntimeName() {
		return System.getProperty("java.runtime.name");
	}

	public String getRuntimeVersion() {
		return System.getProperty("java.runtime.version");
	}
}
