/*
 * Read-only table listing every key and value in this package's user preferences node, read once
 * when the panel is built.
 */
package unnamed;

import java.awt.BorderLayout;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class PreferencesPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	public PreferencesPanel() {
		super(new BorderLayout());
		DefaultTableModel model = new DefaultTableModel(new Object[] { "Key", "Value" }, 0);
		// The node path follows this class's package, so all classes in the same package share
		// this node.
		Preferences node = Preferences.userNodeForPackage(PreferencesPanel.class);
		try {
			for (String key : node.keys()) {
				// The empty default covers a key removed after keys() listed it.
				model.addRow(new Object[] { key, node.get(key, "") });
			}
		} catch (BackingStoreException e) {
			Log.logger.warn("Cannot read preferences: " + e.getMessage());
		}
		JTable table = new JTable(model);
		// Disabling the table blocks editing and selection, so the view stays read-only.
		table.setEnabled(false);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}
}
