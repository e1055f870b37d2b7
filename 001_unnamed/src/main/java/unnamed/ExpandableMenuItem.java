/*
 * A menu item that can be opened or closed and reports which state it is in.
 */
package unnamed;

public interface ExpandableMenuItem extends MenuItem
{
	boolean isExpanded();

	void setExpanded(boolean expanded);
}
