package unnamed;

import javax.swing.plaf.basic.BasicComboBoxEditor;

public class ComboEditor extends BasicComboBoxEditor {
	@Override
	public void setItem(Object item) {
		super.setItem(item instanceof ModInfo<?> info ? info.getDirectory() : item);
	}
}
