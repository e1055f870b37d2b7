/*
 * The three stages of a project, each with a display label; Project starts in DESIGN.
 */
package core;

public enum ProjectState {
	DESIGN("Design"),
	COMPILED("Compiled"),
	PUBLISHED("Published");

	private final String displayName;

	ProjectState(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}
}
