package unnamed;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/** The bar that previews the saved presets, one button each. */
public class PresetBar extends JPanel {
	private final List<ButtonFactory> presets;
	private boolean active;

	public PresetBar(List<ButtonFactory> presets, Dimension buttonSize) {
		super(new BarLayout(0));
		this.presets = new ArrayList<>(presets);
		setPreferredSize(new Dimension(buttonSize.width * Math.max(1, presets.size()), buttonSize.height));
	}

	public List<ButtonFactory> getPresets() {
		return presets;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
		setVisible(active || isEnabled());
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		for (java.awt.Component c : getComponents()) {
			c.setEnabled(enabled);
		}
	}
}
