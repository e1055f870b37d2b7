/*
 * Swing action, labelled with the given text, that hands each firing to its delegate.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DelegatingAction extends AbstractAction
{

   final ActionDelegate delegate;

   DelegatingAction(final ActionDelegate delegate, final String s)
   {
      super(s);
      this.delegate = delegate;
   }

   @Override
   public void actionPerformed(final ActionEvent e)
   {
      // The event itself is ignored.
      this.delegate.onAction();
   }
}
