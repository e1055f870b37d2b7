/*
 * Copies a Boolean "selected" property change onto the check box; other properties and non-Boolean
 * values are ignored, and the demo argument is not kept.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import javax.swing.JCheckBox;

public class SortListener implements PropertyChangeListener {
	private final JCheckBox checkBox;

	public SortListener(TableDemo demo, JCheckBox checkBox) {
		this.checkBox = checkBox;
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if ("selected".equals(event.getPropertyName()) && event.getNewValue() instanceof Boolean selected) {
			checkBox.setSelected(selected);
		}
	}
}
