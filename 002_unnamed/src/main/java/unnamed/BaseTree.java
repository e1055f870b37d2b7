/*
 * Base tree table whose rows come from a subclass: reload asks createRootNode for a new root and
 * hands it to the config, and the sort, compare, creation and restriction maps are kept for
 * subclasses to read.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import org.jdesktop.swingx.JXTreeTable;

/** A tree table over a {@link TreeConfig}; {@link #reload()} rebuilds its rows from the subclass's source. */
public abstract class BaseTree extends JXTreeTable implements MouseListener, TreeOwner
{
	private static final long serialVersionUID = 1L;

	protected final TreeConfig config;
	protected final AttributeMap sortMap;
	protected final boolean useDynamicSort;
	protected final int comparatorIndex;
	protected final AttributeMap compareMap;
	protected final AttributeMap creationOptions;
	protected final ArrayList<AttributeMap> classRestrictions;
	protected final AttributeMap viewDescription;

	protected BaseTree(TreeConfig config, AttributeMap sortMap, boolean useDynamicSort, int comparatorIndex,
			AttributeMap compareMap, AttributeMap creationOptions, ArrayList<AttributeMap> classRestrictions,
			AttributeMap viewDescription)
	{
		// The same config serves as the table's model and as the target of reload.
		super(config);
		this.config = config;
		this.sortMap = sortMap;
		this.useDynamicSort = useDynamicSort;
		this.comparatorIndex = comparatorIndex;
		this.compareMap = compareMap;
		this.creationOptions = creationOptions;
		this.classRestrictions = classRestrictions;
		this.viewDescription = viewDescription;
		// The tree listens to its own mouse presses to select cells.
		addMouseListener(this);
	}

	/** The rows to show, built from the table's source. */
	protected abstract Result createRootNode();

	public void reload()
	{
		config.setRoot(createRootNode());
	}

	/** Selects the cell under the pointer, whichever button was pressed. */
	@Override
	public void mousePressed(MouseEvent event)
	{
		int row = rowAtPoint(event.getPoint());
		int column = columnAtPoint(event.getPoint());
		// rowAtPoint and columnAtPoint give -1 outside the cells; changeSelection with both flags
		// false replaces the selection with that single cell, for any mouse button.
		if (row >= 0 && column >= 0)
			changeSelection(row, column, false, false);
	}

	@Override
	public void mouseClicked(MouseEvent event)
	{
	}

	@Override
	public void mouseReleased(MouseEvent event)
	{
	}

	@Override
	public void mouseEntered(MouseEvent event)
	{
	}

	@Override
	public void mouseExited(MouseEvent event)
	{
	}
}
