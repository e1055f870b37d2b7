package unnamed;

import javax.swing.JPanel;

/** A panel of editing tools, bound to a session or to an editor. */
public class ToolPanel extends JPanel
{
	private AppContext2 session;
	private final EditorCore editor;
	private final int index;

	public ToolPanel(AppContext2 session)
	{
		this.session = session;
		// A session panel has no editor and index 0.
		this.editor = null;
		this.index = 0;
	}

	public ToolPanel(EditorCore editor, int index)
	{
		// An editor panel starts with no session; setSession can give it one later.
		this.editor = editor;
		this.index = index;
	}

	public AppContext2 getSession()
	{
		return session;
	}

	public void setSession(AppContext2 session)
	{
		this.session = session;
	}

	public EditorCore getEditor()
	{
		return editor;
	}

	public int getIndex()
	{
		return index;
	}

	/** Builds the content of the panel; {@code true} when it is ready. */
	public boolean initialize()
	{
		return true;
	}

	/** Shows only the buttons the program's state allows; {@code true} when done. */
	public boolean updateButtonVisibility()
	{
		return true;
	}

	/** Builds the panel's buttons afresh. */
	public void resetButtons()
	{
		// The children are cleared first, so initialize builds into an empty panel. revalidate and
		// repaint make Swing lay out and draw the new set.
		removeAll();
		initialize();
		revalidate();
		repaint();
	}

	/** The size of the panel's buttons, larger on a touch screen. */
	protected int getButtonSize()
	{
		// The size is 40 while touch screen is enabled, otherwise 24.
		return ExportFormat.TOUCH_SCREEN.isEnabled() ? 40 : 24;
	}

	protected String getStyle()
	{
		return "";
	}
}
