// Stand-in for the Base_Settings class of the CAD Exchanger (cadex) SDK, which no registry serves.
// It keeps the values set on it.
package cadex;

import java.util.EnumMap;
import java.util.Map;

public class Base_Settings {
	public enum Id {
		UseExceptions
	}

	private static final Base_Settings DEFAULT = new Base_Settings();

	private final Map<Id, Boolean> values = new EnumMap<>(Id.class);

	public static Base_Settings Default() {
		return DEFAULT;
	}

	public void SetValue(Id id, boolean value) {
		values.put(id, value);
	}
}
