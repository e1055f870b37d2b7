package unnamed;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Map;

/** Puts the values of an object's properties, as text, into the table of its properties. */
public final class ReportWriter2 {
	/** Ends a folder name that file names are put after. */
	public static final String formatterL = java.io.File.separator;
	/** The type of the XML settings files. */
	public static final FileNameResolver formatterM = new FileNameResolver(".xml");

	/** The type of the comma-separated record files that are imported and exported. */
	public static final FileNameResolver formatterJ = new FileNameResolver(".csv");

	/** The type of the program's packed project files (MSZ), which shared and exported files are written as. */
	public static final FileNameResolver NameSanitizer = new FileNameResolver(FileFilter2.MSZ.getExtension());
	/** The type of the model file packed into them. */
	public static final Codec formatter = NameSanitizer;

	/** The file types of the CAD formats the exchange plug-in reads: STEP, IFC, STL, VRML, Collada, Parasolid, SolidWorks, FBX, DXF. */
	public static final FileNameResolver primaryFilter = new FileNameResolver(".step");
	/**
	 * The other extension of the same format as primaryFilter; the Alt fields below follow the
	 * same pattern.
	 */
	public static final FileNameResolver primaryAltFilter = new FileNameResolver(".stp");
	public static final FileNameResolver secondaryFilter = new FileNameResolver(".ifc");
	public static final FileNameResolver tertiaryFilter = new FileNameResolver(".stl");
	public static final FileNameResolver quaternaryFilter = new FileNameResolver(".wrl");
	public static final FileNameResolver quinaryFilter = new FileNameResolver(".dae");
	public static final FileNameResolver senaryFilter = new FileNameResolver(".x_t");
	public static final FileNameResolver senaryAltFilter = new FileNameResolver(".x_b");
	public static final FileNameResolver septenaryFilter = new FileNameResolver(".sldprt");
	public static final FileNameResolver septenaryAltFilter = new FileNameResolver(".sldasm");
	public static final FileNameResolver octonaryFilter = new FileNameResolver(".fbx");
	public static final FileNameResolver nonaryFilter = new FileNameResolver(".dxf");

	/**
	 * Static members only; never instantiated.
	 */
	private ReportWriter2() {
	}

	public static void put(PropertyId key, Object value, Map<PropertyId, String> values) {
		// Null becomes "", not "null".
		values.put(key, value == null ? "" : String.valueOf(value));
	}

	/** Puts the value with numbers written to three decimals at most. */
	public static void putFormatted(PropertyId key, Object value, Map<PropertyId, String> values) {
		// Only Float and Double are formatted; other numbers such as Integer go through put
		// unchanged.
		if (value instanceof Float || value instanceof Double) {
			// Up to three decimals in the default locale's symbols, e.g. 1.23456 gives "1.235",
			// 2.0 gives "2", and a German locale writes "2,5".
			DecimalFormat format = new DecimalFormat("0.###", DecimalFormatSymbols.getInstance(Locale.getDefault()));
			values.put(key, format.format(((Number) value).doubleValue()));
		} else {
			put(key, value, values);
		}
	}
}
