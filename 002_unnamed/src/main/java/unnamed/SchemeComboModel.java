package unnamed;

import java.util.Map;

import javax.swing.DefaultComboBoxModel;

/** The control schemes to choose from: a chosen scheme shows its values in the panel, the user's own the stored ones. */
public class SchemeComboModel extends DefaultComboBoxModel<ControlScheme> {
	private static final long serialVersionUID = 1L;

	private final SettingsPanel owner;

	public SchemeComboModel(SettingsPanel owner, ControlScheme[] schemes) {
		super(schemes);
		this.owner = owner;
	}

	@Override
	public void setSelectedItem(Object item) {
		// The superclass sets the selection first, so listeners see the new scheme before the
		// panel is filled.
		super.setSelectedItem(item);
		// The user's own scheme has no bindings to apply; the panel reloads the stored values
		// instead.
		if (item instanceof DefaultScheme) {
			owner.refresh();
		} else if (item instanceof ControlScheme scheme) {
			// Only bindings whose key is the name of an OptionKey are applied; any other key is
			// skipped.
			for (Map.Entry<String, String> binding : scheme.bindings.entrySet()) {
				for (OptionKey key : OptionKey.values()) {
					if (key.name().equals(binding.getKey())) {
						owner.setOption(key, binding.getValue());
					}
				}
			}
		}
	}
}
