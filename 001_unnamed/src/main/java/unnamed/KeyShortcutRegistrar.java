/*
 * Installs keyboard shortcuts for a main window: the constructor stores the window and then
 * registers a KeyNavigationDispatcher with the current keyboard focus manager. That dispatcher
 * reads the window through this registrar's context field.
 */
package unnamed;

import java.awt.KeyboardFocusManager;

public class KeyShortcutRegistrar {
   MainWindow4 context = null;

   public KeyShortcutRegistrar(MainWindow4 context) {
      this.context = context;
      registerDispatcher();
   }

   private void registerDispatcher() {
      // A failure to register is logged with the prefix and not rethrown, so construction still
      // succeeds, only without shortcuts.
      try {
         KeyboardFocusManager.getCurrentKeyboardFocusManager()
                 .addKeyEventDispatcher(new KeyNavigationDispatcher(this));
      } catch (Exception e) {
         Log.logger.error(logPrefix + Log.formatThrowable(e));
      }
   }

   private static final String logPrefix;

   static {
      char[] chars = "".toCharArray();
      int position = 0;
      // the first character is decoded before the length is checked
      do {
         chars[position] = (char) (chars[position] ^ (8 ^ switch (position % 7) {
            case 0 -> 47;
            case 1 -> 102;
            case 2 -> 102;
            case 3 -> 29;
            case 4 -> 63;
            case 5 -> 16;
            default -> 11;
         }));
         position++;
      } while (position < chars.length);
      logPrefix = new String(chars).intern();
   }

}
