/*
 * Lets a button start an action with the selection the action currently holds.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PushButton implements ActionListener
{
	final BaseAction action;
	final String command;

	PushButton(BaseAction action, String command)
	{
		this.action = action;
		this.command = command;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// The event and the command field are not read; every press passes the action's own
		// selection and null.
		action.start(action.getSelection(), null);
	}
}
