/*
 * Implements the database gateway over one JDBC connection. Most writes go through insertRow into
 * rows of id, key and value, and reads go through count and lookupValue; any SQLException is
 * rethrown as IllegalStateException. An id-to-name map caches ENTRIES values: saveEntry and nameOf
 * fill it, removeAt prunes it, and clearCache, run on every handled event, empties it. A selected
 * index is kept alongside it.
 */
package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SqlGateway implements DatabaseGateway
{
	/**
	 * Table names are put straight into the SQL text of the queries below, while row values are
	 * passed as bound parameters.
	 */
	static final String ENTRIES = "entries";
	static final String SHEETS = "sheets";
	static final String TAGS = "tags";
	static final String RECORDS = "records";
	static final String LABELS = "labels";
	static final String LOCKS = "locks";

	private final Connection connection;
	/**
	 * Cache of ENTRIES values by id, filled lazily by nameOf and directly by saveEntry.
	 */
	private final Map<Integer, String> names = new HashMap<>();
	/**
	 * -1 means no selection; removeAt resets it to -1 when the selected id is deleted.
	 */
	private int selectedIndex = -1;

	public SqlGateway(Connection connection)
	{
		this.connection = connection;
	}

	@Override
	public Connection getConnection()
	{
		return connection;
	}

	@Override
	public void handleEvent(ItemEvent2 event)
	{
		// Any event drops the whole name cache, so the next nameOf reads the table again.
		clearCache();
	}

	private static IllegalStateException failure(SQLException e)
	{
		return new IllegalStateException(e.getMessage(), e);
	}

	/**
	 * Binds values to the ? marks in order (JDBC indexes start at 1) and returns the first column
	 * of the first row, or 0 when the query yields no row.
	 */
	private int count(String sql, Object... values)
	{
		try (PreparedStatement ps = connection.prepareStatement(sql))
		{
			for (int i = 0; i < values.length; i++)
			{
				ps.setObject(i + 1, values[i]);
			}
			try (ResultSet rs = ps.executeQuery())
			{
				return rs.next() ? rs.getInt(1) : 0;
			}
		}
		catch (SQLException e)
		{
			throw failure(e);
		}
	}

	/**
	 * Returns the row count reported by executeUpdate, after binding values to the ? marks in
	 * order.
	 */
	private int update(String sql, Object... values)
	{
		try (PreparedStatement ps = connection.prepareStatement(sql))
		{
			for (int i = 0; i < values.length; i++)
			{
				ps.setObject(i + 1, values[i]);
			}
			return ps.executeUpdate();
		}
		catch (SQLException e)
		{
			throw failure(e);
		}
	}

	@Override
	public void runStatement(String name, String statement)
	{
		try (Statement st = connection.createStatement())
		{
			st.execute(statement);
		}
		catch (SQLException e)
		{
			// The statement's name is put in front of the message to tell which statement failed.
			throw new IllegalStateException(name + ": " + e.getMessage(), e);
		}
	}

	@Override
	public int countRows(String table, String condition)
	{
		String sql = "SELECT COUNT(*) FROM " + table;
		// A null or blank condition counts the whole table; otherwise the text is appended after
		// WHERE exactly as given.
		if (condition != null && !condition.isBlank())
		{
			sql += " WHERE " + condition;
		}
		return count(sql);
	}

	@Override
	public String lookupValue(String table, int id)
	{
		try (PreparedStatement ps = connection.prepareStatement("SELECT value FROM " + table + " WHERE id = ?"))
		{
			ps.setInt(1, id);
			try (ResultSet rs = ps.executeQuery())
			{
				// Gives null when no row has the id; with several matching rows only the first one
				// returned is read.
				return rs.next() ? rs.getString(1) : null;
			}
		}
		catch (SQLException e)
		{
			throw failure(e);
		}
	}

	@Override
	public int countMatching(String table, String value)
	{
		return count("SELECT COUNT(*) FROM " + table + " WHERE value = ?", value);
	}

	@Override
	public int insertRow(String table, int id, String key, String value)
	{
		return update("INSERT INTO " + table + " (id, key, value) VALUES (?, ?, ?)", id, key, value);
	}

	@Override
	public int deleteRows(String table, String key, int id)
	{
		return update("DELETE FROM " + table + " WHERE key = ? AND id = ?", key, id);
	}

	@Override
	public int countByRange(String table, int from, int to)
	{
		return count("SELECT COUNT(*) FROM " + table + " WHERE id BETWEEN ? AND ?", from, to);
	}

	@Override
	public void saveSheet(ChildElement sheet, boolean replace)
	{
		writeSheet(sheet, SHEETS, replace);
	}

	@Override
	public void saveEntry(CloudLayer entry, boolean replace) throws Exception
	{
		if (replace)
		{
			// Deleting by id first lets the insert below replace the old row; without replace, a
			// second row with the same id is inserted as the table allows.
			update("DELETE FROM " + ENTRIES + " WHERE id = ?", entry.getId());
		}
		// The long id is cast to int for both the row and the cache key, so both use the same
		// value.
		insertRow(ENTRIES, (int) entry.getId(), entry.getKey(), entry.getName());
		names.put((int) entry.getId(), entry.getName());
	}

	@Override
	public void saveSheets(List<ChildElement> sheets)
	{
		for (ChildElement sheet : sheets)
		{
			// Every sheet is written with replace set, so rows stored under its name are deleted
			// before its new rows go in.
			saveSheet(sheet, true);
		}
	}

	@Override
	public void saveEntries(List<CloudLayer> entries, String name)
	{
		for (CloudLayer entry : entries)
		{
			// Rows go to the table named by name, with no earlier rows deleted and the name cache
			// left alone.
			insertRow(name, (int) entry.getId(), entry.getKey(), entry.getName());
		}
	}

	@Override
	public void assignTags(CloudLayer entry, List<String> tags)
	{
		// All the entry's tags are deleted first, so the given list becomes the whole tag set; an
		// empty list just clears them.
		update("DELETE FROM " + TAGS + " WHERE id = ?", entry.getId());
		for (String tag : tags)
		{
			insertRow(TAGS, (int) entry.getId(), entry.getKey(), tag);
		}
	}

	@Override
	public void attachRecord(List<CloudLayer> entries, PropertyMap record)
	{
		for (CloudLayer entry : entries)
		{
			for (Map.Entry<Object, Object> field : record.entrySet())
			{
				// One row per entry and per field: two entries and three fields give six rows,
				// with keys and values stored as their String.valueOf text, so null becomes
				// "null".
				insertRow(RECORDS, (int) entry.getId(), String.valueOf(field.getKey()), String.valueOf(field.getValue()));
			}
		}
	}

	@Override
	public void clearCache()
	{
		names.clear();
	}

	@Override
	public boolean exists(String name)
	{
		try (ResultSet rs = connection.getMetaData().getTables(null, null, name, null))
		{
			if (rs.next())
			{
				return true;
			}
		}
		catch (SQLException e)
		{
			throw failure(e);
		}
		// When the name as given finds no table, the upper-case form is tried, for catalogs that
		// store unquoted names in upper case.
		try (ResultSet rs = connection.getMetaData().getTables(null, null, name.toUpperCase(), null))
		{
			return rs.next();
		}
		catch (SQLException e)
		{
			throw failure(e);
		}
	}

	@Override
	public Object fetch(int id)
	{
		return lookupValue(ENTRIES, id);
	}

	@Override
	public String nameOf(int id)
	{
		// computeIfAbsent records nothing when lookupValue returns null, so an id with no row is
		// queried again on each call.
		return names.computeIfAbsent(id, key -> lookupValue(ENTRIES, key));
	}

	@Override
	public boolean isPresent(Item3 item)
	{
		return countMatching(LABELS, item.getLabel()) > 0;
	}

	@Override
	public void setLabel(Item3 item, String label)
	{
		setLabels(item, List.of(label));
	}

	@Override
	public void setLabels(Item3 item, List<String> labels)
	{
		// The item's labels are keyed by its label and numbered from 0 by list position, replacing
		// the earlier set.
		update("DELETE FROM " + LABELS + " WHERE key = ?", item.getLabel());
		for (int i = 0; i < labels.size(); i++)
		{
			insertRow(LABELS, i, item.getLabel(), labels.get(i));
		}
	}

	@Override
	public void writeSheet(ChildElement sheet, String name, boolean replace)
	{
		if (replace)
		{
			update("DELETE FROM " + name + " WHERE key = ?", sheet.getName());
		}
		// Each data item of the sheet becomes one row, keyed by the sheet's name, holding the
		// item's id and name.
		sheet.forEachDataItem(layer -> insertRow(name, (int) layer.getId(), sheet.getName(), layer.getName()));
	}

	@Override
	public void writeSheetRows(ChildElement sheet, List<String> rows, boolean replace)
	{
		if (replace)
		{
			update("DELETE FROM " + SHEETS + " WHERE key = ?", sheet.getName());
		}
		for (int i = 0; i < rows.size(); i++)
		{
			// Row ids are the list positions 0, 1, 2 and so on, so the id column keeps the rows'
			// order.
			insertRow(SHEETS, i, sheet.getName(), rows.get(i));
		}
	}

	@Override
	public boolean isLocked(Item3 item)
	{
		return countMatching(LOCKS, item.getLabel()) > 0;
	}

	@Override
	public boolean canApply(Item3 item, Group2 group)
	{
		// A null group refuses without querying; otherwise any LOCKS row matching the item's label
		// refuses.
		return group != null && !isLocked(item);
	}

	@Override
	public void selectIndex(int index)
	{
		this.selectedIndex = index;
	}

	public int getSelectedIndex()
	{
		return selectedIndex;
	}

	@Override
	public void removeAt(int index)
	{
		// index is used as an entry id here, and its cached name and the selection go with it.
		update("DELETE FROM " + ENTRIES + " WHERE id = ?", index);
		names.remove(index);
		if (selectedIndex == index)
		{
			selectedIndex = -1;
		}
	}

	@Override
	public List<Item3> findAll(ExportJob job)
	{
		List<Item3> items = new ArrayList<>();
		// Each id is resolved through the job, and ids it cannot find (null) are skipped, so the
		// list can be shorter than the table.
		try (PreparedStatement ps = connection.prepareStatement("SELECT id FROM " + ENTRIES); ResultSet rs = ps.executeQuery())
		{
			while (rs.next())
			{
				Item3 item = job.find(rs.getLong(1));
				if (item != null)
				{
					items.add(item);
				}
			}
		}
		catch (SQLException e)
		{
			throw failure(e);
		}
		return items;
	}
}
