package ui;

/** An item of a tool bar drawn over a view: a button, a separator or a nested tool bar. */
public interface ToolItem {
	/**
	 * The width the item takes; MarkedMethod adds these up, with padding between them.
	 */
	int getWidth();
}
