/*
 * Builds property maps holding the enabled flag of every ExportFormat under its constant name;
 * buildFlagMap adds the element type's tag and code on top.
 */
package unnamed;

public class FeatureRegistry {
	private static volatile boolean enabled;

	public static boolean getEnabled() {
		return enabled;
	}

	public static PropertyMap buildFlagMap(ElementType type) {
		PropertyMap map = defaults();
		map.setProperty("type", type.getTag());
		map.setProperty("code", type.code());
		return map;
	}

	public static PropertyMap defaults() {
		PropertyMap map = new PropertyMap();
		for (ExportFormat format : ExportFormat.values()) {
			map.setProperty(format.name(), format.isEnabled());
		}
		return map;
	}
}
