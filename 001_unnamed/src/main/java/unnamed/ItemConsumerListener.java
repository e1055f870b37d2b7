/*
 * Each action event hands the same stored Config3 to the callback; the event is not read, and
 * owner keeps a reference to the AttributeDialog given at construction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.Consumer;

class ItemConsumerListener implements ActionListener {
   final AttributeDialog owner;

   private final Consumer callback;
   private final Config3 item;

   ItemConsumerListener(AttributeDialog owner, Consumer callback, Config3 item) {
      this.owner = owner;
      this.callback = callback;
      this.item = item;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      callback.accept(item);
   }
}
