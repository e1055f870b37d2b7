/*
 * A left-aligned panel with one label. setStatus puts a single space in place of null or empty
 * text so the label keeps its height. getStatus trims that space back to an empty string.
 */
package unnamed;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/** Shows a status line for a session. */
public class StatusPanel extends JPanel
{
	private AppContext2 session;
	private final JLabel label = new JLabel(" ");

	public StatusPanel(AppContext2 session)
	{
		super(new FlowLayout(FlowLayout.LEFT, 4, 0));
		this.session = session;
		add(label);
	}

	public AppContext2 getSession()
	{
		return session;
	}

	public void setSession(AppContext2 session)
	{
		this.session = session;
	}

	public void setStatus(String text)
	{
		label.setText(text == null || text.isEmpty() ? " " : text);
	}

	public String getStatus()
	{
		return label.getText().trim();
	}
}
