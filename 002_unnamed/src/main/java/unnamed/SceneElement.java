package unnamed;

/**
 * An element of the scene that the user places and edits (a face, a spline, a selection region): it belongs to the
 * program and the project it was made in. The names of the parts come from the settings.
 */
public class SceneElement extends Node2 {

	/** The names of the parts, their aliases and the first name, as the settings read them. */
	public static String[] names;
	public static String[] aliases;
	public static String primaryName;
	/** The preset names offered for an element, where the settings give any. */
	public static String[] PRESETS;

	private AppContext appContext;
	private Project project;
	private final PropertyMap attributes = new PropertyMap();
	private String name;
	private String key;
	private String status;
	private byte flags;
	private double value;
	/** Set once the user edited the element by hand. */
	protected boolean customized;
	private boolean shown = true;
	private boolean manuallyShown;

	public SceneElement() {
		super(null, (java.nio.file.Path) null);
	}

	public SceneElement(AppContext appContext, Project project) {
		super(appContext, null);
		this.appContext = appContext;
		this.project = project;
	}

	public AppContext getAppContext() {
		return appContext;
	}

	public Project getProject() {
		return project;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The key the element is stored under; its name where it has none. */
	public String getKey() {
		return key != null ? key : name;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public PropertyMap getAttributes() {
		return attributes;
	}

	/** The attribute as text, or null. */
	public String getProperty(String attribute) {
		Object value = attributes.get(attribute);
		return value == null ? null : value.toString();
	}

	/** The measured value of the element (its length, area or volume). */
	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public boolean canReset() {
		return customized;
	}

	/** Drops the user's edits: the element goes back to what was worked out for it. */
	public void reset() {
		customized = false;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public boolean hasFlag(byte flag) {
		return (flags & flag) == flag;
	}

	public void setFlag(byte flag, boolean set) {
		flags = (byte) (set ? flags | flag : flags & ~flag);
	}

	public boolean isShown() {
		return shown;
	}

	public boolean isManuallyShown() {
		return manuallyShown;
	}

	/** Shows or hides the element; by hand when the user did it. */
	public void setShown(boolean shown, boolean manually) {
		this.shown = shown;
		this.manuallyShown = manually;
	}
}
