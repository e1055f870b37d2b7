/*
 * Builds a panel with the spec's layout, adding one component for each key present in the config,
 * in key order. Keys that are missing, or a null config, add nothing.
 */
package unnamed;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PanelFactory {
	public static JPanel createPanel(TabItem item, PropertyMap config, PanelFactory factory, ComponentSpec spec, String[] keys) {
		JPanel panel = new JPanel(spec.createLayout());
		for (String key : keys) {
			if (config != null && config.containsKey(key)) {
				// Without a factory each value becomes a label of its String.valueOf text; with
				// one, createField decides, and subclasses can override it.
				panel.add(factory != null ? factory.createField(key, config.get(key)) : new JLabel(String.valueOf(config.get(key))));
			}
		}
		return panel;
	}

	protected javax.swing.JComponent createField(String key, Object value) {
		return new JLabel(String.valueOf(value));
	}

	/** The panel in a scroll pane, for a tab of a settings dialog. */
	public static JComponent create(JPanel panel) {
		return panel == null ? null : new JScrollPane(panel);
	}
}
