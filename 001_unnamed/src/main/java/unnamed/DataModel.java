/*
 * Table model filled from the CSV resource beside TableDemo: loadData reads the first line as
 * column names and each non-empty later line as a row, splitting on semicolons.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import javax.swing.table.DefaultTableModel;

public class DataModel extends DefaultTableModel {
	private static final long serialVersionUID = 1L;
	static final String RESOURCE = "TableDemo.csv";

	public DataModel(TableDemo demo) {
	}

	public void loadData() {
		InputStream in = TableDemo.class.getResourceAsStream(RESOURCE);
		if (in == null) {
			Log.logger.warn("No table data resource " + RESOURCE);
			return;
		}
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			String header = reader.readLine();
			if (header == null) {
				return;
			}
			// Limit -1 keeps trailing empty fields, so a line ending in ';' still yields its last
			// empty cell.
			setColumnIdentifiers(header.split(";", -1));
			String line;
			while ((line = reader.readLine()) != null) {
				if (!line.isEmpty()) {
					addRow(line.split(";", -1));
				}
			}
		} catch (IOException e) {
			Log.logger.error("Cannot read table data " + RESOURCE + ": " + e.getMessage());
		}
	}
}
