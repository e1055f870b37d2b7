package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowDialogListener implements ActionListener {
   final DetailsDialog owner;

   ShowDialogListener(DetailsDialog ref) {
      owner = ref;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      owner.optionsDialog.setVisible(true);
   }
}
