/*
 * Action listener tied to a NodeEditorPanel that does nothing when an event arrives.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NoOpActionListener implements ActionListener {
   final NodeEditorPanel owner;

   NoOpActionListener(NodeEditorPanel ref) {
      owner = ref;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
   }
}
