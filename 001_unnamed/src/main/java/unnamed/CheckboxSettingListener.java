/*
 * Keeps the combo panel's enabled state in step with the second include checkbox each time an
 * action fires.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckboxSettingListener implements ActionListener {
    final OptionsPanel panel;
    CheckboxSettingListener(OptionsPanel source) {
        this.panel = source;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Selected enables comboPanel, cleared disables it.
        GuiBuilder.setEnabledRecursive(this.panel.comboPanel, this.panel.includeSecondCheck.isSelected());
    }
}
