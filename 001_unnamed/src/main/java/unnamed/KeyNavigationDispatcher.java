/*
 * Sees every key event passed through the keyboard focus manager. When FeatureRegistry reports the
 * feature as enabled, space moves the selection to the next entry of the coordinate project,
 * wrapping to the first, and notifies the model's listeners with an event for the new item. The S
 * key, and space while Content's flag is zero, run the work guard action. The dispatcher always
 * returns false, so the event still reaches its normal target.
 */
package unnamed;

import java.awt.KeyEventDispatcher;
import java.awt.event.KeyEvent;

class KeyNavigationDispatcher implements KeyEventDispatcher {
   final KeyShortcutRegistrar registrar;

   KeyNavigationDispatcher(KeyShortcutRegistrar registrar) {
      this.registrar = registrar;
   }

   @Override
   public boolean dispatchKeyEvent(KeyEvent e) {
      // The flag is read once per event. When it is non-zero, a missing selection, index, entry or
      // dock info makes the handler return false at once; when it is zero, processing continues
      // past these checks.
      int flag = Content.getFlag();
      boolean enabled = FeatureRegistry.getEnabled();

      if (enabled) {
         int kc = e.getKeyCode();

         if (e.getID() == KeyEvent.KEY_PRESSED) {

            switch (kc) {
               case KeyEvent.VK_SPACE: {
                  Log.logger.info(logMessages[0]);
                  registrar.context.listGuard.action(null);
                  CoordinateProject document = registrar.context.coords_project;
                  EntryTableModelHelper model = document.model;

                  if (document.selectedEntry == null && flag != 0) {
                     return false;
                  }

                  // Step 1: Find current entry index in document.entries
                  int currentIndex = document.entries.indexOf(document.selectedEntry);

                  if (currentIndex == -1 && flag != 0) {
                     return false;
                  }

                  // Step 2: Calculate new index and wrap around
                  int newIndex = (currentIndex + 1) % document.entries.size();

                  // Step 3: Get the entry at the new index
                  RotationScriptEditor newEntry = document.entries.get(newIndex);

                  if (newEntry == null && flag != 0) {
                     return false;
                  }

                  // Step 4: Get DockInfo for this entry
                  ItemLookup newDockInfo = model.findDockInfo(newEntry.description);

                  if (newDockInfo == null && flag != 0) {
                     return false;
                  }

                  // Step 5: Update document state
                  document.loadFromState(newDockInfo, true);

                  // Step 6: Fire events
                  ItemEvent3 dockEvent = new ItemEvent3(newDockInfo, null);
                  ItemListener3[] listeners = document.model.getListeners();
                  if (flag == 0) {
                     // the first listener is notified before the length is checked
                     int index = 0;
                     do {
                        listeners[index].onItemAdded(dockEvent);
                        index++;
                     } while (index < listeners.length);
                  } else {
                     for (ItemListener3 listener : listeners) {
                        listener.onItemAdded(dockEvent);
                     }
                     // With the flag set, space ends here and never reaches the S key handling.
                     return false;
                  }
               }
               // without the flag, space continues into the S key handling
               case KeyEvent.VK_S:
                  Log.logger.info(logMessages[1]);
                  registrar.context.workGuard.action(null);
                  break;
               case KeyEvent.VK_HOME:
               case KeyEvent.VK_DIVIDE:
                  // Home and divide are recognised but take no action.
                  break;
               default:
                  break;
            }
         } else if (e.getID() == KeyEvent.KEY_RELEASED) {

            // No key release has a case, so releases do nothing.
            switch (kc) {

            }
         }
      }

      return false;
   }

   /**
    * Filled once by the static initializer; index 0 is logged for space and index 1 for the S key.
    */
   private static final String[] logMessages = new String[2];

   static {
      int count = 0;
      String encoded = "";
      int length = encoded.length();
      char chunkLength = 20;
      int offset = -1;
      while (true) {
         offset += 1;
         char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
         int position = 0;
         // the first character is decoded before the length is checked
         do {
            chars[position] = (char) (chars[position] ^ (52 ^ switch (position % 7) {
               case 0 -> 118;
               case 1 -> 97;
               case 2 -> 71;
               case 3 -> 14;
               case 4 -> 90;
               case 5 -> 8;
               default -> 65;
            }));
            position++;
         } while (position < chars.length);
         logMessages[count++] = new String(chars).intern();
         offset += chunkLength;
         if (offset >= length) break;
         chunkLength = encoded.charAt(offset);
      }
   }
}
