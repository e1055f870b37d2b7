package unnamed;

import java.awt.Color;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Stream;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

/** A scan of a project: its source file, the file it was converted to, its state, format and values. */
public class ScanEntry {

	/** The header values of a scan. */
	public static class Header {
		/**
		 * Starts as an empty string, not null.
		 */
		private Object levelValue = "";

		public Object getLevelValue() {
			return levelValue;
		}

		public void setLevelValue(Object levelValue) {
			this.levelValue = levelValue;
		}
	}

	/** Writes the values of a scan beside its converted file. */
	public class Exporter {
		public boolean writeTo(ProgressSink2 sink) {
			// Without a current file there is no folder beside it, so nothing is written.
			Path file = getDataFile();
			if (file == null) {
				return false;
			}
			Properties values = new Properties();
			// Attributes go in first, so the fixed keys below overwrite any attribute with the
			// same name.
			values.putAll(attributes);
			values.setProperty("name", name);
			values.setProperty("state", state.name());
			values.setProperty("format", format.name());
			values.setProperty("density", density.name());
			// Only the RGB bits are kept and alpha is dropped: opaque red is stored as 16711680.
			values.setProperty("color", String.valueOf(color.getRGB() & 0xffffff));
			values.setProperty("northAngle", String.valueOf(northAngleRaw));
			if (sourcePath != null) {
				values.setProperty("source", sourcePath.toString());
			}
			try {
				Files.createDirectories(file.getParent());
				try (Writer out = Files.newBufferedWriter(file)) {
					values.store(out, null);
				}
				// Only a complete write marks the scan exported.
				exported = true;
				return true;
			} catch (IOException e) {
				// Errors go to the sink when one is given, otherwise to the log. Nothing is
				// thrown.
				if (sink != null) {
					sink.error(e.toString());
				} else {
					Log.logger.error(e.toString());
				}
				return false;
			}
		}
	}

	/**
	 * A new scan is unconverted, so its current path is its source.
	 */
	protected ScanState state = ScanState.UNCONVERTED;
	protected ScanDocument cache;
	protected boolean refreshNeeded;

	private String name;
	private Path sourcePath;
	private Path convertedPath;
	private ScanFormat format = ScanFormat.UNDEFINED;
	private ScanDensity density = ScanDensity.UNDEFINED;
	private int index;
	private Color color = Color.GRAY;
	private double northAngleRaw;
	private Location location;
	private Location lastLocation;
	private ScanEntry linkedLocator;
	private boolean dirty;
	private boolean editable = true;
	private boolean exported;
	private final Header header = new Header();
	private final Map<String, String> attributes = new LinkedHashMap<>();
	/**
	 * Keyed by attribute object, apart from the string attributes read from file.
	 */
	private final Map<Attribute<?, ?>, Object> values = new LinkedHashMap<>();
	private final List<String> messages = new ArrayList<>();

	public ScanEntry() {
		this("");
	}

	public ScanEntry(String name) {
		// Null becomes empty. No path in this class sets name to null, which matches and
		// getDisplayName rely on.
		this.name = name == null ? "" : name;
	}

	/** Sets up what follows from the values set so far. */
	protected void initialize() {
		refreshNeeded = false;
	}

	/** Takes the values of another scan. */
	public void attachTo(ScanEntry other) {
		// Copying from itself is refused, because clearing its own maps first would leave them
		// empty.
		if (other == null || other == this) {
			return;
		}
		name = other.name;
		sourcePath = other.sourcePath;
		convertedPath = other.convertedPath;
		state = other.state;
		format = other.format;
		density = other.density;
		index = other.index;
		color = other.color;
		northAngleRaw = other.northAngleRaw;
		location = other.location;
		lastLocation = other.lastLocation;
		linkedLocator = other.linkedLocator;
		// The document, locations and linked scan are shared, not copied. Dirty, editable and
		// messages keep their own values.
		cache = other.cache;
		exported = other.exported;
		header.levelValue = other.header.levelValue;
		attributes.clear();
		attributes.putAll(other.attributes);
		values.clear();
		values.putAll(other.values);
	}

	/** Whether this scan holds the same values as the other. */
	public boolean matches(ScanEntry other) {
		// Index, locations, linked scan, document and the dirty flag are not compared.
		return other != null && name.equals(other.name) && java.util.Objects.equals(sourcePath, other.sourcePath)
				&& java.util.Objects.equals(convertedPath, other.convertedPath) && state == other.state
				&& format == other.format && density == other.density && color.equals(other.color)
				&& northAngleRaw == other.northAngleRaw && attributes.equals(other.attributes)
				&& values.equals(other.values);
	}

