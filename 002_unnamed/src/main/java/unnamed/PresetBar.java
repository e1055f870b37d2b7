package unnamed;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/** The bar that previews the saved presets, one button each. */
public class PresetBar extends JPanel {
	private final List<ButtonFactory> presets;
	private boolean active;
	private final Dimension buttonSize;

	public PresetBar(List<ButtonFactory> presets, Dimension buttonSize) {
		super(new BarLayout(0));
		// A copy, so later changes to the caller's list don't reach the bar.
		this.presets = new ArrayList<>(presets);
		this.buttonSize = buttonSize;
		// Sized for at least one button: three presets 40 wide ask for 120, and none still asks
		// for 40.
		setPreferredSize(new Dimension(buttonSize.width * Math.max(1, presets.size()), buttonSize.height));
	}

	/** Takes the presets as the bar's list; the bar is sized for one button each. */
	public void updatePresets(List<ButtonFactory> updated) {
		// Copied before clear, so passing the bar's own getPresets list doesn't leave it empty.
		List<ButtonFactory> copy = new ArrayList<>(updated);
		presets.clear();
		presets.addAll(copy);
		setPreferredSize(new Dimension(buttonSize.width * Math.max(1, presets.size()), buttonSize.height));
		revalidate();
	}

	/** Shows a button for each of the presets. */
	public void applyPresets(List<ButtonFactory> shown) {
		removeAll();
		for (ButtonFactory preset : shown) {
			add(preset.createButton());
		}
		revalidate();
		repaint();
	}

	public List<ButtonFactory> getPresets() {
		return presets;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
		// An enabled bar stays shown even when it is not active.
		setVisible(active || isEnabled());
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// The buttons follow the bar's enabled state.
		for (java.awt.Component c : getComponents()) {
			c.setEnabled(enabled);
		}
	}
}
