/*
 * Wraps either a document path with its coordinate project, or a rule, in a dockable whose content
 * pane shows the current selection tree in a scroll pane.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.JScrollPane;

import bibliothek.gui.dock.DefaultDockable;
import bibliothek.util.Path;

public class DocumentDockable extends DefaultDockable implements Item
{
	private final Path path;
	private final CoordinateProject document;
	private SelectionTree table;
	private ItemRule rule;

	/** A dockable showing the box rule (the region a scene render is clipped to). */
	public DocumentDockable(ItemRule rule)
	{
		// Path, icon and document stay null, so a rule dockable keeps an empty title unless the
		// rule has a name.
		this(null, null, null);
		this.rule = rule;
		if (rule != null && rule.getName() != null)
		{
			setTitleText(rule.getName());
		}
	}

	public ItemRule getRule()
	{
		return rule;
	}

	public DocumentDockable(Path path, Icon icon, CoordinateProject document)
	{
		super("");
		this.path = path;
		this.document = document;
		setLayout(new BorderLayout());
		if (icon != null)
		{
			setTitleIcon(icon);
		}
	}

	public Path getPath()
	{
		return path;
	}

	public CoordinateProject getDocument()
	{
		return document;
	}

	public SelectionTree getTable()
	{
		return table;
	}

	public void setTable(SelectionTree table)
	{
		this.table = table;
		// The old tree is removed first; null leaves the pane empty, and revalidate and repaint
		// make the swap visible.
		getContentPane().removeAll();
		if (table != null)
		{
			add(new JScrollPane(table), BorderLayout.CENTER);
		}
		getContentPane().revalidate();
		getContentPane().repaint();
	}
}
