/*
 * Names four log fields and keeps one static string table that all of them share.
 */
package unnamed;

public enum LogField {
	DATE_STARTED,
	DATE_ENDED,
	DURATION,
	LICENCE;

	private static String[] table;

	public static String[] loadTable() {
		return table;
	}

	public static void setTable(String[] value) {
		table = value;
	}
}
