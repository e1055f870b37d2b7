/*
 * A named variant whose suffix is the name, with a leading underscore when asked. A null name acts
 * as empty and gives an empty suffix.
 */
package unnamed;

public class EditionVariant implements Variant {
	private final String name;

	public EditionVariant(String name) {
		this.name = name == null ? "" : name;
	}

	public String getName() {
		return name;
	}

	@Override
	public String getSuffix(boolean withSeparator) {
		if (name.isEmpty()) {
			return "";
		}
		return withSeparator ? "_" + name : name;
	}

	@Override
	public String toString() {
		return name;
	}
}
