/*
 * The reverse of the enabling listener: the owner's mode combo is disabled while the source radio
 * button is selected and enabled otherwise.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;

class RadioInverseEnableListener implements ActionListener {
   final NodeEditorPanel owner;

   RadioInverseEnableListener(NodeEditorPanel o) {
      owner = o;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      JRadioButton src = (JRadioButton) e.getSource();
      boolean selected = src.isSelected();
      // Nothing is updated when the owner has no mode combo.
      if (owner.modeCombo != null) owner.modeCombo.setEnabled(!selected);
   }

}
