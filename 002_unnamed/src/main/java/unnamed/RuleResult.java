package unnamed;

/** What a rule asks a property panel to show: the property it names. */
public class RuleResult {
	/**
	 * Set once; fromMessage stores field keys here as well as extensions.
	 */
	public final PropertyId item;

	public RuleResult(PropertyId item) {
		this.item = item;
	}
}
