package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** An entry of an import list: a name and the numbers after it on its line (such as a position). */
public class ImportItem {
	private final String name;
	private final double[] values;

	public ImportItem(String name, double[] values) {
		this.name = name;
		this.values = values;
	}

	public String getName() {
		return name;
	}

	public double[] getValues() {
		return values;
	}

	/**
	 * The entries of a list file, one a line: the name, then numbers, separated by semicolons, commas or tabs.
	 * Blank lines and lines starting with '#' are passed over; a line that cannot be read gives a null entry.
	 */
	public static List<ImportItem> parseFile(Path file) {
		List<ImportItem> items = new ArrayList<>();
		List<String> lines;
		try {
			lines = Files.readAllLines(file, StandardCharsets.UTF_8);
		} catch (IOException e) {
			Log.logger.error("Cannot read " + file + ": " + e);
			// An unreadable file is logged and gives an empty list.
			return items;
		}
		for (String line : lines) {
			String text = line.trim();
			if (!text.isEmpty() && !text.startsWith("#")) {
				// Null entries stay in the list, so its positions follow the data lines.
				items.add(parse(text));
			}
		}
		return items;
	}

	static ImportItem parse(String line) {
		// Any of ';', ',' or tab separates fields. Trailing empty fields are dropped by split, so
		// "a;1;" has one value, but "a;;1" fails on the empty field and gives null.
		String[] parts = line.split("[;,\t]");
		String name = parts[0].trim();
		if (name.isEmpty()) {
			return null;
		}
		// A line with only a name gets an empty values array.
		double[] values = new double[parts.length - 1];
		for (int i = 1; i < parts.length; i++) {
			try {
				values[i - 1] = Double.parseDouble(parts[i].trim());
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return new ImportItem(name, values);
	}
}
