/*
 * Element kinds whose code, id and type id are all the ordinal and whose tag and label are the
 * name, so reordering the constants changes the codes.
 */
package unnamed;

public enum ElementType {
	NULL, Subscriptions, ImportedFiles, RecycleBin, AutoloadFiles, DacElements, ConnectedImports, ValidationProcess,
	PlanningImports, TagElements, ViewportObjects, KEYPLAN;

	public int code() {
		return ordinal();
	}

	public int getCode() {
		return code();
	}

	public int getId() {
		return ordinal();
	}

	public int getTypeId() {
		return getId();
	}

	public String getTag() {
		return name();
	}

	public String getLabel() {
		return name();
	}

	public static ElementType of(Object value) {
		if (value instanceof ElementType type) {
			return type;
		}
		if (value instanceof Number number) {
			int code = number.intValue();
			// A number maps by ordinal after intValue, e.g. 3 gives RecycleBin; out of range gives
			// NULL, as do null and unmatched names.
			return code >= 0 && code < values().length ? values()[code] : NULL;
		}
		if (value != null) {
			for (ElementType type : values()) {
				if (type.name().equalsIgnoreCase(value.toString())) {
					return type;
				}
			}
		}
		return NULL;
	}
}
