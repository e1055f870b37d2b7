/*
 * Forwards the Config3 captured when constructed to the callback each time the action fires,
 * whatever the event holds; owner keeps the NodeEditorPanel passed in.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.Consumer;

class ItemConsumerDetailsListener implements ActionListener {
   final NodeEditorPanel owner;

   private final Consumer callback;
   private final Config3 item;

   ItemConsumerDetailsListener(NodeEditorPanel owner, Consumer callback, Config3 item) {
      this.owner = owner;
      this.callback = callback;
      this.item = item;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      callback.accept(item);
   }
}
