/*
 * Reads a whole UTF-8 file into a header list and an array of rows. The first line sets both the
 * column names and the separator, which is chosen by counting semicolons, tabs and commas in that
 * line. Every later non-blank line is split into a row with the same separator. Rows are not
 * padded or checked against the number of headers. An empty file gives no headers and no rows.
 */
package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** A table read from a text file of separated values: the first line names the columns. */
public class CsvTable {
	private final List<String> headers;
	private final String[][] rows;

	private CsvTable(List<String> headers, String[][] rows) {
		this.headers = headers;
		this.rows = rows;
	}

	public static CsvTable read(Path path) throws IOException {
		List<String> lines = Files.readAllLines(path, StandardCharsets.UTF_8);
		List<String> headers = new ArrayList<>();
		List<String[]> rows = new ArrayList<>();
		char separator = ',';
		boolean first = true;
		for (String line : lines) {
			if (first) {
				// A leading byte order mark would otherwise become part of the first header.
				if (line.startsWith("\uFEFF")) {
					line = line.substring(1);
				}
				// Ties go to the comma: "a;b;c" gives ';', but "a\tb,c" has one tab and one comma
				// and so gives ','.
				separator = count(line, ';') > count(line, ',') ? ';' : (count(line, '\t') > count(line, ',') ? '\t' : ',');
				headers.addAll(split(line, separator));
				first = false;
			} else if (!line.trim().isEmpty()) {
				rows.add(split(line, separator).toArray(new String[0]));
			}
		}
		return new CsvTable(headers, rows.toArray(new String[0][]));
	}

	private static int count(String s, char c) {
		int n = 0;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == c) {
				n++;
			}
		}
		return n;
	}

	static List<String> split(String line, char separator) {
		List<String> cells = new ArrayList<>();
		StringBuilder cell = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (quoted) {
				if (c == '"') {
					// A doubled quote inside quotes is an escaped quote, so "a""b" gives a"b.
					if (i + 1 < line.length() && line.charAt(i + 1) == '"') {
						cell.append('"');
						i++;
					} else {
						quoted = false;
					}
				} else {
					cell.append(c);
				}
			} else if (c == '"') {
				// A quote opens quoting anywhere outside quotes, not only at the start of a cell.
				quoted = true;
			} else if (c == separator) {
				cells.add(cell.toString());
				cell.setLength(0);
			} else {
				cell.append(c);
			}
		}
		// The last cell is always added, so "a," gives two cells and an empty string gives one
		// empty cell.
		cells.add(cell.toString());
		return cells;
	}

	public List<String> getHeaders() {
		return headers;
	}

	public String[][] getRows() {
		return rows;
	}
}
