package unnamed;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSlider;

/** A row of a property panel with a slider showing the entity's transparency in percent. */
public class TransparencyRow extends ItemDescriptor {

	public TransparencyRow(Messages label, PropertyKind kind, PropertySource entity, LayoutBuilder layout) {
		super(label, kind, entity, layout);
	}

	/** The transparency in percent: a stored fraction of 0..1 or a percentage. */
	public int getPercent() {
		Object value = getValue();
		if (!(value instanceof Number number)) {
			return 0;
		}
		double v = number.doubleValue();
		// Values up to 1.0 count as fractions, larger ones as percent: 0.25 gives 25, 40 gives 40.
		// The result is kept within 0..100, so 1.0 reads 100 and -0.5 reads 0.
		return (int) Math.round(Math.max(0, Math.min(100, v <= 1.0 ? v * 100 : v)));
	}

	@Override
	protected String describe() {
		return getLabelText() + ": " + getPercent() + "%";
	}

	@Override
	public JComponent createComponent() {
		JPanel panel = createRowPanel();
		JSlider slider = new JSlider(0, 100, getPercent());
		// The slider is disabled and has no listener, so it only shows the value.
		slider.setEnabled(false);
		panel.add(slider);
		return panel;
	}
}
