/*
 * fromCommand matches constant names exactly and case-sensitively, returning NONE for unknown or
 * null commands.
 */
package unnamed;

public enum ActionType {
	NONE,
	ACTIVATE_LICENSE,
	DEACTIVATE_LICENSE,
	VALIDATION,
	REFUSAL,
	ASK_FOR_VALIDATION;

	public static ActionType fromCommand(String command) {
		for (ActionType type : values()) {
			if (type.name().equals(command)) {
				return type;
			}
		}
		return NONE;
	}
}
