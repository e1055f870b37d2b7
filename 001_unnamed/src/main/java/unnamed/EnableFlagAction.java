/*
 * A Swing action that marks its progress panel finished, then disables itself so controls bound to
 * it stop firing.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class EnableFlagAction extends AbstractAction
{
	final ProgressPanel panel;

	EnableFlagAction(ProgressPanel panel, String name)
	{
		super(name);
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		panel.finished = true;
		setEnabled(false);
	}
}
