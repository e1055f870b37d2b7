package unnamed;

import javax.swing.JComponent;
import javax.swing.JPanel;

/** A row of a property panel with a button (or a set of them) acting on the entity. */
public class ActionRow extends ItemDescriptor {
	private final ButtonFactory buttons;

	public ActionRow(Messages label, Object kind, PropertySource entity, ButtonFactory buttons, LayoutBuilder layout) {
		super(label, kind, entity, layout);
		this.buttons = buttons;
	}

	@Override
	protected String describe() {
		return getLabelText() + " [" + getKey() + "]";
	}

	@Override
	public JComponent createComponent() {
		JPanel panel = createRowPanel();
		// Without a button factory the row shows only its panel; each call makes a new button.
		if (buttons != null) {
			panel.add(buttons.createButton());
		}
		return panel;
	}
}
