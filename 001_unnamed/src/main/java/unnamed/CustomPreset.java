package unnamed;

/** The user's own settings, shown in a preset list next to the saved presets. */
public class CustomPreset extends Preset {

	public CustomPreset(String name) {
		// The second Preset argument is always null for a custom preset.
		super(name, null);
	}
}
