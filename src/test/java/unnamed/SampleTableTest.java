/*
 * Checks SampleTable's lookup of columns by name, its copying of rows and its filling of vectors
 * from raw or spherical values. The tables are built from an XML element whose children name the
 * columns.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class SampleTableTest {

	/**
	 * Each child element of scan becomes a column, in order, so "x", "y" give columns 0 and 1.
	 */
	static SampleTable table(String... columns) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element element = doc.createElement("scan");
		for (String c : columns)
			element.appendChild(doc.createElement(c));
		return new SampleTable(new Schema(null, element), 2);
	}

	@Test
	void valuesAreFoundByColumnNameAndCopiedRowWise() throws Exception {
		SampleTable table = table("x", "y");
		// values is indexed by column and then by row, so these lines set y and x of row 1, which
		// copyInto then reports as doubles.
		table.values[1][1] = 4.5;
		table.values[0][1] = 2;
		assertEquals(4.5, table.getValue(1, "y").doubleValue());
		Map<String, Number> row = new LinkedHashMap<>();
		table.copyInto(1, row::put);
		assertEquals(Map.of("x", 2.0, "y", 4.5), row);
	}

	@Test
	void vectorIsReadRawOrFromRadiusAndAngles() throws Exception {
		SampleTable table = table("r", "theta", "phi");
		table.values[0][0] = 2;
		table.values[1][0] = Math.PI / 2;
		table.values[2][0] = Math.PI / 2;
		Vector3d v = new Vector3d();
		// With true the three values are copied as they are; with false, radius 2 and both angles
		// at pi/2 give the point (0, 2, 0).
		table.fillVector(0, new int[] { 0, 1, 2 }, true, v);
		assertEquals(2, v.x, 1e-9);
		assertEquals(Math.PI / 2, v.z, 1e-9);
		table.fillVector(0, new int[] { 0, 1, 2 }, false, v);
		assertEquals(0, v.x, 1e-9);
		assertEquals(2, v.y, 1e-9);
		assertEquals(0, v.z, 1e-9);
	}
}
