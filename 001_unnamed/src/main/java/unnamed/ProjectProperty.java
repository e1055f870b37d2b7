/*
 * Names one project property together with the text key it is stored under.
 */
package unnamed;

public enum ProjectProperty {
	PROJECT_PATH("projectPath");

	private final String key;

	ProjectProperty(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
