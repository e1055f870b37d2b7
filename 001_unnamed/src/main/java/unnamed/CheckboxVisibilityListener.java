/*
 * Ties six controls on the owning NodeEditorPanel to one checkbox: ticking it shows and enables
 * all of them, and clearing it hides and disables all of them.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class CheckboxVisibilityListener implements ActionListener {
   final NodeEditorPanel owner;

   CheckboxVisibilityListener(NodeEditorPanel o) {
      owner = o;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      // The cast means this listener may only be attached to a JCheckBox; any other event source
      // throws ClassCastException.
      JCheckBox src = (JCheckBox) e.getSource();
      boolean selected = src.isSelected();
      owner.statusLabel.setVisible(selected);
      owner.statusLabel.setEnabled(selected);
      owner.attributeCombo.setVisible(selected);
      owner.attributeCombo.setEnabled(selected);
      owner.extraButton.setVisible(selected);
      owner.extraButton.setEnabled(selected);
      owner.hintLabel.setVisible(selected);
      owner.hintLabel.setEnabled(selected);
      owner.attributeCombo2.setVisible(selected);
      owner.attributeCombo2.setEnabled(selected);
      owner.clearButton.setVisible(selected);
      owner.clearButton.setEnabled(selected);
   }
}
