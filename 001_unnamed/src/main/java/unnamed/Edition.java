package unnamed;

/** The editions of the product and the switches that come with them. */
public enum Edition {
	UNDEFINED, STANDARD, EXPERT, DISTRIB, DISCOVERPLUS, EDFSTANDARD, EDFAVANCEE, PLATINE_DETECTION, DebugMode;

	/**
	 * Enum constants are single shared instances, so this switch is program-wide. It is volatile
	 * so a change made on one thread is seen by the others.
	 */
	private volatile boolean enabled;

	public String getKey() {
		return name();
	}

	public String getLabel() {
		// The label is looked up by the constant's name. The other name accessors all return this
		// same text.
		return Messages.get(name());
	}

	public String getName() {
		return getLabel();
	}

	public String getValue() {
		return getLabel();
	}

	public String label() {
		return getLabel();
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
