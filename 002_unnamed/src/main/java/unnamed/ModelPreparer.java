/*
 * Keeps a static table from file extension to reader class and finds a reader by the extension of
 * a file name, ignoring case. prepare and convert both go through read, which logs an error and
 * returns null whether or not a reader is found, so prepare gives false and convert gives null.
 * The getters return the maps themselves, so callers can change them.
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

public class ModelPreparer {
	/**
	 * Shared by every instance; the keys are stored lower-cased, matching the lookup in readerFor.
	 */
	private static final Map<String, Class<?>> READERS = new HashMap<>();

	private final String path;
	private final ModelRequest request;
	private final ModelData_Model model;
	private final Project project;
	private final Map<Path, Path> attachments = new LinkedHashMap<>();
	private final Map<String, String> meta = new LinkedHashMap<>();
	private final Map<String, String> extra = new LinkedHashMap<>();
	private File resultFile;
	private Pair<Path, Boolean> intermediateBase;
	private boolean modified;

	public ModelPreparer(String path, ModelRequest request, ModelData_Model model, Project project) {
		this.path = path;
		this.request = request;
		this.model = model;
		this.project = project;
	}

	public static void register(String extension, Class<?> readerClass) {
		// Locale.ROOT keeps the lower-casing free of the default locale; a later registration for
		// the same extension replaces the earlier one.
		READERS.put(extension.toLowerCase(Locale.ROOT), readerClass);
	}

	public static Class<?> readerFor(String fileName) {
		// getExtension takes the text after the last dot, so "Part.STEP" looks up "step".
		return READERS.get(FilenameUtils.getExtension(fileName).toLowerCase(Locale.ROOT));
	}

	public boolean prepare(String fileName, ModelData_Model target, boolean specialProperties, boolean extraData, ModelRequest modelRequest) {
		// True only when read returns a reader class; the other arguments play no part.
		return read(fileName) != null;
	}

	public Document4 convert(File output, ModelData_Model target, boolean specialProperties, boolean extraData, ModelRequest modelRequest, LogSink sink) {
		// Reads the path given at construction rather than the output file, and the result of read
		// is dropped.
		read(path);
		return null;
	}

	/**
	 * Both branches log an error and return null: one for a missing reader, one naming the reader
	 * class that was found.
	 */
	private Class<?> read(String fileName) {
		Class<?> reader = readerFor(fileName);
		if (reader == null) {
			Log2.logger.error("No CAD reader is registered for " + fileName);
			return null;
		}
		Log2.logger.error(reader.getSimpleName() + " cannot read " + fileName + ": the CAD Exchanger runtime is not present");
		return null;
	}

	public File getResultFile() {
		return resultFile;
	}

	public Pair<Path, Boolean> getIntermediateBase() {
		return intermediateBase;
	}

	public Map<Path, Path> getAttachments() {
		return attachments;
	}

	public Map<String, String> getMeta() {
		return meta;
	}

	public Map<String, String> getExtra() {
		return extra;
	}

	public boolean isModified() {
		return modified;
	}
}
