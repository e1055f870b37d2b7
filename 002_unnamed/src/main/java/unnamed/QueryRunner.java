/*
 * Builds SQL text from a schema, a table and a flat name/type array and runs it on the connection
 * the ConnectionManager gives for a key. On an SQLException it logs and returns false or null. The
 * DDL helpers go through execute, and the row helpers bind values by position in array order.
 * saveRow falls back to insertRow, importWorkbook feeds each sheet row to insertRow, and the
 * execute* methods only forward.
 */
package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Builds and runs the SQL for a table described by a column array of name/type pairs
 * ({name0, type0, name1, type1, ...}). Values are always bound as parameters.
 */
public final class QueryRunner {
	private QueryRunner() {
	}

	/**
	 * A null or empty schema gives the bare table; ("app", "runs") gives "app.runs".
	 */
	private static String qualified(String schema, String table) {
		return schema == null || schema.isEmpty() ? table : schema + "." + table;
	}

	/**
	 * Takes the even slots, so {"id","INTEGER","name","TEXT"} yields [id, name].
	 */
	private static List<String> names(String[] columns) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < columns.length; i += 2) {
			names.add(columns[i]);
		}
		return names;
	}

	/**
	 * Returns false when there is no connection for the key or the statement throws; the exception
	 * is logged, not rethrown.
	 */
	private static boolean execute(ConnectionManager cm, String key, String sql) {
		Connection connection = cm.getConnection(key);
		if (connection == null) {
			return false;
		}
		try (Statement statement = connection.createStatement()) {
			statement.execute(sql);
			return true;
		} catch (SQLException e) {
			ConnectionManager.logSqlException(e);
			return false;
		}
	}

	/**
	 * With columns {"id","INTEGER","name","VARCHAR(40)"}, key {"id"} and schema "app" this gives
	 * "CREATE TABLE app.t (id INTEGER, name VARCHAR(40), PRIMARY KEY (id))".
	 */
	public static boolean createTable(ConnectionManager cm, String key, String schema, String table, String[] columns, String[] primaryKey) {
		StringBuilder sql = new StringBuilder("CREATE TABLE ").append(qualified(schema, table)).append(" (");
		// Works through pairs and stops before a trailing name that has no type.
		for (int i = 0; i + 1 < columns.length; i += 2) {
			if (i > 0) {
				sql.append(", ");
			}
			sql.append(columns[i]).append(' ').append(columns[i + 1]);
		}
		if (primaryKey != null && primaryKey.length > 0) {
			sql.append(", PRIMARY KEY (").append(String.join(", ", primaryKey)).append(')');
		}
		sql.append(')');
		return execute(cm, key, sql.toString());
	}

	public static boolean createIndex(ConnectionManager cm, String key, String schema, String table, String[] columns, String column) {
		// The index is named from table and column, e.g. "runs_name_idx", with no schema in the
		// name.
		String sql = "CREATE INDEX " + table + "_" + column + "_idx ON " + qualified(schema, table) + " (" + column + ")";
		return execute(cm, key, sql);
	}

	/** Removes every row of the table. */
	public static void prepareTable(ConnectionManager cm, String key, String schema, String table, String[] columns, String keyColumn) {
		execute(cm, key, "DELETE FROM " + qualified(schema, table));
	}

	/**
	 * Inserts only the array's columns that the map has keys for, in array order. Map keys outside
	 * the array are ignored. The table is used as given, so callers qualify it themselves.
	 */
	public static boolean insertRow(ConnectionManager cm, String key, String table, String[] columns, PropertyMap values) {
		Connection connection = cm.getConnection(key);
		if (connection == null || values == null) {
			return false;
		}
		List<String> used = new ArrayList<>();
		for (String name : names(columns)) {
			if (values.containsKey(name)) {
				used.add(name);
			}
		}
		if (used.isEmpty()) {
			return false;
		}
		List<String> marks = new ArrayList<>();
		for (int i = 0; i < used.size(); i++) {
			marks.add("?");
		}
		// With used [id, name] this gives "INSERT INTO t (id, name) VALUES (?, ?)".
		String sql = "INSERT INTO " + table + " (" + String.join(", ", used) + ") VALUES (" + String.join(", ", marks) + ")";
		try (PreparedStatement ps = connection.prepareStatement(sql)) {
			for (int i = 0; i < used.size(); i++) {
				ps.setObject(i + 1, values.get(used.get(i)));
			}
			ps.executeUpdate();
			return true;
		} catch (SQLException e) {
			ConnectionManager.logSqlException(e);
			return false;
		}
	}

	/** Updates the row with the key column's value, or inserts it when there is none. */
	public static boolean saveRow(ConnectionManager cm, String key, String table, String[] columns, String keyColumn, PropertyMap values) {
		Connection connection = cm.getConnection(key);
		// With no map or no key value there is nothing to match, so the row is inserted; insertRow
		// itself returns false for a missing connection or map.
		if (connection == null || values == null || !values.containsKey(keyColumn)) {
			return insertRow(cm, key, table, columns, values);
		}
		List<String> used = new ArrayList<>();
		for (String name : names(columns)) {
			// The key column stays out of SET, because it is bound once, last, in WHERE.
			if (values.containsKey(name) && !name.equals(keyColumn)) {
				used.add(name);
			}
		}
		if (used.isEmpty()) {
			return false;
		}
		StringBuilder sql = new StringBuilder("UPDATE ").append(table).append(" SET ");
		for (int i = 0; i < used.size(); i++) {
			sql.append(i > 0 ? ", " : "").append(used.get(i)).append(" = ?");
		}
		sql.append(" WHERE ").append(keyColumn).append(" = ?");
		try (PreparedStatement ps = connection.prepareStatement(sql.toString())) {
			// For "SET a = ?, b = ?" the values bind at 1 and 2 and the key at 3.
			int index = 1;
			for (String name : used) {
				ps.setObject(index++, values.get(name));
			}
			ps.setObject(index, values.get(keyColumn));
			// Zero updated rows means no row has that key, so control falls through to the insert;
			// an SQLException returns false without the insert.
			if (ps.executeUpdate() > 0) {
				return true;
			}
		} catch (SQLException e) {
			ConnectionManager.logSqlException(e);
			return false;
		}
		return insertRow(cm, key, table, columns, values);
	}

	public static boolean updateRows(ConnectionManager cm, String key, String schema, String table, String[] columns,
			String[] setColumns, String[] setValues, String keyColumn, String[] ids) {
		Connection connection = cm.getConnection(key);
		if (connection == null || setColumns.length == 0 || ids.length == 0) {
			return false;
		}
		StringBuilder sql = new StringBuilder("UPDATE ").append(qualified(schema, table)).append(" SET ");
		for (int i = 0; i < setColumns.length; i++) {
			sql.append(i > 0 ? ", " : "").append(setColumns[i]).append(" = ?");
		}
		// For setColumns [state] and ids [4, 7] this gives "UPDATE t SET state = ? WHERE id IN (?,
		// ?)".
		sql.append(" WHERE ").append(keyColumn).append(" IN (");
		for (int i = 0; i < ids.length; i++) {
			sql.append(i > 0 ? ", ?" : "?");
		}
		sql.append(')');
		try (PreparedStatement ps = connection.prepareStatement(sql.toString())) {
			int index = 1;
			// Values and ids bind as strings in placeholder order: all setValues first, then the
			// ids.
			for (String value : setValues) {
				ps.setString(index++, value);
			}
			for (String id : ids) {
				ps.setString(index++, id);
			}
			ps.executeUpdate();
			return true;
		} catch (SQLException e) {
			ConnectionManager.logSqlException(e);
			return false;
		}
	}

	/**
	 * Filters on column = ? only when column is non-null, and orders only when ordered is true and
	 * orderColumn is non-null. It hands the open ResultSet to the caller, or returns null when
	 * there is no connection or an error.
	 */
	public static ResultSet selectRows(ConnectionManager cm, String key, String schema, String table, String[] columns,
			String column, Object value, SqlType type, boolean ordered, String orderColumn) {
		Connection connection = cm.getConnection(key);
		if (connection == null) {
			return null;
		}
		StringBuilder sql = new StringBuilder("SELECT ").append(String.join(", ", names(columns))).append(" FROM ")
				.append(qualified(schema, table));
		if (column != null) {
			sql.append(" WHERE ").append(column).append(" = ?");
		}
		if (ordered && orderColumn != null) {
			sql.append(" ORDER BY ").append(orderColumn);
		}
		try {
			PreparedStatement ps = connection.prepareStatement(sql.toString());
			if (column != null) {
				if (value == null) {
					// With no SqlType the parameter is typed VARCHAR.
					ps.setNull(1, type == null ? java.sql.Types.VARCHAR : type.getJdbcType());
				} else {
					ps.setObject(1, value, type == null ? java.sql.Types.VARCHAR : type.getJdbcType());
				}
			}
			return ps.executeQuery();
		} catch (SQLException e) {
			ConnectionManager.logSqlException(e);
			return null;
		}
	}

	public static ResultSet selectAll(ConnectionManager cm, String key, String schema, String table, String[] columns,
			boolean ordered, String orderColumn) {
		return selectRows(cm, key, schema, table, columns, null, null, null, ordered, orderColumn);
	}

	/**
	 * Copies only the current row, so the caller must first move the cursor with next(). The i-th
	 * name gets result column i + 1, which matches the select list of selectRows. On an
	 * SQLException the map keeps what was read so far.
	 */
	public static PropertyMap readRow(ResultSet rs, String[] columns) {
		if (rs == null) {
			return null;
		}
		PropertyMap row = new PropertyMap();
		try {
			List<String> names = names(columns);
			for (int i = 0; i < names.size(); i++) {
				row.put(names.get(i), rs.getObject(i + 1));
			}
		} catch (SQLException e) {
			ConnectionManager.logSqlException(e);
		}
		return row;
	}

	/** Inserts the rows of the workbook's first sheet; its first row names the columns. */
	public static boolean importWorkbook(ConnectionManager cm, String key, String schema, String table, String[] columns, XSSFWorkbook workbook) {
		// Returns false for a null workbook, no sheets or an empty first sheet; a sheet with only
		// a header inserts nothing and returns true.
		if (workbook == null || workbook.getNumberOfSheets() == 0) {
			return false;
		}
		XSSFSheet sheet = workbook.getSheetAt(0);
		Iterator<Row> rows = sheet.iterator();
		if (!rows.hasNext()) {
			return false;
		}
		DataFormatter formatter = new DataFormatter();
		List<String> header = new ArrayList<>();
		for (Cell cell : rows.next()) {
			// Header text is trimmed so that it can match the array's column names; cell values
			// keep their displayed form, untrimmed.
			header.add(formatter.formatCellValue(cell).trim());
		}
		boolean ok = true;
		while (rows.hasNext()) {
			Row row = rows.next();
			PropertyMap values = new PropertyMap();
			for (int i = 0; i < header.size(); i++) {
				Cell cell = row.getCell(i);
				// Blank cells leave their column out, so insertRow skips it.
				if (cell != null) {
					values.put(header.get(i), formatter.formatCellValue(cell));
				}
			}
			// Keeps importing after a failed row; the result is false if any row failed.
			ok &= insertRow(cm, key, qualified(schema, table), columns, values);
		}
		return ok;
	}

	public static void executeUpdate(ConnectionManager cm, String key, String schema, String table, String[] columns, String keyColumn) {
		prepareTable(cm, key, schema, table, columns, keyColumn);
	}

	public static void executeUpdateMany(ConnectionManager cm, String key, String schema, String table, String[] columns, String[] primaryKey) {
		createTable(cm, key, schema, table, columns, primaryKey);
	}

	public static boolean executeUpdateCheck(ConnectionManager cm, String key, String schema, String table, String[] columns, String column) {
		return createIndex(cm, key, schema, table, columns, column);
	}

	public static boolean executeInsert(ConnectionManager cm, String key, String table, String[] columns, PropertyMap values) {
		return insertRow(cm, key, table, columns, values);
	}

	public static ResultSet executeFind(ConnectionManager cm, String key, String schema, String table, String[] columns, boolean ordered, String orderColumn) {
		return selectAll(cm, key, schema, table, columns, ordered, orderColumn);
	}

	public static boolean executeImport(ConnectionManager cm, String key, String schema, String table, String[] columns, XSSFWorkbook workbook) {
		return importWorkbook(cm, key, schema, table, columns, workbook);
	}
}
