package unnamed;

import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** A row of a property panel showing one value of an entity under its label. */
public class ItemDescriptor extends UiNode {
	private final Object key;
	private final PropertySource entity;
	private final LayoutBuilder layout;

	public ItemDescriptor(Messages label, Object key, PropertySource entity, LayoutBuilder layout) {
		super(label);
		this.key = key;
		this.entity = entity;
		this.layout = layout;
	}

	public ItemDescriptor(String label, Object key, PropertySource entity, LayoutBuilder layout) {
		this(new Messages(label), key, entity, layout);
	}

	public Object getKey() {
		return key;
	}

	public PropertySource getEntity() {
		return entity;
	}

	/** The value the row shows: the entity's value under the row's key. */
	public Object getValue() {
		// Null without an entity or a key, so the entity is never asked with a null key.
		return entity == null || key == null ? null : entity.getValue(key);
	}

	@Override
	protected String describe() {
		Object value = getValue();
		// A null value shows the label alone.
		return value == null ? getLabelText() : getLabelText() + ": " + value;
	}

	/** An empty panel laid out by the row's layout, with the label. */
	protected JPanel createRowPanel() {
		// Without a layout builder the row flows from the leading edge.
		JPanel panel = layout != null ? new JPanel(layout.build()) : new JPanel(new FlowLayout(FlowLayout.LEADING));
		panel.add(new JLabel(getLabelText()));
		return panel;
	}

	@Override
	public JComponent createComponent() {
		JPanel panel = createRowPanel();
		Object value = getValue();
		// A null value shows as empty text, not "null".
		panel.add(new JLabel(value == null ? "" : String.valueOf(value)));
		return panel;
	}
}
