/*
 * Renders list entries with one centred text field in a vertical box, and reuses the same panel
 * for every cell. Only ChildElement values change it: the label becomes the text, and when
 * showBorder is set, a matte border in the element's colour marks selection. Any other value
 * returns the panel as it is, still showing the last text rendered.
 */
package unnamed;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;

class ItemCellRenderer extends JPanel implements ListCellRenderer {
	private static final long serialVersionUID = 1L;
	private JTextField textField;
	final ToolBarOwner toolBarOwner;
	private boolean showBorder;
	public ItemCellRenderer() {
		this(null, false);
	}

	public ItemCellRenderer(ToolBarOwner toolBarOwner,boolean showBorder) {
		super();
		this.toolBarOwner = toolBarOwner;
		this.showBorder = showBorder;
		textField=new JTextField();
		textField.setHorizontalAlignment(JTextField.CENTER);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(textField);
	}

	@Override
	public Component getListCellRendererComponent(final JList list, final Object value,
			final int index, final boolean isSelected, final boolean cellHasFocus) {
		if (value instanceof ChildElement) {
			final ChildElement cb = (ChildElement) value;
			if (cb != null){
				if(showBorder){
					// A selected cell gets 10-pixel side borders and an unselected one gets 2; the
					// top and bottom stay at 2.
					int x = isSelected ? 10 : 2;
					textField.setBorder(BorderFactory.createMatteBorder(2, x, 2, x, cb.getColor()));
				}
				textField.setText(cb.getLabel());
			}
		}
		return this;
	}
}