	/** Reads the values kept beside the scan's file; problems go to info. False when there are none. */
	public boolean assign(ComponentInfo info) {
		Path file = getDataFile();
		if (file == null || !Files.isRegularFile(file)) {
			return false;
		}
		// Keys come in no fixed order. Unknown keys become attributes, and attributes already held
		// are kept.
		Properties read = new Properties();
		try (Reader in = Files.newBufferedReader(file)) {
			read.load(in);
			for (String key : read.stringPropertyNames()) {
				String value = read.getProperty(key);
				switch (key) {
					case "name":
						name = value;
						break;
					case "state":
						// An unknown constant or a bad number throws into the catch below. Keys
						// read before it stay assigned.
						state = ScanState.valueOf(value);
						break;
					case "format":
						format = ScanFormat.valueOf(value);
						break;
					case "density":
						density = ScanDensity.valueOf(value);
						break;
					case "color":
						// Read back as an opaque RGB colour, matching what the exporter writes.
						color = new Color(Integer.parseInt(value));
						break;
					case "northAngle":
						northAngleRaw = Double.parseDouble(value);
						break;
					case "source":
						sourcePath = Path.of(value);
						break;
					default:
						attributes.put(key, value);
				}
			}
			// A successful read marks the scan exported, since its values are already on disk.
			exported = true;
			return true;
		} catch (IOException | RuntimeException e) {
			if (info != null) {
				info.add(String.valueOf(file), e.toString());
			}
			Log.logger.error("Cannot read " + file + ": " + e);
			return false;
		}
	}

	/** Whether the path is a scan file (or, with dirOK, a folder) on disk. */
	public boolean accepts(Path path, boolean dirOK) {
		if (path == null) {
			return false;
		}
		// A folder counts only with dirOK. Anything else must be a regular file.
		if (Files.isDirectory(path)) {
			return dirOK;
		}
		return Files.isRegularFile(path);
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		// An empty name falls back to the source file's base name.
		return name.isEmpty() ? getBaseName() : name;
	}

	/** The file name of the source without its extension, else the name. */
	public String getBaseName() {
		if (sourcePath == null || sourcePath.getFileName() == null) {
			return name;
		}
		String file = sourcePath.getFileName().toString();
		int dot = file.lastIndexOf('.');
		// Requiring dot > 0 keeps a name like ".scan" whole, while "a.b.txt" gives "a.b".
		return dot > 0 ? file.substring(0, dot) : file;
	}

	public String getFolderName() {
		return OutputDirs.sanitizeName(getDisplayName());
	}

	public String getExportName() {
		return getDisplayName();
	}

	/** The folder the scan's files are in. */
	public Path getOutputDir() {
		Path current = getCurrentPath();
		// Falls back to FileOps.baseDir when there is no current file or it has no parent.
		return current != null && current.getParent() != null ? current.getParent() : FileOps.baseDir;
	}

	public Path getSourcePath() {
		return sourcePath;
	}

	public Path getConvertedPath() {
		return convertedPath;
	}

	/** The file the scan is in now: its source until it is converted. */
	public Path getCurrentPath() {
		// Every state except UNCONVERTED uses the converted path, which may still be null.
		return state == ScanState.UNCONVERTED ? sourcePath : convertedPath;
	}

	public void setPath(Path path) {
		setPath(path, true);
	}

	/** Sets the source file, or with source false the converted one. */
	public void setPath(Path path, boolean source) {
		if (source) {
			sourcePath = path;
		} else {
			convertedPath = path;
		}
		// Setting either path marks the scan dirty.
		markDirty(true);
	}

	/** Points the converted file at the target; false without one. */
	public boolean relocate(Path target) {
		if (target == null) {
			return false;
		}
		convertedPath = target;
		markDirty(true);
		return true;
	}

	/** Whether the scan's files may be moved: it is editable and no export holds it. */
	public boolean checkMovable(boolean quiet) {
		// Not movable when it is not editable or ExportJob.isBlocked holds it. The quiet flag
		// skips the warning.
		boolean movable = editable && !ExportJob.isBlocked(this);
		if (!movable && !quiet) {
			Log.logger.warn("Scan " + getDisplayName() + " cannot be moved");
		}
		return movable;
	}

	public ScanState getState() {
		return state;
	}

	public boolean inStates(ScanState... states) {
		// Passing no states gives false.
		return Arrays.asList(states).contains(state);
	}

	public boolean isInState(ScanState[] states) {
		return inStates(states);
	}

	public ScanFormat getFormat() {
		return format;
	}

	public void setFormat(ScanFormat format) {
		this.format = format;
	}

	public void setDensity(ScanDensity density) {
		this.density = density;
	}

	/**
	 * getStatus and setStatus read and write the density.
	 */
	public ScanDensity getStatus() {
		return density;
	}

