/*
 * Reads a project's properties file and returns its entries as strings or paths, along with
 * runtime information for reports. load turns a folder into the project.properties file inside it
 * and reads it at once. refresh can read the file again later, replacing all earlier values.
 * Missing text keys read as empty strings. Path keys that are missing or empty fall back to the
 * folder that holds the file.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

public class ReportOptions extends Location {
	public static final String FILE_KEY = "project.properties";
	/**
	 * Holds one entry naming the project file. Map.of makes it unmodifiable.
	 */
	public static final Map<String, String> DEFAULT_OPTIONS = Map.of("file", FILE_KEY);

	public boolean displayActions;
	public boolean external;
	public boolean loaded;
	public boolean ownerFree;
	public Path outputPath;
	public Path path;
	public List<String> patterns = new ArrayList<>();

	private final Properties properties = new Properties();
	private Date date;

	public ReportOptions() {
		super("project");
	}

	public ReportOptions(Path path) {
		super("project");
		this.path = path;
	}

	public static ReportOptions load(Path location, boolean reload) {
		// A folder becomes the project.properties file inside it. A file path or null is used as
		// given, and a null path makes refresh do nothing.
		Path file = location != null && Files.isDirectory(location) ? location.resolve(FILE_KEY) : location;
		ReportOptions options = new ReportOptions(file);
		options.refresh();
		return options;
	}

	public static ReportOptions fromPath(Path location, boolean reload) {
		return load(location, reload);
	}

	public void refresh() {
		// A missing or non-regular file leaves the properties and the loaded flag as they were,
		// and logs nothing.
		if (path == null || !Files.isRegularFile(path)) {
			return;
		}
		try (InputStream in = Files.newInputStream(path)) {
			// Clearing first means a second read drops keys the file no longer has, instead of
			// mixing old and new values.
			properties.clear();
			properties.load(in);
			// Set only when load returns without an exception. A read error is logged, not thrown.
			loaded = true;
		} catch (IOException e) {
			Log2.logger.error("Cannot read project file " + path + ": " + e.getMessage());
		}
	}

	private String get(String key) {
		// Absent keys become an empty string, so the text getters never return null.
		return properties.getProperty(key, "");
	}

	private Path getPathValue(String key) {
		String value = properties.getProperty(key);
		// An unset folder with path a/project.properties gives the absolute form of a. With no
		// path at all the result is null. A set value is returned as written and may be relative.
		if (value == null || value.isEmpty()) {
			return path == null ? null : path.toAbsolutePath().getParent();
		}
		return Paths.get(value);
	}

	public String getId() {
		String id = properties.getProperty("id");
		// Without an id in the file, a name-based UUID is made from the path text, so the same
		// path always gives the same id. It is stored in memory only, and a null path hashes the
		// text "null".
		if (id == null || id.isEmpty()) {
			id = UUID.nameUUIDFromBytes(String.valueOf(path).getBytes()).toString();
			properties.setProperty("id", id);
		}
		return id;
	}

	public String getName() {
		return get("name");
	}

	public String getDisplayName() {
		String title = get("title");
		// Falls back to the name, so the result is empty only when both title and name are empty.
		return title.isEmpty() ? getName() : title;
	}

	public String getBaseName() {
		return get("baseName").isEmpty() ? getName() : get("baseName");
	}

	public String getHeading() {
		return get("heading");
	}

	public String getVersion() {
		return get("version");
	}

	public String getProduct() {
		return get("product");
	}

	public String getProductName() {
		return get("productName");
	}

	public String getProductVersion() {
		return get("productVersion");
	}

	public String getProductId() {
		return get("productId");
	}

	public String getModel() {
		return get("model");
	}

	public String getPath() {
		return path == null ? "" : path.toString();
	}

	public String getFolder(boolean absolute) {
		// Null only when the folder key is unset and there is no path.
		Path folder = getFolderPath();
		if (folder == null) {
			return "";
		}
		return absolute ? folder.toAbsolutePath().toString() : folder.toString();
	}

	public Path getFolderPath() {
		return getPathValue("folder");
	}

	public Path getDataPath() {
		return getPathValue("dataPath");
	}

	public Path getConfigPath() {
		return getPathValue("configPath");
	}

	public boolean isLicenseFileSet() {
		return !get("licenseFile").isEmpty();
	}

	public Path getLicenseFile() {
		return isLicenseFileSet() ? Paths.get(get("licenseFile")) : null;
	}

	public String getActivationSalt() {
		return get("activationSalt");
	}

	public String getKeyName() {
		return get("keyName");
	}

	public String getKey(boolean upperCase) {
		// The key is the project name; upper-casing uses the default locale.
		String key = getName();
		return upperCase ? key.toUpperCase() : key;
	}

	public boolean isSecured() {
		// parseBoolean is true only for "true" in any letter case, so an empty or unknown value is
		// false.
		return Boolean.parseBoolean(get("secured"));
	}

	public boolean isProtected() {
		return Boolean.parseBoolean(get("protected"));
	}

	public PreferenceStore getPreferences() {
		String accounts = properties.getProperty("accounts");
		// A missing accounts key gives null, while a present but empty key gives an empty store.
		if (accounts == null) {
			return null;
		}
		PreferenceStore store = new PreferenceStore();
		// Splits on commas and the spaces around them, and skips empty parts. Each part splits at
		// its first colon, so "a:READ , b" stores a as READ and b as UNDEFINED.
		for (String account : accounts.split("\\s*,\\s*")) {
			if (account.isEmpty()) {
				continue;
			}
			int colon = account.indexOf(':');
			if (colon < 0) {
				store.put(account, ShareMode.UNDEFINED.name());
			} else {
				store.put(account.substring(0, colon), account.substring(colon + 1));
			}
		}
		return store;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getReportUrl() {
		return get("reportUrl");
	}

	public String getEnvironmentInfo() {
		return System.getProperty("java.vendor") + " " + System.getProperty("java.version");
	}

	public String getSettingsSummary(boolean detailed) {
		StringBuilder text = new StringBuilder();
		for (String key : properties.stringPropertyNames()) {
			// Unless detailed is set, keys whose lower-cased name contains "key" are left out,
			// such as keyName. Each pair ends with "; ", and the order follows the name set, not
			// the file.
			if (detailed || !key.toLowerCase().contains("key")) {
				text.append(key).append('=').append(properties.getProperty(key)).append("; ");
			}
		}
		return text.toString();
	}

	public String getJavaInfo() {
		return System.getProperty("java.runtime.name") + " " + System.getProperty("java.runtime.version");
	}

	public String getOsInfo() {
		return System.getProperty("os.name") + " " + System.getProperty("os.version") + " " + System.getProperty("os.arch");
	}

	public String getMemoryInfo() {
		Runtime runtime = Runtime.getRuntime();
		// Free, total and maximum memory in whole mebibytes, cut down by integer division.
		return runtime.freeMemory() / (1024 * 1024) + "/" + runtime.totalMemory() / (1024 * 1024) + "/" + runtime.maxMemory() / (1024 * 1024) + " MB";
	}

	public int getThreadCount() {
		// An estimate of live threads in the current thread's group.
		return Thread.activeCount();
	}
}
