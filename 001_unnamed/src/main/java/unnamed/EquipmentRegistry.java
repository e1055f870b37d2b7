/*
 * Holds a name and, per code, a map from serial or talker value to the latest row position, which
 * the entries it creates read and update.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class EquipmentRegistry {

	String name;
	Map<String, Map<String, Integer>> entries;

	public EquipmentRegistry(String name) {
		this.name = name;
		entries = new HashMap<String, Map<String, Integer>>();
	}

	public Entry createEntry(int position, String code, String serial, String talker) {
		return new EquipmentDuplicateCheck(this, position, code, serial, talker);
	}
}