	public void setStatus(ScanDensity density) {
		this.density = density;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/** The key the scan's pose is kept under in the scan index. */
	public Object getIndexKey() {
		// The name is the key, so a renamed scan is looked up under its new name.
		return name;
	}

	public Matrix4d getMatrix() {
		return ScanIndex.lookup(getIndexKey());
	}

	public Header getHeader() {
		return header;
	}

	/** A scan file of a scanner format, which has a north angle. */
	public boolean hasUnits() {
		return ScanFormat.isFeatureOneType(format) || ScanFormat.isFeatureTwoType(format);
	}

	public boolean hasLocation() {
		return location != null;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public void setLastLocation(Location location) {
		this.lastLocation = location;
	}

	public Location getLastLocation() {
		return lastLocation;
	}

	public double getNorthAngleRaw() {
		return northAngleRaw;
	}

	/**
	 * With dirty false the angle changes without marking the scan changed.
	 */
	public void setNorthAngle(double raw, boolean dirty) {
		northAngleRaw = raw;
		if (dirty) {
			markDirty(true);
		}
	}

	public ScanEntry getLinkedLocator() {
		return linkedLocator;
	}

	public void setLinkedLocator(ScanEntry linkedLocator) {
		this.linkedLocator = linkedLocator;
	}

	public Object getId() {
		return name;
	}

	public Color getColor() {
		return color;
	}

	/**
	 * Of the plain setters, only the colour marks the scan dirty. Format, density, index and
	 * location do not.
	 */
	public void setColor(Color color) {
		this.color = color;
		markDirty(true);
	}

	public boolean isHandpicked() {
		return false;
	}

	/** Places the scan at the point: the translation of its pose in the scan index. */
	public boolean applyLocation(Tuple3d source) {
		if (source == null) {
			return false;
		}
		// Changes the translation of the looked-up pose, then registers it again under the same
		// key.
		Matrix4d pose = getMatrix();
		pose.setTranslation(new Vector3d(source));
		ScanIndex.register(getIndexKey(), pose);
		return true;
	}

	public boolean applyLocation(Tuple3d source, boolean isPicked) {
		return applyLocation(source);
	}

	/** The value read for the key. */
	public String lookup(String key) {
		return attributes.get(key);
	}

	public void setAttribute(String key, String value, boolean dirty) {
		attributes.put(key, value);
		if (dirty) {
			markDirty(true);
		}
	}

	public boolean setAttribute(Attribute<?, ?> attribute, Object value, boolean create) {
		// A null value with create false removes the entry. With create true, null is stored.
		if (value == null && !create) {
			values.remove(attribute);
		} else {
			values.put(attribute, value);
		}
		// Always marks the scan dirty and returns true.
		markDirty(true);
		return true;
	}

	public Object getValue(Attribute<?, ?> attribute) {
		// Name, status and id come from the scan itself, never from the stored values.
		if (attribute == NameField.NAME) {
			return getDisplayName();
		}
		if (attribute == LocationId.LOC_STATUS) {
			return state;
		}
		if (attribute == LocationId.LOC_ID) {
			return getId();
		}
		Object value = values.get(attribute);
		// Falls back to the attribute read from file under the attribute's name.
		return value != null ? value : attributes.get(attribute.name());
	}

	public Stream<Attribute> streamColumns() {
		// Only the name and status columns.
		return Stream.of(NameField.NAME, LocationId.LOC_STATUS);
	}

	public boolean needsRefresh() {
		return refreshNeeded;
	}

	/** Takes the scan's new values into account. */
	public void refresh() {
		refreshNeeded = false;
	}

	/** Forgets the messages and changes of the last work on the scan. */
	public void reset() {
		// Clears the messages and the change flags. The scan's values stay as they are.
		messages.clear();
		refreshNeeded = false;
		dirty = false;
	}

	public void markDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public boolean isDirty() {
		return dirty;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean isExported() {
		return exported;
	}

	public Exporter getExporter() {
		// A new exporter on each call, bound to this scan.
		return new Exporter();
	}

	/** Writes the scan's values with the exporter; the sink gets the problems. */
	public boolean export(ProgressSink2 sink, Exporter exporter, Object options) {
		return exporter.writeTo(sink);
	}

	public void setDocument(ScanDocument document) {
		cache = document;
	}

	public ScanDocument getDocument() {
		return cache;
	}

	public void addMessages(List<String> list) {
		// Appended in order. The list passed in is not kept.
		messages.addAll(list);
	}

	public List<String> getMessages() {
		// This is the live list, not a copy.
		return messages;
	}

	/** What keeps the scan from being converted, or "". */
	public String getErrorMessage() {
		// Checks the source file whatever the state, even after conversion.
		if (sourcePath == null) {
			return "No file for scan " + getDisplayName();
		}
		if (!Files.isRegularFile(sourcePath)) {
			return "Missing file of scan " + getDisplayName() + ": " + sourcePath;
		}
		return "";
	}

	private Path getDataFile() {
		Path current = getCurrentPath();
		if (current == null || current.getParent() == null) {
			return null;
		}
		// The values file sits beside the current file, named after the source's base name: source
		// in/a.txt converted to out/a.bin gives out/a.properties.
		return current.getParent().resolve(getBaseName() + ".properties");
	}
}
