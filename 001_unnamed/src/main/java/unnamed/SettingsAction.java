/*
 * Swing action whose firing passes the host panel's component and the Registry3 instance to
 * Dialogs.show.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SettingsAction extends AbstractAction
{
   private static final long serialVersionUID = 1L;

   final Host host;

   SettingsAction(final Host host, final String s)
   {
      super(s);
      this.host = host;
   }

   @Override
   public void actionPerformed(final ActionEvent e)
   {
      // Looked up on each firing rather than stored.
      final Registry3 registry = Registry3.getInstance();

      Dialogs.show(this.host.getPanel().getComponent(), registry);
   }
}
