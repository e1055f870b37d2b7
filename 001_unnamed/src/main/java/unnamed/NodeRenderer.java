/*
 * Builds one panel in the constructor (icon labels on the left, a text label in the centre) and
 * returns that same panel for every row. Each call unwraps a TreeTableNode's user object, wraps it
 * in a NodeWrapper, then updates the labels in place.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.jdesktop.swingx.treetable.TreeTableNode;

/**
 * Draws a node of a selection tree: the icons its values under the icon keys hold, scaled to the row height,
 * then its value under the text key in a label of the given width.
 */
public class NodeRenderer extends DefaultTreeCellRenderer {
	private static final long serialVersionUID = 1L;

	private final List<String> iconKeys;
	private final String textKey;
	/**
	 * Not final: each render call replaces it with the tree's row height when that is positive.
	 */
	private int rowHeight;
	private final JPanel panel = new JPanel(new BorderLayout());
	private final JLabel textLabel = new JLabel(" ");
	private final List<JLabel> iconLabels = new ArrayList<>();

	public NodeRenderer(List<String> iconKeys, String textKey, int width, int rowHeight) {
		this.iconKeys = iconKeys;
		this.textKey = textKey;
		this.rowHeight = rowHeight;
		panel.setOpaque(false);
		JPanel icons = new JPanel();
		icons.setOpaque(false);
		for (int i = 0; i < iconKeys.size(); i++) {
			JLabel label = new JLabel();
			iconLabels.add(label);
			icons.add(label);
		}
		panel.add(icons, BorderLayout.WEST);
		// Fixes the width of the text column at the width given to the constructor.
		textLabel.setPreferredSize(new Dimension(width, 0));
		panel.add(textLabel, BorderLayout.CENTER);
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		// Sets up the inherited default label, but the panel, not that label, is returned.
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		Object data = value instanceof TreeTableNode node ? node.getUserObject() : value;
		NodeWrapper wrapper = data instanceof NodeWrapper w ? w : new NodeWrapper(data);
		// A JTree row height of zero or less means rows size themselves, so the last known height
		// is kept.
		if (tree.getRowHeight() > 0) {
			rowHeight = tree.getRowHeight();
		}
		for (int i = 0; i < iconKeys.size(); i++) {
			JLabel label = iconLabels.get(i);
			Object icon = wrapper.getValue(iconKeys.get(i));
			// A value that is not an ImageIcon hides its label rather than showing the previous
			// row's icon.
			label.setVisible(icon instanceof ImageIcon);
			if (icon instanceof ImageIcon image) {
				// A row height of 20 gives 15-pixel icons; the minimum of 1 keeps the scale size
				// valid for very short rows.
				int size = Math.max(1, rowHeight - 5);
				label.setIcon(new ImageIcon(image.getImage().getScaledInstance(size, size, Image.SCALE_SMOOTH)));
			}
		}
		Object text = wrapper.getValue(textKey);
		// Falls back to the wrapped object's text when there is no value under the text key.
		textLabel.setText(text != null ? text.toString() : wrapper.toString());
		return panel;
	}
}
