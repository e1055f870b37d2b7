/*
 * One instance, made when the class loads, holds a border-layout panel plus the current control
 * panel and session. Both start null until set, and the setters only replace them.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/** The one tool area shared by the control panels. */
public final class ToolWindow
{
	private static final ToolWindow INSTANCE = new ToolWindow();

	private final JPanel panel = new JPanel(new BorderLayout());
	private ControlPanel controlPanel;
	private AppContext2 session;

	private ToolWindow()
	{
	}

	public static ToolWindow getInstance()
	{
		return INSTANCE;
	}

	public JPanel getPanel()
	{
		return panel;
	}

	public ControlPanel getControlPanel()
	{
		return controlPanel;
	}

	public void setControlPanel(ControlPanel controlPanel)
	{
		this.controlPanel = controlPanel;
	}

	public AppContext2 getSession()
	{
		return session;
	}

	public void setSession(AppContext2 session)
	{
		this.session = session;
	}
}
