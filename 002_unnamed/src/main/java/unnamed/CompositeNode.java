/*
 * Groups child nodes under a label and renders them either as indented text lines or as a Swing
 * panel. In both forms a non-empty label is shown, as a line one level above the children or as a
 * titled border, and null children are skipped. The panel takes its layout from a LayoutBuilder
 * when one was given, else a vertical box. An optional shared flag set through withFlag decides
 * whether the children start visible.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

/** A group of rows of a property panel, titled by its label, that can be folded by a shared flag. */
public class CompositeNode extends UiNode {
	private final int mode;
	private final Object layout;
	private final List<UiNode> children;
	private AtomicBoolean expanded;

	public CompositeNode(Messages label, UiNode[] children) {
		this(label, 0, (Object) null, children);
	}

	public CompositeNode(Messages label, List<UiNode> children) {
		this(label, 0, (Object) null, children.toArray(new UiNode[0]));
	}

	public CompositeNode(Messages label, int mode, UiNode[] children) {
		this(label, mode, (Object) null, children);
	}

	public CompositeNode(Messages label, int mode, LayoutBuilder layout, UiNode... children) {
		this(label, mode, (Object) layout, children);
	}

	public CompositeNode(Messages label, int mode, StyleBuilder style, UiNode... children) {
		this(label, mode, (Object) style, children);
	}

	private CompositeNode(Messages label, int mode, Object layout, UiNode[] children) {
		super(label);
		this.mode = mode;
		this.layout = layout;
		// A null array gives an empty group; otherwise the entries are copied into a list this
		// group owns.
		this.children = children == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(children));
	}

	/** Folds the group while the flag is false; groups given the same flag fold together. */
	public CompositeNode withFlag(AtomicBoolean flag) {
		this.expanded = flag;
		return this;
	}

	public boolean isExpanded() {
		return expanded == null || expanded.get();
	}

	@Override
	public void appendLines(List<String> lines, int depth) {
		String title = getLabelText();
		int childDepth = depth;
		if (!title.isEmpty()) {
			lines.add("  ".repeat(depth) + title);
			// An empty label adds no line, so the children stay at the caller's depth.
			childDepth++;
		}
		for (UiNode child : children) {
			if (child != null) {
				child.appendLines(lines, childDepth);
			}
		}
	}

	@Override
	public JComponent createComponent() {
		JPanel panel = layout instanceof LayoutBuilder builder ? new JPanel(builder.build()) : new JPanel();
		if (!(layout instanceof LayoutBuilder)) {
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		}
		String title = getLabelText();
		if (!title.isEmpty()) {
			panel.setBorder(BorderFactory.createTitledBorder(title));
		}
		for (UiNode child : children) {
			if (child != null) {
				JComponent component = child.createComponent();
				// The flag is read as each child is built, so changing it later does not touch
				// components already made.
				component.setVisible(isExpanded());
				panel.add(component);
			}
		}
		return panel;
	}
}
