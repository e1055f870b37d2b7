/*
 * Combo box model of presets that pushes the chosen preset into the owner panel on each non-null
 * selection.
 */
package unnamed;

import javax.swing.DefaultComboBoxModel;

public class SelectorComboBoxModel extends DefaultComboBoxModel<Preset> {
	private static final long serialVersionUID = 6799329061698469646L;
	final MouseSettingsPanel owner;

	public SelectorComboBoxModel(MouseSettingsPanel m, Preset[] presets) {
		super(presets);
		this.owner = m;
	}

	@Override
	public Preset getSelectedItem() {
		return (Preset) super.getSelectedItem();
	}

	@Override
	public void setSelectedItem(Object anObject) {
		super.setSelectedItem(anObject);
		if (anObject != null)
			syncSelection();
	}

	/**
	 * Reads the owner's presetCombo, not this model. A CustomPreset makes the owner reinitialize;
	 * other presets copy each key/value entry into the owner's controls.
	 */
	private void syncSelection() {
		Preset selectedPreset;
		selectedPreset = (Preset)owner.presetCombo.getSelectedItem();
		if (selectedPreset == null)
			return;
		if (selectedPreset instanceof CustomPreset) {
			owner.initialize();
			return;
		}
		selectedPreset.getValues().forEach((k, v) -> {
			owner.setControlValue(k, v);
		});
	}
}
