/*
 * Describes one named entry tied to an EditionVariant profile, built mostly from an XML file by
 * loadAll. loadAll makes one instance for each top-level element that has a name attribute and
 * fills the rest from that element's child elements by position. The root path falls back to the
 * directory string. The last-modified time is parsed and formatted with one pattern and can be
 * refreshed from the file system by updateTimestamp.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ModInfo<T> implements Destination {
	/**
	 * Pattern used both to parse the stored date and to format it. Each use makes its own
	 * SimpleDateFormat, so no instance of that stateful class is shared.
	 */
	static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private final String key;
	private EditionVariant profile;
	private String name;
	private String label;
	private String tag;
	private String directory = "";
	private String folderName = "";
	private boolean enabled = true;
	private boolean defaultLocation = true;
	private Path rootPath;
	private Path path;
	private String version = "";
	private UUID projectId;
	private long lastModified;

	/**
	 * Name and label both start as the key; loadAll then overwrites them from the element's
	 * attributes.
	 */
	public ModInfo(String key, EditionVariant profile) {
		this.key = key;
		this.profile = profile;
		this.name = key;
		this.label = key;
	}

	/**
	 * Returns an empty list when the file is null or not a regular file. Parse errors propagate as
	 * the declared exceptions.
	 */
	public static List<ModInfo> loadAll(File file, EditionVariant profile) throws SAXException, IOException, ParserConfigurationException {
		List<ModInfo> result = new ArrayList<>();
		if (file == null || !file.isFile()) {
			return result;
		}
		org.w3c.dom.Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
		NodeList entries = document.getDocumentElement().getChildNodes();
		for (int i = 0; i < entries.getLength(); i++) {
			// Skips text, comments and any element without a name attribute. Only direct children
			// of the document root are read.
			if (!(entries.item(i) instanceof Element element) || !element.hasAttribute("name")) {
				continue;
			}
			ModInfo info = new ModInfo(element.getAttribute("name"), profile);
			info.setName(element.getAttribute("name"));
			// DOM getAttribute gives an empty string, not null, when the label attribute is
			// absent.
			info.label = element.getAttribute("label");
			List<String> values = new ArrayList<>();
			NodeList children = element.getChildNodes();
			for (int j = 0; j < children.getLength(); j++) {
				// Child elements are taken by position, not by tag name, and their trimmed text is
				// collected in document order.
				if (children.item(j).getNodeType() == Node.ELEMENT_NODE) {
					values.add(children.item(j).getTextContent().trim());
				}
			}
			// With fewer than six values the defaults stay; values past the sixth are ignored. The
			// order is folder name, tag, directory, enabled, root path, date.
			if (values.size() >= 6) {
				info.folderName = values.get(0);
				info.tag = values.get(1);
				info.directory = values.get(2);
				// parseBoolean yields true only for the text true in any case; anything else
				// disables the entry.
				info.enabled = Boolean.parseBoolean(values.get(3));
				info.rootPath = Paths.get(values.get(4));
				try {
					info.lastModified = new SimpleDateFormat(DATE_FORMAT).parse(values.get(5)).getTime();
				} catch (java.text.ParseException e) {
					// An unparsable date becomes 0, which getFormattedDate shows as the epoch in
					// the local time zone.
					info.lastModified = 0;
				}
			}
			result.add(info);
		}
		return result;
	}

	public String getFullName() {
		// Without a profile this is the key alone; otherwise it is the key followed by the
		// profile's getSuffix(true).
		return profile == null ? key : key + profile.getSuffix(true);
	}

	public String getFolderName() {
		return folderName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getDirectory() {
		return directory;
	}

	public void setDirectory(String directory) {
		this.directory = directory;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isDefaultLocation() {
		return defaultLocation;
	}

	public void setDefaultLocation(boolean defaultLocation) {
		this.defaultLocation = defaultLocation;
	}

	@Override
	public Path getRootPath() {
		// With no root path set, the directory string is used, so an empty directory gives an
		// empty path.
		return rootPath == null ? Paths.get(directory) : rootPath;
	}

	public void setRootPath(Path rootPath) {
		this.rootPath = rootPath;
	}

	public Path getPath() {
		return path;
	}

	public void setPath(Path path) {
		this.path = path;
	}

	public String getVersion() {
		return version;
	}

	public void setProfile(EditionVariant profile) {
		this.profile = profile;
	}

	public void setProjectId(UUID projectId) {
		this.projectId = projectId;
	}

	public long getLastModified() {
		return lastModified;
	}

	public String getFormattedDate() {
		return new SimpleDateFormat(DATE_FORMAT).format(new Date(lastModified));
	}

	public void updateTimestamp() {
		Path root = getRootPath();
		try {
			// Uses the root's file time when the root exists, else the current time. An I/O error
			// also falls back to the current time.
			lastModified = root != null && Files.exists(root) ? Files.getLastModifiedTime(root).toMillis() : System.currentTimeMillis();
		} catch (IOException e) {
			lastModified = System.currentTimeMillis();
		}
	}

	@Override
	public String toString() {
		return name;
	}
}
