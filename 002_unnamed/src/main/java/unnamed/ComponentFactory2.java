package unnamed;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** Makes the panel of a property view: the components of its sections one below the other. */
public final class ComponentFactory2 {

	private ComponentFactory2() {
	}

	/**
	 * A null array and null entries are skipped, so the result may be an empty panel.
	 */
	public static JComponent create(UiNode[] sections) {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		if (sections != null) {
			for (UiNode section : sections) {
				if (section != null) {
					panel.add(section.createComponent());
				}
			}
		}
		return panel;
	}

	/** Shows the property panel of the source in a window of its own. */
	public static JDialog open(PropertySource source) {
		PropertyProvider provider = new PropertyGroupProvider() {
		};
		// The window has no owner frame and is not modal, so this call returns while the window
		// stays open.
		JDialog dialog = new JDialog((java.awt.Frame) null, source.getName(), false);
		dialog.setContentPane(new JScrollPane(provider.createComponent(source)));
		dialog.pack();
		// Passing null centres the window on the screen.
		dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);
		return dialog;
	}
}
