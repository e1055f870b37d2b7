package unnamed;

/** A message of the rules: it names the property a rule is about. */
public interface RuleMessage {
	/**
	 * RuleManager.fromMessage matches this name against the extensions, the registered extensions
	 * and the field keys.
	 */
	String name();
}
