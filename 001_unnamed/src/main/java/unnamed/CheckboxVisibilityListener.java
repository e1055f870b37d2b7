package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class CheckboxVisibilityListener implements ActionListener {
   final DetailsDialog owner;

   CheckboxVisibilityListener(DetailsDialog o) {
      owner = o;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      JCheckBox src = (JCheckBox) e.getSource();
      boolean selected = src.isSelected();
      owner.firstExtraLabel.setVisible(selected);
      owner.firstExtraLabel.setEnabled(selected);
      owner.firstExtraField.setVisible(selected);
      owner.firstExtraField.setEnabled(selected);
      owner.firstExtraControl.setVisible(selected);
      owner.firstExtraControl.setEnabled(selected);
      owner.secondExtraLabel.setVisible(selected);
      owner.secondExtraLabel.setEnabled(selected);
      owner.secondExtraField.setVisible(selected);
      owner.secondExtraField.setEnabled(selected);
      owner.secondExtraControl.setVisible(selected);
      owner.secondExtraControl.setEnabled(selected);
   }
}
