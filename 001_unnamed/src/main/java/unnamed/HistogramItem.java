package unnamed;

import javax.swing.JLabel;

/** The form row that shows the histogram image of the scene view options. */
public class HistogramItem extends MapItem {
	private final SceneViewOptions options;

	public HistogramItem(SceneViewOptions options, Messages label, AssemblyKey key, Surface page) {
		super(label, key, page);
		this.options = options;
	}

	public JLabel getComponent() {
		// The options' own label, so changes to it show here.
		return options.label;
	}
}
