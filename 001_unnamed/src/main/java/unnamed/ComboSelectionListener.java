/*
 * Turns the name picked in the owner's node combo into an Item3 and hands that item's content to
 * the callback, but only when the content is a Config3.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.Consumer;

class ComboSelectionListener implements ActionListener {
   final NodeEditorPanel owner;

   private final Consumer callback;

   ComboSelectionListener(NodeEditorPanel owner, Consumer callback) {
      this.owner = owner;
      this.callback = callback;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      String selected = (String) owner.nodeCombo.getSelectedItem();
      Item3 match = owner.itemsByName.get(selected);
      Command relationship = match != null ? match.getContent() : null;
      // instanceof is false for null, so this also covers an empty selection and a name with no
      // matching item.
      if (!(relationship instanceof Config3)) return;
      callback.accept((Config3) relationship);
   }
}
