/*
 * A fluent builder that holds MigLayout's three constraint strings (layout, columns and rows) and
 * builds a MigLayout from them. Each setter returns the builder, so calls can be chained. Title,
 * description, tag and icon are only stored for callers to read back; they never reach build().
 */
package unnamed;

import net.miginfocom.swing.MigLayout;

/** Collects MigLayout constraints (layout, columns, rows) and builds the layout. */
public class LayoutBuilder extends StyleBuilder {

	private String layout;
	private String columns;
	private String rows;
	private String title;
	private String description;
	private String tag;
	private String icon;

	public LayoutBuilder() {
		this("", "", "");
	}

	public LayoutBuilder(String layout, String columns, String rows) {
		this.layout = layout;
		this.columns = columns;
		this.rows = rows;
	}

	public LayoutBuilder layout(String constraints) {
		this.layout = constraints;
		return this;
	}

	public LayoutBuilder columns(String constraints) {
		this.columns = constraints;
		return this;
	}

	public LayoutBuilder rows(String constraints) {
		this.rows = constraints;
		return this;
	}

	/** Adds a gap constraint to the layout constraints. */
	public LayoutBuilder gap(String gap) {
		// Appends to any existing layout constraints with a comma: "insets 0" followed by gap("5")
		// becomes "insets 0, gap 5", while a null or empty layout becomes just "gap 5".
		this.layout = (layout == null || layout.isEmpty() ? "" : layout + ", ") + "gap " + gap;
		return this;
	}

	public LayoutBuilder withIcon(String icon) {
		this.icon = icon;
		return this;
	}

	public String getIcon() {
		return icon;
	}

	public LayoutBuilder withTag(String tag) {
		this.tag = tag;
		return this;
	}

	public String getTag() {
		return tag;
	}

	public LayoutBuilder withTitle(String title) {
		this.title = title;
		return this;
	}

	public LayoutBuilder withDescription(String description) {
		this.description = description;
		return this;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Uses the strings as they are at this moment, so later setter calls do not affect a layout
	 * already built.
	 */
	public MigLayout build() {
		return new MigLayout(layout, columns, rows);
	}
}
