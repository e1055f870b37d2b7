/*
 * Turns each cell's value into display text, then passes that text, not the value, to the default
 * tree renderer and also uses it as the tooltip.
 */
package unnamed;

import java.awt.Component;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/** Renders tree cells: values in the hidden list are shown blank, values named in the filter by their label, empty ones by the empty text. */
public class TreeTableFilter extends DefaultTreeCellRenderer {

	private static final long serialVersionUID = 1L;

	private final transient Object owner;
	private final transient PropertyMap filter;
	private final transient List<?> hidden;
	private final String emptyText;
	private final int maxLength;

	public TreeTableFilter(Object owner, PropertyMap filter, List<?> hidden, String emptyText, int maxLength) {
		this.owner = owner;
		this.filter = filter;
		this.hidden = hidden;
		this.emptyText = emptyText;
		this.maxLength = maxLength;
	}

	/**
	 * The checks run in order: null first, then the hidden list, then the filter's label.
	 */
	String textOf(Object value) {
		if (value == null)
			return emptyText;
		if (hidden != null && hidden.contains(value))
			return "";
		Object label = filter == null ? null : filter.get(value);
		// A missing or non-String label falls back to String.valueOf(value), and an empty result
		// becomes the empty text.
		String text = label instanceof String ? (String) label : String.valueOf(value);
		if (text.isEmpty())
			return emptyText;
		// Keeps only the first maxLength characters, so "abcdef" with maxLength 4 shows "abcd".
		return text.length() > maxLength ? text.substring(0, maxLength) : text;
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		String text = textOf(value);
		super.getTreeCellRendererComponent(tree, text, selected, expanded, leaf, row, hasFocus);
		setToolTipText(text);
		return this;
	}
}
