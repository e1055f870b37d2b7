/*
 * Adds a new ExpandablePanel at the top of the main panel's item list each time the action fires,
 * then revalidates and repaints so the new panel appears.
 */
package unnamed;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddPanelAction implements ActionListener {
  final MainPanel panel;
  
  AddPanelAction(MainPanel mainPanel) { this.panel = mainPanel;  }
  
  @Override
  public void actionPerformed(ActionEvent event) {
    AppContext ctx = AppContext.getInstance();
    // When no AppContext instance exists, the panel is built with null data.
    ExpandablePanel epnl = new ExpandablePanel(ctx == null ? null : ctx.getPanelData());
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    panel.itemsPanel.add(epnl, gridBagConstraints, 0);
    panel.validate();
    panel.repaint();
  }
}
