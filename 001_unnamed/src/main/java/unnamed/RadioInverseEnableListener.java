package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;

class RadioInverseEnableListener implements ActionListener {
   final DetailsDialog owner;

   RadioInverseEnableListener(DetailsDialog o) {
      owner = o;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      JRadioButton src = (JRadioButton) e.getSource();
      boolean selected = src.isSelected();
      if (owner.valueField != null) owner.valueField.setEnabled(!selected);
      if (owner.valueLabel != null) owner.valueLabel.setEnabled(!selected);
   }

}
