/*
 * Checks LayerTableManager's row lookup by column value, its counting by data type and its row
 * removal, using layers added straight to its model. Lookups ignore case and can skip one given
 * layer, giving -1 or null when nothing matches.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

class LayerTableManagerTest {

	/**
	 * Creates a layer for the file and type, then appends it to the manager's model; the other
	 * constructor arguments are fixed values that the tests do not vary.
	 */
	private static Layer add(LayerTableManager manager, String path, DataType type) {
		Layer layer = new Layer(manager, new File(path), type, "base", -1, 0, "");
		manager.getModel2().addLayer(layer);
		return layer;
	}

	@Test
	void findsRowsByColumnValueIgnoringCaseAndTheExcludedLayer() {
		LayerTableManager manager = new LayerTableManager();
		Layer first = add(manager, "/scans/North.e57", DataType.E57);
		Layer second = add(manager, "/scans/north.e57", DataType.E57RGBBW);
		int name = ColumnType.FILENAME.getIndex();

		assertEquals(0, manager.findRowIndex("NORTH.E57", name, null));
		// Both file names match when case is ignored, so excluding the first layer makes row 1 the
		// match.
		assertEquals(1, manager.findRowIndex("north.e57", name, first));
		assertSame(second, manager.findLayer("North.E57", name, first));
		assertEquals(-1, manager.findRowIndex("south.e57", name, null));
		assertNull(manager.layerAt(5));
	}

	@Test
	void countsLayersOfTypesAndRemovesAllRows() {
		LayerTableManager manager = new LayerTableManager();
		add(manager, "/a.e57", DataType.E57);
		add(manager, "/b.e57", DataType.E57RGBBW);
		add(manager, "/c.e57", DataType.E57RGBBW);

		assertEquals(2, manager.countLayersOfTypes(List.of(DataType.E57RGBBW)));
		manager.removeRow(0);
		Layer moved = manager.layerAt(0);
		// After row 0 is removed, the former second layer sits at row 0, and refreshLayer is
		// expected to bring its stored row index in line with that.
		manager.refreshLayer(moved);
		assertEquals(0, moved.getRowIndex());
		manager.removeAllRows();
		assertEquals(0, manager.getRowCount2());
	}
}
