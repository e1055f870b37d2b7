package unnamed;

import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.json.Json;
import javax.json.JsonObjectBuilder;

/** Reads numbers given on the command line or at the console. */
public final class NumberParser {

	/**
	 * Only static helpers; no instances are made.
	 */
	private NumberParser() {
	}

	public static double parse(String text) {
		return IntParser.parseDouble(text);
	}

	public static int parseOr(String text, int fallback) {
		return IntParser.parse(text, fallback);
	}

	public static double parseOrDefault(String text, double fallback) {
		return IntParser.parse(text, fallback);
	}

	/** Writes the report as JSON to the file; false when the report writes nothing. */
	public static boolean save(Path file, JsonSerializable report) throws IOException {
		JsonObjectBuilder builder = Json.createObjectBuilder();
		// When the report writes nothing, no file is opened, so an existing file stays as it was.
		if (!report.writeJson(builder)) {
			return false;
		}
		// Opening replaces any earlier content of the file; closing the writer flushes the JSON.
		try (Writer out = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
			Json.createWriter(out).writeObject(builder.build());
		}
		return true;
	}
}
