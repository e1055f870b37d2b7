package unnamed;

/** The scene choice of the debug panel; null until the user picks one. */
class ViewFlagHolder {
	final Config owner;
	/**
	 * A Boolean rather than a boolean, so null stays apart from false.
	 */
	Boolean value;

	ViewFlagHolder(Config owner) {
		this.owner = owner;
	}
}
