/*
 * Maps lower-case file extensions to reader classes in one static table shared by every instance,
 * and holds one load's inputs and outcome. register and readerFor both lower-case the extension,
 * so lookups ignore case. load and convert go through read, which logs an error in each case:
 * either no reader is registered for the extension, or the reader is named as unable to run. The
 * outcome fields keep their starting values: no temp file, no cleanup target, no linked files,
 * units "mm" and scale 1.0.
 */
package unnamed;

import cadex.ModelData_Model;
import java.io.File;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import javafx.util.Pair;
import org.apache.commons.io.FilenameUtils;

public class ReaderRegistry {
	/**
	 * A later register call for the same extension replaces the earlier class.
	 */
	private static final Map<String, Class<?>> READERS = new HashMap<>();

	private final String path;
	private final ModelSource source;
	private final ModelData_Model model;
	private final Environment3 environment;
	private final Map<Path, Path> linkedFiles = new LinkedHashMap<>();
	private File tempFile;
	private Pair<Path, Boolean> cleanupTarget;
	private boolean converted;
	private String units = "mm";
	private double scale = 1.0;

	public ReaderRegistry(String path, ModelSource source, ModelData_Model model, Environment3 environment) {
		this.path = path;
		this.source = source;
		this.model = model;
		this.environment = environment;
	}

	public static void register(String extension, Class<?> readerClass) {
		// Locale.ROOT keeps lower-casing independent of the default locale, so "STEP" and "step"
		// share one key.
		READERS.put(extension.toLowerCase(Locale.ROOT), readerClass);
	}

	public static Class<?> readerFor(String fileName) {
		// For "Part.STP" the extension "STP" becomes "stp"; a name without an extension looks up
		// "".
		return READERS.get(FilenameUtils.getExtension(fileName).toLowerCase(Locale.ROOT));
	}

	public boolean load(String fileName, ModelData_Model target, boolean readStructure, boolean readProperties, ModelSource modelSource) {
		// True only when read returns a class.
		return read(fileName) != null;
	}

	public AssemblyModel convert(File output, ModelData_Model target, boolean readStructure, boolean readProperties, ModelSource modelSource, LogSink progress) {
		read(path);
		return null;
	}

	private Class<?> read(String fileName) {
		Class<?> reader = readerFor(fileName);
		if (reader == null) {
			Log.logger.error("No CAD reader is registered for " + fileName);
			return null;
		}
		Log.logger.error(reader.getSimpleName() + " cannot read " + fileName + ": the CAD Exchanger runtime is not present");
		return null;
	}

	public File getTempFile() {
		return tempFile;
	}

	public Pair<Path, Boolean> getCleanupTarget() {
		return cleanupTarget;
	}

	public Map<Path, Path> getLinkedFiles() {
		return linkedFiles;
	}

	public String getUnits() {
		return units;
	}

	public double getScale() {
		return scale;
	}

	public boolean isConverted() {
		return converted;
	}
}
