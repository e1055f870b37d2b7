/*
 * Registers the owner with AppState as a key handler while its window has focus and unregisters it
 * when focus goes; owners that are not a KeyHandler are left alone.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class WindowFocusHandler implements WindowFocusListener {
   final Object owner;


   WindowFocusHandler(Object o) {
      owner = o;
   }

   @Override
   public void windowLostFocus(WindowEvent e) {
      if (owner instanceof KeyHandler handler) AppState.getInstance().unregisterKeyHandler(handler);
   }

   @Override
   public void windowGainedFocus(WindowEvent e) {
      if (owner instanceof KeyHandler handler) AppState.getInstance().registerKeyHandler(handler);
   }
}
