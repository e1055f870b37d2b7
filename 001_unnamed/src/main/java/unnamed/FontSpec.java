/*
 * Fills the combo with one preview panel for each installed font family, in the order the graphics
 * environment lists them. Each list cell is drawn as that panel itself, recoloured for selection.
 * Families are matched and returned through the items' toString, so setFamily and getFamily work
 * on exact name strings.
 */
package unnamed;

import java.awt.Component;
import java.awt.GraphicsEnvironment;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/** A combo box of the installed font families, each shown in its own font. */
public class FontSpec extends JComboBox<FontPreviewPanel> {
	private static final long serialVersionUID = 1L;

	int size = 12;
	String sampleText = "AaBbCc 123";

	public FontSpec() {
		for (String family : GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()) {
			addItem(new FontPreviewPanel(this, family));
		}
		setRenderer(new PreviewRenderer());
	}

	public void setFamily(String family) {
		for (int i = 0; i < getItemCount(); i++) {
			// The match is exact and case-sensitive; an unknown family leaves the current
			// selection unchanged.
			if (getItemAt(i).toString().equals(family)) {
				setSelectedIndex(i);
				return;
			}
		}
	}

	public String getFamily() {
		Object selected = getSelectedItem();
		return selected == null ? null : selected.toString();
	}

	private static class PreviewRenderer implements ListCellRenderer<FontPreviewPanel> {
		@Override
		public Component getListCellRendererComponent(JList<? extends FontPreviewPanel> list, FontPreviewPanel value,
				int index, boolean isSelected, boolean cellHasFocus) {
			// A combo box passes null to draw its display area when nothing is selected, so a
			// blank label stands in.
			if (value == null) {
				return new javax.swing.JLabel();
			}
			value.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
			value.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
			// The same panel object serves as the cell every time, so its colours are set again on
			// each call.
			return value;
		}
	}
}
