package unnamed;

import java.util.List;

import javax.swing.JComponent;

/** A node of a property panel: a row or a group of rows, with the label shown for it. */
public abstract class UiNode {
	private final Messages label;

	protected UiNode(Messages label) {
		this.label = label;
	}

	protected String getLabelText() {
		// A node without a label describes itself as empty text.
		return label == null ? "" : label.toString();
	}

	/** Adds the lines that describe this node as text, indented by the depth. */
	public void appendLines(List<String> lines, int depth) {
		// Each level adds two spaces, so depth 2 indents by four.
		lines.add("  ".repeat(depth) + describe());
	}

	protected String describe() {
		return getLabelText();
	}

	/** The component that shows this node. */
	public abstract JComponent createComponent();
}
