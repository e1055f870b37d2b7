/*
 * Shows the owning NodeEditorPanel's attribute dialog; every event calls setVisible(true) on
 * whatever dialog that field holds at the time.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowDialogListener implements ActionListener {
   final NodeEditorPanel owner;

   ShowDialogListener(NodeEditorPanel ref) {
      owner = ref;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      owner.attributeDialog.setVisible(true);
   }
}
