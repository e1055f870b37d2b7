package unnamed;

import java.awt.Color;

/** What a shape asks the appearance factory for: its style, selection and hover state, colour and opacity. */
public class AppearanceRequest {
	/**
	 * Fixed when the request is made; only the state fields below change afterwards.
	 */
	public final String styleName;
	public final boolean highlightSelected;
	public final ShapeInfo outlineColor;
	public boolean selected;
	public boolean hovered;
	public boolean showOnTop;
	/**
	 * variant stores null as empty, so mode is non-null unless the field is set directly.
	 */
	public String mode = "";
	public Color solidFill;
	/** The opacity to draw an unselected shape with; -1 keeps the style's own. */
	public float opacity = -1.0f;

	public AppearanceRequest(String styleName, boolean highlightSelected, ShapeInfo view) {
		this.styleName = styleName;
		this.highlightSelected = highlightSelected;
		this.outlineColor = view;
	}

	/** The flags the shape is drawn with (1 outlined). */
	public int flags;

	/**
	 * Each setter returns this, so the calls can be chained before build.
	 */
	public AppearanceRequest selected(boolean selected) {
		this.selected = selected;
		return this;
	}

	/** Drawn as under the pointer. */
	public AppearanceRequest translucent(boolean hovered) {
		this.hovered = hovered;
		return this;
	}

	/** Drawn dimmed: half opaque; else with the style's own opacity. */
	public AppearanceRequest lit(boolean dim) {
		this.opacity = dim ? 0.5f : -1.0f;
		return this;
	}

	/** The variant of the style the shape is drawn in. */
	public AppearanceRequest variant(String mode) {
		// Null is kept as empty.
		this.mode = mode != null ? mode : "";
		return this;
	}

	public AppearanceRequest material(int flags) {
		this.flags = flags;
		return this;
	}

	public AppearanceRequest color(Color color) {
		this.solidFill = color;
		return this;
	}

	/** The appearance the view's factory makes for the request. */
	public org.jogamp.java3d.Appearance build() {
		return ShapeInfo.appearanceFor(this);
	}
}
