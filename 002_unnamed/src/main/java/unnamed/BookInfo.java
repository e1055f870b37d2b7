package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.FilenameUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class BookInfo {
	public final static String DEFAULT_NAME;
	private static final String DATE_FORMAT;
	/*
	 * Fallback date used when no date is set
	 */
	private static final Date DEFAULT_DATE;
	private static final String[] decodedStrings;
	/**
	 * The five metadata fields from vendor to license are assigned directly by loadFromXml after
	 * construction, never through setters.
	 */
	protected String vendor = null;
	protected String version = null;
	protected String author = null;
	protected String copyright = null;
	protected String license = null;
	protected File file = null;
	/**
	 * When non-null, supplies the folder and display name instead of the local fields.
	 */
	private ReportOptions project = null;
	protected String name = "";
	protected String folder = "";
	protected String label = null;
	protected String category = "";
	protected Path filePath = PathUtils.DEFAULT_PATH;
	protected boolean enabled = true;
	protected Path folderPath = PathUtils.DEFAULT_PATH;
	/**
	 * Null means unset; getDate then answers DEFAULT_DATE.
	 */
	protected Date date = null;
	protected String description = "";

	static {
		// Fixed at 36 slots; each decoded chunk takes the next slot, across both encoded parts.
		String[] strings = new String[36];
		int count = 0;
		// two encoded parts, each made of length-prefixed chunks
		String encoded = "";
		int encodedLength = "".length();
		// The first chunk of each part has a fixed length: 9 here and 7 for the second part. Every
		// later chunk's length is read from the character just before it.
		int chunkLength = 9;
		int index = -1;
		int key = 66;
		boolean lastPart = false;
		while (true) {
			// Starting at -1, the increment lands on the first chunk; after a chunk, it steps over
			// the length character that prefixes the next one.
			index++;
			char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
			int length = chars.length;
			int pos = 0;
			// every character is xored with the part key and a seven-step pattern
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 114;
						break;
					case 1:
						mask = 6;
						break;
					case 2:
						mask = 59;
						break;
					case 3:
						mask = 13;
						break;
					case 4:
						mask = 123;
						break;
					case 5:
						mask = 100;
						break;
					default:
						mask = 120;
						break;
				}
				// XOR with the part key combined with the position mask is its own inverse, so the
				// same step both encodes and decodes.
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < length);
			strings[count++] = new String(chars).intern();
			// Index now points at the next chunk's length character, if one remains in this part.
			if ((index += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(index);
				continue;
			}
			// Only the second part ends the loop; the first part falls through to the reset below.
			if (lastPart) {
				break;
			}
			encoded = "";
			encodedLength = "".length();
			chunkLength = 7;
			index = -1;
			key = 56;
			lastPart = true;
		}
		decodedStrings = strings;
		// These constants depend on decodedStrings being assigned first, so their order in this
		// block matters.
		DEFAULT_NAME = decodedStrings[26];
		DATE_FORMAT = decodedStrings[17];
		DEFAULT_DATE = DateFormats.parse(decodedStrings[31], decodedStrings[16]);
	}

	/**
	 * Gets the label.
	 *
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Name to be shown in UI, taken from the project or the containing folder
	 *
	 * @return the display name
	 */
	public String getDisplayName() {
		// The order of precedence is the project's name, then the last element of folderPath, then
		// the parent directory of filePath.
		if (project != null) {
			return project.getDisplayName();
		}

		// Falls through when CollectionUtil reports folderPath empty.
		if (!CollectionUtil.isEmpty(folderPath)) {
			return PathUtils.getName(folderPath);
		}

		// A null filePath logs a warning and returns a fixed table string.
		if (filePath == null) {
			Log2.strings.warn(decodedStrings[11]);
			return decodedStrings[24];
		}

		Path parent = filePath.getParent();
		// display holds only the parent directory's own name, a single element. getParent on it is
		// therefore null, so matching the label or the fixed suffix leads to the null branch and
		// DEFAULT_NAME.
		Path display = (parent != null) ? parent.getFileName() : null;
		if (display != null && label != null && display.endsWith(label)) {
			display = display.getParent();
		}
		if (display != null && display.endsWith(decodedStrings[35])) {
			display = display.getParent();
		}
		if (display == null) {
			Log2.strings.warn(decodedStrings[7] + filePath);
			return decodedStrings[26];
		}
		return display.toString();
	}

	@Override
	public String toString() {
		// For a relative folderPath, getRoot is null, and the concatenation then begins with the
		// text "null".
		return getFolderPath().getRoot() + decodedStrings[4] + getDisplayName();
	}

	public String getQualifiedName() {
		// The name and folder are joined with no separator between them.
		return name + getFolder();
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ReportOptions getProject() {
		return project;
	}

	public ReportOptions loadProject(boolean reload) {
		// The project is loaded only when reload is true and none is attached yet. For example,
		// loadProject(false) with no project returns null.
		if ((reload && Objects.isNull(project))) {
			project = ReportOptions.load(folderPath, true);
		}
		return project;
	}

	public void setProject(ReportOptions project) {
		this.project = project;
	}

	public String getFolder() {
		// The project's folder wins over the local folder field whenever a project is attached.
		return (project != null) ? project.getFolder(true) : folder;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

	public Path getFilePath() {
		return filePath;
	}

	public void setFilePath(Path filePath) {
		this.filePath = filePath;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public Path getFolderPath() {
		return folderPath;
	}

	public void setFolderPath(Path folderPath) {
		this.folderPath = folderPath;
	}

	/**
	 * Gets the formatted date.
	 *
	 * @return the formatted date
	 */
	public String getFormattedDate() {
		// An unset date is formatted as DEFAULT_DATE.
		return DateFormats.format(getDate(), DATE_FORMAT);
	}

	public Date getDate() {
		return (date != null) ? date: DEFAULT_DATE;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void resetDate() {
		// Stamps the current time as the date.
		setDate(Calendar.getInstance().getTime());
	}

	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String item) {
		description = item;
	}
	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	/**
	 * Creates a new instance.
	 *
	 * @param fileName the name
	 * @param project  current ReportOptions
	 */
	public BookInfo(String fileName, ReportOptions project) {
		this.name = fileName;
		this.project = project;
		// Without a project, the folder keeps its initial empty string.
		if (project != null) {
			setFolder(project.getFolder(true));

		}
	}

	/**
	 * Creates a new instance from an XML element.
	 *
	 * @param book       the element
	 * @param attributes the attributes taken from the file name
	 * @param project    current ReportOptions
	 */
	public BookInfo(Element book, String attributes, ReportOptions project) {
		String oldTitle = "";
		String oldFolder = "";
		String newFolder = "";
		// Attributes give the first values; the child element texts read below override them when
		// present.
		String name = book.getAttribute(decodedStrings[28]);
		if (!name.isEmpty()) {
			oldTitle = name;
		}
		String folder = book.getAttribute(decodedStrings[15]);
		if (!folder.isEmpty()) {
			newFolder = folder;
		}
		String oldFolderAttr = book.getAttribute(decodedStrings[10]);
		if (!oldFolderAttr.isEmpty()) {
			oldFolder = oldFolderAttr;
		}
		if (getElementText(book, decodedStrings[32]) != null) {
			oldFolder = getElementText(book, decodedStrings[32]);
		}
		if (getElementText(book, decodedStrings[0]) != null) {
			newFolder = getElementText(book, decodedStrings[0]);
		}
		// Writes the chosen new folder to standard output.
		System.out.println(decodedStrings[33] + newFolder);
		oldFolder.equals("");
		if (getElementText(book, decodedStrings[9]) != null) {
			oldTitle = getElementText(book, decodedStrings[9]);
		}

		String label = getElementText(book, decodedStrings[22]);
		String category = getElementText(book, decodedStrings[12]);
		// This element is required: a missing tag gives null, and Paths.get throws
		// NullPointerException.
		Path filePath = Paths.get(getElementText(book, decodedStrings[13]));
		// Also required. The value is upper-cased before comparison, so the match ignores case.
		boolean enabled = getElementText(book, decodedStrings[6]).toUpperCase().equals(decodedStrings[21]);
		// The optional elements below default to an empty path or an empty string.
		String folderPth = getElementText(book, decodedStrings[19]); // optional
		Path folderPath = Paths.get((folderPth != null) ? folderPth : "");
		String date = getElementText(book, decodedStrings[29]); // optional
		date = (date != null) ? date : "";
		String description = getElementText(book, decodedStrings[5]); // optional
		description = (description != null) ? description : "";

		if (oldTitle.contains("")) {
			int index = oldTitle.indexOf("");
			oldTitle = oldTitle.substring(0, index);
		}
		if (project == null && newFolder.equals("") && !oldFolder.equals("")) {
			setFolder(oldFolder);
		}
		this.name = oldTitle;
		// With a project, its folder is used unless Settings.Mode has preferences, in which case
		// the element's new-folder value replaces it.
		if (project != null) {
			setProject(project);
			setFolder(project.getFolder(true));
			if (Settings.Mode.getPreferences() != null) {
				Preferences.setActive(!Preferences.isActive());
				setFolder(newFolder);
			}
		} else {
			// Without a project, a non-empty new folder takes priority over the old one.
			setFolder(newFolder.equals("") ? oldFolder : newFolder);
		}
		this.label = label;
		setFilePath(filePath);
		setName(oldTitle);
		setEnabled(enabled);
		setCategory(category);
		setFolderPath(folderPath);
		setDate(parseDate(date));
		setDescription(description);
		// vendor is still null on a fresh instance, so version starts null; loadFromXml sets both
		// after construction.
		setVersion(vendor);
	}

	public static BookInfo fromParts(ReportOptions options, String name, Path filePath, boolean enabled, String category, Path folder, String dateText) {
		// The constructor already sets name and folder from options; the setters below fill in the
		// remaining fields.
		BookInfo info = new BookInfo(name, options);
		info.setCategory(category);
		info.setFilePath(filePath);
		info.setName(name);
		info.setEnabled(enabled);
		info.setFolderPath(folder);
		info.setDate(parseDate(dateText));
		return info;
	}

	private static Date parseDate(String dateText) {
		// Text that CollectionUtil.isNullOrEmpty rejects gives DEFAULT_DATE; any other text is
		// parsed with its own pattern from the table.
		return !CollectionUtil.isNullOrEmpty(dateText) ? DateFormats.parse(dateText, decodedStrings[30]) : DEFAULT_DATE;
	}

	public static BookInfo fromSource(ReportOptions options, AppConfig ac) {
		Path filePath = ac.getFilePath(options, false);
		String category = ac.getCategory(options);
		String name = ac.getName();
		boolean enabled = ac.isEnabled(options);
		Path folder = null;
		if (options != null) {
			folder = options.getFolderPath();
		}
		// The empty date text makes the instance carry DEFAULT_DATE. With null options, folderPath
		// is left null.
		return fromParts(options, name, filePath, enabled, category, folder, "");
	}

	private static String getElementText(Element book, String tagName) {
		// getElementsByTagName searches descendants at any depth. Only the first match counts, and
		// its text includes nested text.
		NodeList items = book.getElementsByTagName(tagName);
		if (items != null) {
			Node name = items.item(0);
			if (name != null) {
				return name.getTextContent();
			}
		}
		return null;
	}

	/**
	 * Load definitions.
	 *
	 * @param features the definitions file
	 * @param project     the project
	 * @return the list
	 * @throws SAXException                 the SAX exception
	 * @throws IOException                  Signals that an I/O exception has
	 *                                      occurred.
	 * @throws ParserConfigurationException the ParserConfigurationException
	 */
	public static List<BookInfo> loadFromXml(File features, ReportOptions project) throws SAXException, IOException, ParserConfigurationException {
		List<BookInfo> definitions = new ArrayList<>();

		// A missing file yields an empty list, not an exception.
		if (features.exists()) {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Disables external entities and XInclude, so parsing does not fetch outside content.
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setXIncludeAware(false);
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();

			Document doc = db.parse(features);
			// normalize merges adjacent text nodes, so getTextContent returns whole values.
			doc.getDocumentElement().normalize();

			String author = null;
			String copyright = null;
			String license = null;

			NodeList config = doc.getDocumentElement().getChildNodes();
			Node node = null;
			// When a name repeats among the root's children, the later child overrides the earlier
			// one.
			for (int i = 0; i < config.getLength(); i++) {
				node = config.item(i);
				String n = node.getNodeName();
				String c = node.getTextContent();
				if (n.equals(decodedStrings[14])) {
					copyright = c;
				} else if (n.equals(decodedStrings[2])) {
					license = c;
				} else if (n.equals(decodedStrings[20])) {
					author = c;
				}
			}

			String vendor = null;
			String vnd = doc.getDocumentElement().getAttribute(decodedStrings[18]);
			if (!vnd.isEmpty()) {
				vendor = vnd;
			}
			String version = null;
			String ver  = doc.getDocumentElement().getAttribute(decodedStrings[3]);
			if (!ver.isEmpty()) {
				version = ver;
			}
			// Root attributes, when non-empty, override the values read from the child elements.
			String auth = doc.getDocumentElement().getAttribute(decodedStrings[25]);
			if (!auth.isEmpty()) {
				author = auth;
			}
			String cp = doc.getDocumentElement().getAttribute(decodedStrings[27]);
			if (!cp.isEmpty()) {
				copyright = cp;
			}
			String lc = doc.getDocumentElement().getAttribute(decodedStrings[23]);
			if (!lc.isEmpty()) {
				license = lc;
			}

			int index = features.getName().indexOf('@');
			String attributes = (index > -1) ? FilenameUtils.removeExtension(features.getName()).substring(index + 1) : "";
			if (attributes.equals(decodedStrings[34])) {
				System.out.println(decodedStrings[8]);
			}

			// Matching elements anywhere in the document are collected, not only the root's direct
			// children.
			NodeList nList = doc.getElementsByTagName(decodedStrings[1]);
			for (int tmp = 0; tmp < nList.getLength(); tmp++) {
				Node nNode = nList.item(tmp);
				if (nNode.getNodeType() != Node.ELEMENT_NODE && Settings.Mode.getPreferences() == null) continue;

				BookInfo item = new BookInfo((Element) nNode, attributes, project);
				// The document-level metadata is copied onto each item, replacing the null version
				// the constructor set.
				item.author = author;
				item.copyright = copyright;
				item.license = license;
				item.vendor = vendor;
				item.version = version;
				item.setFile(features);
				definitions.add(item);
			}
		}
		return definitions;
	}
}
