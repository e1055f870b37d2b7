/*
 * Makes the primary panel visible and the secondary one hidden while the toggle box is selected,
 * and does the reverse when it is cleared.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VisibilityToggle implements ActionListener {
  final OptionsPanel3 panel;
  
  VisibilityToggle(OptionsPanel3 optionsPanel) { this.panel = optionsPanel;  }
  
  @Override
  public void actionPerformed(ActionEvent event) {
    boolean enabled = panel.toggleBox.isSelected();
    panel.primaryPanel.setVisible(enabled);
    panel.secondaryPanel.setVisible(!enabled);
  }
}
