package unnamed;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

/** Makes the panel of a property view: the components of its sections one below the other. */
public final class ComponentFactory2 {

	private ComponentFactory2() {
	}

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
}
