/*
 * Where a project is published, each with a display label; Project defaults to NONE.
 */
package core;

public enum PublishTarget {
	NONE("None"),
	FOLDER("Folder"),
	WEB("Web"),
	ARCHIVE("Archive");

	private final String displayName;

	PublishTarget(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}
}
