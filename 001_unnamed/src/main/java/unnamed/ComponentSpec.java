package unnamed;

import net.miginfocom.swing.MigLayout;

/** The constraints of a form layout (MigLayout) and the label, name and tool tip of a form entry. */
public class ComponentSpec extends EditorContext {
	private String layout = "";
	private String columns = "";
	private String rows = "";
	private String label;
	private String name;
	private String description;
	private String tooltip;

	public ComponentSpec() {
	}

	public ComponentSpec(String layout, String columns, String rows) {
		this.layout = layout;
		this.columns = columns;
		this.rows = rows;
	}

	public ComponentSpec(ComponentSpec other) {
		this(other.layout, other.columns, other.rows);
		this.label = other.label;
		this.name = other.name;
		this.description = other.description;
		this.tooltip = other.tooltip;
	}

	public ComponentSpec layout(String layoutConstraints) {
		this.layout = layoutConstraints;
		return this;
	}

	public ComponentSpec columns(String columnConstraints) {
		this.columns = columnConstraints;
		return this;
	}

	public ComponentSpec rows(String rowConstraints) {
		this.rows = rowConstraints;
		return this;
	}

	/** Lets the layout fill the container. */
	public void setExpand(boolean expand) {
		boolean fills = layout != null && layout.contains("fill");
		if (expand && !fills) {
			layout = layout == null || layout.isEmpty() ? "fill" : layout + ",fill";
		}
	}

	public MigLayout createLayout() {
		return new MigLayout(layout, columns, rows);
	}

	public MigLayout build() {
		return createLayout();
	}

	/** Adds a layout constraint. */
	public ComponentSpec withOption(String option) {
		layout = layout == null || layout.isEmpty() ? option : layout + "," + option;
		return this;
	}

	public ComponentSpec ofLabel(String label) {
		this.label = label;
		return this;
	}

	public ComponentSpec named(String name) {
		this.name = name;
		return this;
	}

	public ComponentSpec described(String description) {
		this.description = description;
		return this;
	}

	public ComponentSpec tooltip(String tooltip) {
		this.tooltip = tooltip;
		return this;
	}

	public String getLabel() {
		return label;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getTooltip() {
		return tooltip;
	}
}
