package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class WindowFocusHandler implements WindowFocusListener {
   final OptionsFrame owner;


   WindowFocusHandler(OptionsFrame o) {
      owner = o;
   }

   @Override
   public void windowLostFocus(WindowEvent e) {
      owner.prefs.focusLost(owner);
   }

   @Override
   public void windowGainedFocus(WindowEvent e) {
      owner.prefs.focusGained(owner);
   }
}
