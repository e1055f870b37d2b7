package unnamed;

/** Whether the layers of an imported model are shown as they are loaded. */
public class LayerOptions {
	private boolean enabled;

	/**
	 * Off until set, because the field starts false.
	 */
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
